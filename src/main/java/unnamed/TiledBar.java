package unnamed;

import javax.microedition.lcdui.Graphics;

final class TiledBar extends TitleBar {

    TiledBar(AdDetailScreen adDetailScreen, String string, int n) {
        super(string, n);
    }

    /**
     * The image is drawn at every x from 0 to width - 1, over the base fill and under the title.
     */
    public final void paintBackground(Graphics graphics) {
        super.paintBackground(graphics);
        int n = 0;
        while (n < width) {
            graphics.drawImage(headerImage, n, 0, Graphics.TOP | Graphics.LEFT);
            ++n;
        }
    }
}
