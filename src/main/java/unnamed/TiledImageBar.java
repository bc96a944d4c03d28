/*
 * A TitleBar whose background, after the parent's, is covered by drawing headerImage at every x
 * from 0 to width - 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class TiledImageBar extends TitleBar {
    
    TiledImageBar(BetScreen owner, String title, int separatorColor) {
        super(title, separatorColor);
    }

    public final void paintBackground(Graphics g) {
        super.paintBackground(g);
        for (int x = 0; x < width; x++) {
            g.drawImage(headerImage, x, 0, 
                            Graphics.LEFT | Graphics.TOP);
        }
    }
}
