/*
 * Draws a disabled scrolling row with a two-tone highlight while it is selected and a tick at its
 * right end while it is focused. setText2 keeps a visibleText copy with markers removed. paint
 * clips the text away from a tick area 10 pixels wider than the tick image and draws a bottom
 * separator line.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import sms.AppConfig;

public final class HighlightItem extends ScrollingItem {
	private int tickAreaWidth;
	private String visibleText = "";

	public HighlightItem(String text, String text2) {
		super(text, text2);
		// The super constructor already ran this override, but field initialization then reset
		// visibleText to empty, so it has to be built again here.
		this.setText2(text2);
		this.setDisabled(true);
      this.tickAreaWidth = tickImage.getWidth() + 10;
	}

	public final void setText2(String text2) {
      super.setText2(text2);
      visibleText = "";
		for(int idx = 0; idx < text2.length(); ++idx) {
			// a 0x109 marker and the six characters after it are not shown
			if(text2.charAt(idx) == '\u0109') {
				idx += 6;
				continue;
			}

			visibleText = new StringBuffer().append(visibleText).append(text2.charAt(idx)).toString();
		}

	}

	public final void drawExtra(Graphics gc) {
		if(isSelected()) {
			gc.setColor(4232153);
			gc.fillRect(0, 0, width, height >> 1);
			gc.setColor(3771602);
			gc.fillRect(0, height >> 1, width, height >> 1);
			gc.setColor(2321343);
			gc.drawLine(0, 0, width, 0);
			gc.setColor(6074341);
			gc.drawLine(0, 1, width, 1);
			gc.setColor(6074341);
			gc.drawLine(0, height - 2, width, height - 2);
			gc.setColor(2321343);
			gc.drawLine(0, height - 1, width, height - 1);
		}

	}

	public final void paint(Graphics gc) {
		this.saveClip(gc);
		// The clip starts at 0 or below and is no taller than the row.
		int clipY = gc.getClipY() > 0 ? gc.getClipY() : 0;
		int clipHeight = gc.getClipHeight() >= height ? height : gc.getClipHeight();
		gc.setClip(0, clipY, width, clipHeight);
		this.drawExtra(gc);
		// With a 16-pixel tick the tick area is 26 pixels, so text is clipped 26 pixels short of
		// the right edge.
		gc.setClip(0, clipY, width - this.tickAreaWidth, clipHeight);
		// The y argument passed to drawString is AppConfig.columnCount. Scrolling and selected
		// rows draw visibleText in white, while an unselected row draws getText2() in black.
		if(scrolling) {
			gc.setColor(16777215);
			font.drawString(gc, visibleText, firstX, AppConfig.columnCount);
			font.drawString(gc, visibleText, secondX, AppConfig.columnCount);
		} else if(isSelected()) {
			gc.setColor(16777215);
			font.drawString(gc, visibleText, padding, AppConfig.columnCount);
		} else {
			gc.setColor(0);
			font.drawString(gc, getText2(), padding, AppConfig.columnCount);
		}

		gc.setClip(0, clipY, width, clipHeight);
		if(isFocused() && tickImage != null) {
			// Anchor 3 centers the tick in the tick area; with width 200 and a 26-pixel area it
			// sits at x 187.
			gc.drawImage(tickImage, width - (this.tickAreaWidth >> 1), height >> 1, 3);
		}

		this.restoreClip(gc);
		gc.setColor(13421772);
		gc.drawLine(0, height - 1, width, height - 1);
	}
}
