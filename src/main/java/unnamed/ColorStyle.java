package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A solid background colour, drawn by PainterSlot behind a widget.
 */
public final class ColorStyle {
    private int color;

    public ColorStyle(int color) {
        this.color = color;
    }

    public final void draw(Graphics g, int width, int height) {
        g.setColor(this.color);
        g.fillRect(0, 0, width, height);
    }
}
