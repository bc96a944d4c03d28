/*
 * Draws a list row with a checkbox whose second text scrolls sideways as a marquee when it is too
 * wide. update first counts down a 1000-millisecond pause and then starts scrolling if textWidth
 * reaches scrollLimit. While the row is selected, each 10-millisecond step moves two copies 2
 * pixels left and asks for a repaint through fireAction. setSelected calls reset and restarts the
 * pause. The checked state is the focus flag, drawn as a tick inside a 10-pixel box.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.ScreenManager;

public class ScrollingItem extends Widget {
	protected Image tickImage = ScreenManager.getImage("/tick.png");
	protected boolean scrolling = false;
	protected int firstX;
	protected int secondX = 0;
	/**
	 * Time that must pass after selection before scrolling can begin.
	 */
	private int pauseTime = 1000;
	private int pauseTimer;
	private int stepDelay;
	private int resetX;
	private int stepTimer;
	/**
	 * Gap between the end of one text copy and the start of the next.
	 */
	protected static int gapWidth = 50;
	protected int textWidth;
	protected int scrollLimit;
	private int startOffset = 20;
	private String text2 = "";
	protected String plainText = "";
	private int textColor = 0;

	public ScrollingItem() {
		this.pauseTimer = this.pauseTime;
		this.stepDelay = 10;
		this.resetX = 0;
		this.stepTimer = this.stepDelay;
	}

	public ScrollingItem(String text, String text2) {
		this.pauseTimer = this.pauseTime;
		this.stepDelay = 10;
		this.resetX = 0;
		this.stepTimer = this.stepDelay;
		this.setText(text);
		this.setText2(text2);
      // The row is 9 pixels taller than the font.
      this.height = this.font.getHeight() + 9;
		// scrollLimit is taken from the width at construction and does not follow later width
		// changes.
		this.scrollLimit = this.width - padding;
		BitmapFont font = this.font;
		String rawText = this.text2;
		char marker = '\u0109';
		byte codeLength = 7;
		// textWidth skips the same marker and seven-character code that setText2 skips.
		this.textWidth = font.measureWidth(rawText, marker, codeLength);
	}

	public void setText2(String text2) {
		// plainText is built a character at a time, skipping each marker and the six characters
		// after it.
		this.plainText = "";
		this.text2 = text2;
		this.textWidth = this.font.measureWidth(text2, BitmapFont.COLOR_MARK, (byte) 7);
      for(int idx = 0; idx < text2.length(); ++idx) {
         // a 0x109 marker and the six characters after it are not shown
         if(text2.charAt(idx) == '\u0109') {
            idx += 6;
            continue;
         }

         this.plainText = new StringBuffer().append(this.plainText).append(text2.charAt(idx)).toString();
      }
	}

	public final String getText2() {
		return this.text2;
	}

	public final String getPlainText() {
		return this.plainText;
	}

	public final void setColor(int color) {
		this.textColor = color;
	}

	public final int getTextColor() {
		return this.textColor;
	}

	/**
	 * The checked state is the row's focus flag, which paint shows as the tick.
	 */
	public final void setChecked(boolean checked) {
		this.setHasFocus(checked);
	}

	public final boolean isChecked() {
		return this.isFocused();
	}

	public final boolean isOn() {
		return this.isFocused();
	}

	public void update(int delta) {
		this.pauseTimer -= delta;
		// Once scrolling starts it continues until reset; the pause timer keeps counting down but
		// only gates the start.
		if(this.pauseTimer <= 0) {
			if(!this.scrolling) {
				if(this.textWidth >= this.scrollLimit) {
					this.scrolling = true;
					this.resetX = -this.textWidth;
					// After reset, firstX is padding; with padding 10, textWidth 150 and a gap of
					// 50, secondX starts at 210 and resetX is -150.
					this.secondX = this.firstX + this.textWidth + gapWidth;
				}
			} else if(this.isSelected()) {
				this.stepTimer -= delta;
				if(this.stepTimer < 0) {
					this.stepTimer = this.stepDelay;
					this.firstX -= 2;
					this.secondX -= 2;
				// A copy that has moved fully past -textWidth jumps to textWidth plus gap after
				// the other. In the example, after 81 steps firstX is -152 and secondX is 48, so
				// firstX becomes 248, keeping the copies 200 apart.
				if(this.firstX < this.resetX) {
					this.firstX = this.secondX + this.textWidth + gapWidth;
				}

				if(this.secondX < this.resetX) {
					this.secondX = this.firstX + this.textWidth + gapWidth;
				}

					this.fireAction();
				}
			}
		}
	}

	public void reset() {
		this.firstX = padding;
		this.secondX = this.firstX + this.textWidth + gapWidth;
		this.scrolling = false;
	}

	public void setSelected(boolean selected) {
		super.setSelected(selected);
		this.reset();
		this.pauseTimer = this.pauseTime;
	}

	/**
	 * With no parent, the top screen is repainted; if that is null, the resulting
	 * NullPointerException is ignored.
	 */
	public void fireAction() {
		if(this.parent != null) {
			this.parent.repaint();
		} else {
			try {
				ScreenManager.getTopScreen().repaint();
			} catch (NullPointerException ignored) {
			}
		}

	}

	public void paint(Graphics gc) {
		this.saveClip(gc);
		int clipY = gc.getClipY() > 0 ? gc.getClipY() : 0;
		int clipHeight = gc.getClipHeight() >= this.height ? this.height : gc.getClipHeight();
		// The clip starts at padding so scrolling copies disappear at the left margin.
		gc.setClip(padding, clipY, width - padding, clipHeight);
		if(scrolling) {
			// The shift binds after the subtraction, so y is (height - font height) / 2 - 1; a
			// 12-pixel font in a 21-pixel row gives 3.
			this.font.drawString(gc, this.text2, this.firstX, (this.height - this.font.getHeight() >> 1) - 1);
			this.font.drawString(gc, this.text2, this.secondX, (this.height - this.font.getHeight() >> 1) - 1);
		} else {
			// Static text starts startOffset pixels past padding, leaving room for the checkbox.
			this.font.drawString(gc, this.text2, padding + this.startOffset, (this.height - this.font.getHeight() >> 1) - 1);
		}

		this.restoreClip(gc);
		gc.setColor(12369084);
		// The 10-pixel box is centered at padding plus half of startOffset, on the row's middle
		// line, where the tick is also centered.
		gc.drawRect(padding + (this.startOffset >> 1) - 5, (this.height >> 1) - 5, 10, 10);
		if(this.isFocused() && this.tickImage != null) {
			gc.drawImage(this.tickImage, padding + (this.startOffset >> 1), this.height >> 1, 3);
		}

	}
}
