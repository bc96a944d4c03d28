/*
 * Shows a one-row menu of fixed symbols with the selected one in the middle, moved by the left and
 * right keys with wraparound. Fire, line feed or carriage return closes the menu and passes the
 * chosen symbol to the subclass through commitChar; '*' closes it without choosing. Painting draws
 * the selected symbol, then its neighbours outward on each side until a cell leaves the menu area.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class SymbolPicker extends BaseMenu {

	private static final char[] symbols = { '_', '.', ',', ':', '\'', '/', '?',
			'!', '"', '-', '(', ')', '@', ';', '+', '&', '%', '*', '=', '<',
			'>', '[', ']', ' ', '\\', '#', '~', '|' };

	/**
	 * Cells are as wide as a 'W' plus 2 pixels and as tall as the font plus 2, using the screen's
	 * font at construction.
	 */
	private int cellWidth = ChatMidlet.getInstance().screen.getFont().charWidth('W') + 2;

	private int cellHeight = ChatMidlet.getInstance().screen.getFont().getHeight() + 2;

	private int selected;

	public SymbolPicker() {
		super("Symbol", 300);
	}

	/**
	 * Returns true for keys it consumes and false so the caller handles the rest.
	 */
	@Override
	public final boolean handleKey(final int keyCode) {
		if (keyCode == KeyCodes.keyLeft) {
			selected--;
			if (selected < 0) {
				selected = symbols.length - 1;
			}
			return true;
		}
		if (keyCode == KeyCodes.keyRight) {
			selected++;
			if (selected > symbols.length - 1) {
				selected = 0;
			}
			return true;
		}
		// '*' closes the picker without inserting
		if (keyCode == 42) {
			this.close();
			return true;
		}
		// Key codes 10 and 13 are line feed and carriage return, so Enter also picks a symbol.
		if (keyCode == KeyCodes.keyFire || keyCode == 10
				|| keyCode == 13) {
			this.close();
			this.commitChar(symbols[selected]);
			return true;
		}
		return false;
	}

	public abstract void commitChar(final char character);

	/**
	 * x and y are the centre of the cell. It returns false without drawing when the cell misses
	 * the menu area inset 6 pixels on each side, which ends the paint loops.
	 */
	private boolean drawSymbol(final Graphics g, final char symbol, int x,
			final int y, final boolean isHighlighted) {
		if (!HudRenderer.intersects(x - (cellWidth >> 1), y
				- (cellHeight >> 1), cellWidth, cellHeight, this.x + 6,
				this.y, this.width - 12, this.height)) {
			return false;
		}
		if (isHighlighted) {
			g.setColor(ChatMidlet.getInstance().screen.getHighlightColor());
			g.fillRect(x - (cellWidth >> 1), y - (cellHeight >> 1),
					cellWidth, cellHeight);
		}
		ChatMidlet
				.getInstance()
				.screen.getFont()
				.drawString(g, symbol + "", x, y, 3);
		return true;
	}

	public final void tick(final long time) {
	}

	@Override
	public final void paint(final Graphics g) {
		final int clipX = g.getClipX();
		final int clipY = g.getClipY();
		final int clipW = g.getClipWidth();
		final int clipH = g.getClipHeight();
		// The clip is widened to the whole screen for drawing, and the caller's clip is put back
		// at the end.
		g.setClip(0, 0, ChatMidlet.getInstance().screen.getWidth(),
				ChatMidlet.getInstance().screen.getHeight());
		g.setColor(ChatMidlet.getInstance().screen.getMenuColor());
		g.fillRect(this.x, this.y, this.width,
				this.height);
		g.setColor(ChatMidlet.getInstance().screen.getBorderColor());
		g.drawRect(this.x, this.y, this.width,
				this.height);

		// Draw the selected symbol highlighted in the middle
		drawSymbol(g, symbols[selected], this.x
				+ (this.width >> 1), this.y
				+ (this.height >> 1), true);

		// Draw the preceding symbols to the left while they fit
		int xOffset = this.x + (this.width >> 1);
		final int yOffset = this.y + (this.height >> 1);
		int symbolPos = selected;
		// Positions wrap around the array, so a menu wide enough can show the same symbol more
		// than once.
		do {
			symbolPos--;
			if (symbolPos < 0) {
				symbolPos = symbols.length - 1;
			}
			xOffset -= cellWidth;
		} while (this.drawSymbol(g, symbols[symbolPos], xOffset, yOffset,
				false));

		// Draw the following symbols to the right while they fit
		xOffset = this.x + (this.width >> 1);
		symbolPos = selected;
		do {
			symbolPos++;
			if (symbolPos > symbols.length - 1) {
				symbolPos = 0;
			}
			xOffset += cellWidth;
		} while (this.drawSymbol(g, symbols[symbolPos], xOffset, yOffset,
				false));

		g.setClip(clipX, clipY, clipW, clipH);
	}
}
