/*
 * Tiles headerImage across the full width, one draw per pixel column, after the superclass
 * background is painted.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ImageStrip extends TitleBar {
	ImageStrip(Owner owner, String text, int count) {
		super(text, count);
	}

	public final void paintBackground(Graphics graphics) {
		super.paintBackground(graphics);

		for(int x = 0; x < width; ++x) {
			graphics.drawImage(headerImage, x, 0, Graphics.TOP | Graphics.LEFT);
		}

	}
}
