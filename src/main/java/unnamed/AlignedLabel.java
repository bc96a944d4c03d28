/*
 * Draws one string in a white rectangle the size of the widget, placed by alignment codes inside
 * fixed insets of 5 pixels at the sides and 2 at top and bottom. The text position is recomputed
 * on every paint into textX and textY, using the current font, colour and text set through the
 * setters.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class AlignedLabel extends Widget2 {
	protected String text;
	private int color;
	private int horizontalAlign;
	private int verticalAlign;
	protected int textX;
	protected int textY;

	public final void setFont(BitmapFont font2) {
		this.font = font2;
	}

	public final void setTextColor(int color2) {
		this.color = color2;
	}

	public AlignedLabel(String text2, int x, int y, int width, int height) {
		this.text = "";
		this.color = 0;
		this.horizontalAlign = 4;
		this.verticalAlign = 4;
		this.textX = 0;
		this.textY = 0;
		this.text = text2;
		setPosition(x, y);
		setSize(width, height);
	}

	protected void paintContent(Graphics g) {
		g.setColor(16777215);
		g.fillRect(0, 0, this.width, this.height);
		if (this.text != null) {
			// Codes 1, 4 and 3 put the text at the left inset, centre it between the insets, or
			// set it against the right inset; e.g. width 100 and text width 40 give 5 + (100 - 5 -
			// 40 - 5) / 2 = 30, and any other code keeps the previous textX.
			if (this.horizontalAlign == 1)
				this.textX = 5;
			else if (this.horizontalAlign == 4)
				this.textX = 5 + (getWidth() - 5 - this.font.stringWidth(this.text) - 5)
						/ 2;
			else if (this.horizontalAlign == 3)
				this.textX = getWidth() - 5 - this.font.stringWidth(this.text);
			// verticalAlign is private and set only in the constructor, so paint always takes code
			// 4 and centres the text between the 2-pixel insets.
			if (this.verticalAlign == 0)
				this.textY = 2;
			else if (this.verticalAlign == 4)
				this.textY = 2 + (getHeight() - 2 - this.font.getHeight() - 2) / 2;
			else if (this.verticalAlign == 2)
				this.textY = getHeight() - 2 - this.font.getHeight();
			g.setColor(this.color);
			this.font.drawString(g, this.text, this.textX, this.textY);
		}
	}

	public final void setText(String text2) {
		this.text = text2;
	}

	public final void setAlignment(int align) {
		if ((align != 4) && (align != 3) && (align != 1))
			throw new IllegalArgumentException(
					new StringBuffer().append("Alignment can't be set to ")
							.append(align).toString());
		this.horizontalAlign = align;
	}
}
