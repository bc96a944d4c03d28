/*
 * A title bar that draws the TitleBar background, then stamps headerImage along the top at every x
 * from 0 to width-1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class RepeatedImageBar extends TitleBar
{
  RepeatedImageBar(ComponentContainer container, String title, int width)
  {
    super(title, width);
  }

  public final void paintBackground(Graphics graphics)
  {
    super.paintBackground(graphics);
    for (int i = 0; i < this.width; i++)
      graphics.drawImage(this.headerImage, i, 0, 20);
  }
}
