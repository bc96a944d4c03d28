/*
 * Draws small status-bar elements with plain Graphics calls: digits, a clock and a file-size
 * readout built from short line strokes, and a frame with trimmed corners. It also provides two
 * rectangle tests. drawGlyph does the stroke drawing; drawSize and drawTime call it once per
 * character at fixed positions on row 20, and it uses fillVerticalBand for one stroke kind.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudRenderer {
	
	public static int
	avatarSize = 28;
	public static Image
	avatarImage;
	static {
		try {
			// The resource folder depends on whether Config.sessionLimit is zero; any load failure
			// is swallowed, leaving avatarImage null and avatarSize at 28.
			if (Config.sessionLimit == 0)
				avatarImage = Image.createImage("/largeres/avatar.png");
			else
				avatarImage = Image.createImage("/smallres/avatar.png");
			avatarSize = HudRenderer.avatarImage.getWidth();
		} catch (Exception e) {}
	}
	/**
	 * Holds one row of seven on/off flags per glyph index, starting at 7*c; flag i decides whether
	 * stroke i of glyphOps is lit.
	 */
	private static byte[] glyphMask = new byte[] {
		1, 1, 1, 1, 1, 1, 0,
		0, 1, 1, 0, 0, 0, 0,
		1, 1, 0, 1, 1, 0, 1,
		1, 1, 1, 1, 0, 0, 1,
		0, 1, 1, 0, 0, 1, 1,
		1, 0, 1, 1, 0, 1, 1,
		1, 0, 1, 1, 1, 1, 1,
		1, 1, 1, 0, 0, 0, 0,
		1, 1, 1, 1, 1, 1, 1,
		1, 1, 1, 1, 0, 1, 1,
		1, 1, 1, 0, 1, 1, 1,
		1, 1, 0, 0, 1, 1, 1
	};
	/**
	 * Holds seven strokes as triples of stroke kind, column and row; drawGlyph multiplies column
	 * and row by 4, the segment length.
	 */
	private static byte[] glyphOps = new byte[] {
		0, 0, 0,
		1, 1, 0,
		1, 1, 1,
		2, 0, 2,
		3, 0, 1,
		3, 0, 0,
		4, 0, 1
	};
	
	/**
	 * Holds eight strokes in the same triple format, used only for glyph 77, where every stroke is
	 * lit.
	 */
	private static byte[] unitOps = new byte[] {
		3, 0, 1,
		3, 0, 0,
		0, 0, 0,
		0, 1, 0,
		1, 2, 0,
		1, 2, 1,
		5, 1, 0,
		5, 1, 1
	};
	
	/**
	 * Each of the w lines is one pixel shorter at both ends than the one before; with w=1 and h=4
	 * it is a single line from y+1 to y+2.
	 */
	private static void fillVerticalBand(Graphics g, int x, int y, int w, int h) {
		for (int i = 0, v = y + 1; i < w; i++)
			g.drawLine(x + i, v + i, x + i, v + (h - 2) - i);
	}

	/**
	 * c must be 58, 77 or a glyphMask row (0 to 11); w and h are not read. Unlit strokes are drawn
	 * in bg only when bg > -1, so any negative int colour, such as 0xFFCECECE, leaves them
	 * undrawn.
	 */
	private static void drawGlyph(Graphics g, int x, int y, int w, int h, int c, int fg, int bg) {
		int size = 1; // stroke thickness
		int len = 4; // segment length
		int op = 7*c;
		byte[] ops = glyphOps;
		int opc = 7;
		if (c == 58) { // ':'
			g.setColor(fg);
			g.fillRect(x, y + 1, 1, 1);
			g.fillRect(x, y + 8 - 1 - 1, 1, 1);
			return;
		} else if (c == 77) { // 'M'
			ops = unitOps;
			opc = 8;
		}
		for (int i = 0; i < opc; i++) {
			int index = 3*i;
			int _x = x + (ops[index + 1] << 2);
			int _y = y + (ops[index + 2] << 2);
			if ((c == 77) || (glyphMask[op + i] == 1)) {
				g.setColor(fg);
			} else if (bg > -1) {
				g.setColor(bg);
			} else continue;
			if (ops[index] == 0) { // horizontal segment below _y
				for (int j = 0; j < size; j++) {
					g.drawLine(_x + 1 + j, _y + j, _x + (len - 1) - j, _y + j);
				}
			} else if (ops[index] == 1) { // vertical segment left of _x
				for (int j = 0; j < size; j++) {
					g.drawLine(_x - j, _y + 1 + j, _x - j, _y + (len - 1) - j);
				}
			} else if (ops[index] == 2) { // horizontal segment above _y
				for (int j = 0; j < size; j++) {
					g.drawLine(_x + 1 + j, _y - j, _x + (len - 1) - j, _y - j);
				}
			} else if (ops[index] == 3) { // vertical segment right of _x
				fillVerticalBand(g, _x, _y, size, len);
			} else if (ops[index] == 4) { // horizontal segment on both sides of _y
				for (int j = 0; j < size; j++) {
					g.drawLine(_x + 1 + j, _y + j, _x + (len - 1) - j, _y + j);
					g.drawLine(_x + 1 + j, _y - j, _x + (len - 1) - j, _y - j);
				}
			} else if (ops[index] == 5) { // vertical segment on both sides of _x
				for (int j = 0; j < size; j++) {
					g.drawLine(_x + j, _y + 1 + j, _x + j, _y + (len - 1) - j);
					g.drawLine(_x - j, _y + 1 + j, _x - j, _y + (len - 1) - j);
				}
			}
		}
	}

	/**
	 * Sizes above 10000 KB switch to megabytes, and a thousands digit always goes at x=71. For
	 * example, 5242880 bytes is 5120 KB, drawn as 5,1,2,0 plus the KB mark, while 20971520 bytes
	 * is 20480 KB, shown as 20 followed by glyph 77.
	 */
	public static void drawSize(Graphics g, int x, int y, long bytes) {
		long size = bytes/1024;
		boolean kb = true;
		if (size > 10000L) {
			kb = false;
			size /= 1024;
		}
		int len = (int) size;
		int mod = 0;
		if (len > 999) {
			mod = (len / 1000) % 10;
			drawGlyph(g, 71, 20, 4, 8, mod,
					((len / 1000) == 0) ? 0xFFCECECE : 0xFF000000, 0xFFCECECE);
			g.fillRect(77, 28, 1, 1);
			x += 8;
		}
		if (len > 99) {
			mod = (len / 100) % 10;
			drawGlyph(g, x, 20, 4, 8, mod,
					((len / 100) == 0) ? 0xFFCECECE : 0xFF000000, 0xFFCECECE);
			x += 6;
		}
		if (len > 9) {
			mod = (len / 10) % 10;
			drawGlyph(g, x, 20, 4, 8, mod,
					((len / 10) == 0) ? 0xFFCECECE : 0xFF000000, 0xFFCECECE);
			x += 6;
		}
		mod = len % 10;
		drawGlyph(g, x, 20, 4, 8, mod, (len == 0) ? 0xFFCECECE : 0xFF000000,
				0xFFCECECE);
		x += 6;

		if (kb) {
			g.setColor(0xFF000000);
			fillVerticalBand(g, x, 20, 1, 4);
			fillVerticalBand(g, x, 20 + 4, 1, 4);
			g.drawLine(x + 1, 20 + 4, x + 4, 20 + 1);
			g.drawLine(x + 1, 20 + 4, x + 4, 20 + 8 - 1);
		} else {
			drawGlyph(g, x, 20, 4, 8, 77, 0xFF000000, 0xFFCECECE);
		}
	}

	/**
	 * The comparisons are strict, so rectangles that only share an edge, such as (0,0,10,10) and
	 * (10,0,5,5), do not intersect.
	 */
	public static final boolean intersects(int x, int y, int w, int h, int x2,
			int y2, int w2, int h2) {

		if (x + w > x2 && x2 + w2 > x && y + h > y2 && y2 + h2 > y)
			return true;
		else
			return false;
	}

	/**
	 * Edges may coincide: (2,2,3,3) inside (0,0,5,5) gives 2+3 = 5, which is not above 5, so the
	 * result is true.
	 */
	public static final boolean overlaps(int x1, int y1, int w1, int h1,
			int x2, int y2, int w2, int h2) {
		// true when the first rectangle lies inside the second
		if (w1 > w2)
			return false;
		if (h1 > h2)
			return false;
		if (x1 < x2)
			return false;
		if (x1 > x2 + w2)
			return false;
		if (x1 + w1 < x2)
			return false;
		if (x1 + w1 > x2 + w2)
			return false;
		if (y1 < y2)
			return false;
		if (y1 > y2 + h2)
			return false;
		if (y1 + h1 < y2)
			return false;
		if (y1 + h1 > y2 + h2)
			return false;
		return true;
	}
	
	/**
	 * A zero tens-of-hour digit has both colours set to bg, so it blends into the background.
	 */
	public static void drawTime(Graphics g, int x, int y, int hour, int minute, boolean isAm, int bg, int fg) {
		drawGlyph(g, 21, 20, 4, 8, hour/10, hour/10 == 0 ? bg : fg, bg);
		drawGlyph(g, 21+6, 20, 4, 8, hour%10, fg, bg);
		drawGlyph(g, 21+12, 20, 4, 8, 58, fg, bg);
		drawGlyph(g, 21+14, 20, 4, 8, minute/10, fg, bg);
		drawGlyph(g, 21+20, 20, 4, 8, minute%10, fg, bg);
		drawGlyph(g, 21+26, 20, 4, 8, isAm ? 10 : 11, fg, bg);
		drawGlyph(g, 21+32, 20, 4, 8, 77, fg, bg);
	}

	/**
	 * The outline spans x to x+width; each edge stops one pixel short of its corner, and a pixel
	 * set diagonally inside each corner rounds it.
	 */
	public static final void drawFrame(Graphics g, int x, int y, int width,
			int height) {
		g.drawLine(x + 1, y, x + width - 1, y);
		g.drawLine(x + 1, y + height, x + width - 1, y + height);
		g.drawLine(x, y + 1, x, y + height - 1);
		g.drawLine(x + width, y + 1, x + width, y + height - 1);
		g.fillRect(x + 1, y + 1, 1, 1);
		g.fillRect(x + width - 1, y + 1, 1, 1);
		g.fillRect(x + 1, y + height - 1, 1, 1);
		g.fillRect(x + width - 1, y + height - 1, 1, 1);
	}
}
