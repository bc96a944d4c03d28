/*
 * Title bar variant whose background repeats the header image, starting at each pixel column from
 * left to right, after the optional fill color.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class TiledHeaderBar extends TitleBar {

    TiledHeaderBar(final ComponentContainer parent, final String txt, final int width) {
        super(txt, width);
    }

    public final void paintBackground(final Graphics g) {
        super.paintBackground(g);

        for (int x = 0; x < width; x++) {
            g.drawImage(this.headerImage, x, 0, Graphics.TOP | Graphics.LEFT);
        }
    }
}
