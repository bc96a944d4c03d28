/*
 * Abstract text drawing interface: subclasses measure characters, strings and substrings, report
 * line height and baseline, and draw strings, single characters and wrapped text inside a box at a
 * Graphics anchor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class TextRenderer {
	public abstract int charWidth(char c);

	public abstract int stringWidth(String string);

	public abstract int clippedWidth(String string, int start, int length);

	public abstract int getHeight();
	
	public abstract int getBaseline();
	
	public abstract void drawString(Graphics g, String text, int x, int y, int anchor);

	public abstract void drawChar(Graphics g, char c, int x, int y, int anchor);
	
	public abstract void drawWrappedString(Graphics g, String text, int x, int y, int width, int height, int anchor);
}
