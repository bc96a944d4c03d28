/*
 * A title bar whose background draws headerImage again at every x from 0 to width - 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class TiledImageItem extends TitleBar {
    TiledImageItem(LoginScreen owner, String image, int type) {
        super(image, type);
    }

    public final void paintBackground(Graphics g) {
        super.paintBackground(g);
        for (int i = 0; i < width; i++)
            g.drawImage(headerImage, i, 0, 20);
    }
}
