package unnamed;

import javax.microedition.lcdui.Graphics;

final class TiledImageItem extends IconItem {
    TiledImageItem(ListHandler owner, String image, int type) {
        super(image, type);
    }

    public final void paintTiles(Graphics g) {
        super.paintTiles(g);
        // Anchor 20 combines Graphics.TOP and Graphics.LEFT.
        for (int i = 0; i < tileCount; i++)
            g.drawImage(image, i, 0, 20);
    }
}
