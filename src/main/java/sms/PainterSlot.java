/*
 * Holds an optional ColorStyle and paints through it at the given size; with none set, paint does
 * nothing.
 */
package sms;

import javax.microedition.lcdui.Graphics;

import unnamed.ColorStyle;

public final class PainterSlot {
  private ColorStyle painter = null;

  public final void setBackground(ColorStyle p) {
    painter = p;
  }

  public final void paint(Graphics g, int clipX, int clipY, int width, int height) {
    if (painter != null) {
      painter.draw(g, width, height);
    }
  }
}
