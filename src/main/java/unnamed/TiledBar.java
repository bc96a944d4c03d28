package unnamed;

import javax.microedition.lcdui.Graphics;

final class TiledBar extends IconItem {

    TiledBar(AdDetailScreen adDetailScreen, String string, int n) {
        super(string, n);
    }

    /**
     * The image is drawn at every x from 0 to width - 1, over what IconItem painted.
     */
    public final void paint(Graphics graphics) {
        super.paint(graphics);
        int n = 0;
        while (n < width) {
            graphics.drawImage(image, n, 0, Graphics.TOP | Graphics.LEFT);
            ++n;
        }
    }
}
