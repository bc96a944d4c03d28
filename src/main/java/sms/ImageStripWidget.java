/*
 * Draws headerImage at every x from 0 to width minus one along the top edge, then paints the
 * inherited content with a one-pixel 0x181818 rounded rectangle at the origin over it.
 */
package sms;

import javax.microedition.lcdui.Graphics;

import unnamed.TitleBar;

final class ImageStripWidget extends TitleBar {
	ImageStripWidget(StartScreen mainScreen, String text, int style) {
		super(text, style);
	}

	public final void paintBackground(Graphics g) {
		for (int i = 0; i < super.width; i++) {
			g.drawImage(headerImage, i, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

	public final void paintContent(Graphics g) {
		super.paintContent(g);

		g.setColor(0x181818);
		g.fillRoundRect(0, 0, 1, 1, 0, 0);
	}
}
