/*
 * Title bar that first paints the parent's background, then draws headerImage at every x from 0 to
 * width - 1 along the top edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class TiledBackground extends TitleBar {
	TiledBackground(FileBrowser browser, String label, int width) {
		super(label, width);
	}

	public final void paintBackground(Graphics g) {
		super.paintBackground(g);
		for (int i = 0; i < this.width; i++)
			g.drawImage(this.headerImage, i, 0, Graphics.TOP | Graphics.LEFT);
	}
}
