/*
 * Canvas-wide, 10-pixel-tall widget that draws one horizontal line at y = 5 and then restores the
 * caller's drawing color; the constructor passes its argument to setOriginX.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class Separator extends Widget {
    public Separator(int itemY) {
        this.width = ((Displayable) sms.ScreenManager.getCanvas()).getWidth();
        this.height = 10;
        this.setOriginX(itemY);
    }

    public final void paint(Graphics g) {
        int color = g.getColor();

        g.setColor(13421772);
        g.drawLine(0, this.height >> 1, this.width, this.height >> 1);
        g.setColor(color);
    }

    public final String toString() {
        return "Slender String";
    }
}
