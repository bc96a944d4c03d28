package unnamed;

import javax.microedition.lcdui.Graphics;

final class TiledImageItem2 extends TitleBar {
    TiledImageItem2(SettingsScreen settingsScreen, String title, int n) {
        super(title, n);
    }

    /**
     * Empty, so this title bar never scrolls.
     */
    public final void scroll(int n) {
    }

    public final void paintBackground(Graphics graphics) {
        super.paintBackground(graphics);
        // Draws width copies at x = 0, 1, 2 and so on, anchored at the top left (20).
        for (int i = 0; i < this.width; ++i) {
            graphics.drawImage(this.headerImage, i, 0, 20);
        }
    }
}
