package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The chat module's font. It draws with the device font chosen from the file names (bold for
 * "tahomabold", small for "/smallres"), always in its own text colour, as a glyph sheet would.
 * Anchors may use VCENTER, which the device font lacks.
 */
public final class FontRenderer extends TextRenderer {
    private static final int TEXT_COLOR = 0x000000;
    private final Font font;
    private final boolean flag;

    public FontRenderer(String png, String dat, boolean flag) {
        this.flag = flag;
        int style = png.indexOf("bold") >= 0 ? Font.STYLE_BOLD : Font.STYLE_PLAIN;
        int size = png.startsWith("/smallres") ? Font.SIZE_SMALL : Font.SIZE_MEDIUM;
        this.font = Font.getFont(Font.FACE_SYSTEM, style, size);
    }

    public final int charWidth(char c) {
        return font.charWidth(c);
    }

    public final int stringWidth(String string) {
        return font.stringWidth(string);
    }

    public final int clippedWidth(String string, int start, int length) {
        return font.substringWidth(string, start, length);
    }

    public final int getHeight() {
        return font.getHeight();
    }

    public final int getBaseline() {
        return font.getBaselinePosition();
    }

    /** Turns an anchor that may hold VCENTER into a device anchor, moving y as needed. */
    private int place(int anchor, int y) {
        if ((anchor & Graphics.VCENTER) != 0) {
            return y - (font.getHeight() >> 1);
        }
        if ((anchor & Graphics.BOTTOM) != 0) {
            return y - font.getHeight();
        }
        return y;
    }

    private static int horizontal(int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) return Graphics.HCENTER;
        if ((anchor & Graphics.RIGHT) != 0) return Graphics.RIGHT;
        return Graphics.LEFT;
    }

    public final void drawString(Graphics g, String text, int x, int y, int anchor) {
        int old = g.getColor();
        Font oldFont = g.getFont();
        g.setColor(TEXT_COLOR);
        g.setFont(font);
        g.drawString(text, x, place(anchor, y), Graphics.TOP | horizontal(anchor));
        g.setFont(oldFont);
        g.setColor(old);
    }

    public final void drawChar(Graphics g, char c, int x, int y, int anchor) {
        drawString(g, String.valueOf(c), x, y, anchor);
    }

    /**
     * Breaks the text at spaces into lines no wider than width and draws those that fit in height.
     */
    public final void drawWrappedString(Graphics g, String text, int x, int y, int width, int height, int anchor) {
        int top = y;
        int start = 0;
        while (start < text.length() && y + getHeight() <= top + height) {
            int end = start;
            int lastSpace = -1;
            while (end < text.length() && font.substringWidth(text, start, end - start + 1) <= width) {
                if (text.charAt(end) == ' ') lastSpace = end;
                end++;
            }
            if (end < text.length() && lastSpace > start) {
                end = lastSpace + 1;
            } else if (end == start) {
                end = start + 1;
            }
            drawString(g, text.substring(start, end).trim(), x, y, (anchor & ~(Graphics.VCENTER | Graphics.BOTTOM)) | Graphics.TOP);
            y += getHeight();
            start = end;
        }
    }
}
