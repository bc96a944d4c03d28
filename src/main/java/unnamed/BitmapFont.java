package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The portal font. Glyphs are drawn with a device font of the size the font file names. A text
 * may carry colour codes: 'ĉ' and six hex digits "RRGGBB" set the colour of the text after it,
 * for example "ĉ000000Tênĉ666666 (1/2)". Codes are not drawn and take no width.
 */
public class BitmapFont {
    public static final char COLOR_MARK = '\u0109';

    protected Font font = Font.getDefaultFont();

    protected BitmapFont() {
    }

    /**
     * Reads the font description: one line "size style", size small/medium/large, style
     * plain/bold. A missing file leaves the default font.
     */
    protected final void load(String path) {
        try {
            java.io.InputStream in = getClass().getResourceAsStream(path);
            if (in == null) {
                return;
            }
            StringBuffer sb = new StringBuffer();
            int c;
            while ((c = in.read()) != -1) {
                sb.append((char) c);
            }
            in.close();
            String text = sb.toString().toLowerCase();
            int size = Font.SIZE_MEDIUM;
            if (text.indexOf("small") >= 0) {
                size = Font.SIZE_SMALL;
            } else if (text.indexOf("large") >= 0) {
                size = Font.SIZE_LARGE;
            }
            int style = text.indexOf("bold") >= 0 ? Font.STYLE_BOLD : Font.STYLE_PLAIN;
            this.font = Font.getFont(Font.FACE_PROPORTIONAL, style, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final int getHeight() {
        return this.font.getHeight();
    }

    public final int stringWidth(String text) {
        return measureWidth(text, COLOR_MARK, (byte) 7);
    }

    /**
     * Width of the text without the codes: each marker and the codeLen - 1 characters after it
     * are skipped.
     */
    public final int measureWidth(String text, char marker, byte codeLen) {
        if (text == null) {
            return 0;
        }
        if (text.indexOf(marker) < 0) {
            return this.font.stringWidth(text);
        }
        int w = 0;
        int start = 0;
        int i;
        while ((i = text.indexOf(marker, start)) >= 0) {
            w += this.font.substringWidth(text, start, i - start);
            start = Math.min(text.length(), i + codeLen);
        }
        return w + this.font.substringWidth(text, start, text.length() - start);
    }

    /**
     * Draws the text with its top-left corner at x, y in the current colour, changing colour at
     * each code.
     */
    public final void drawString(Graphics g, String text, int x, int y) {
        if (text == null) {
            return;
        }
        g.setFont(this.font);
        int start = 0;
        int i;
        while ((i = text.indexOf(COLOR_MARK, start)) >= 0) {
            if (i > start) {
                g.drawSubstring(text, start, i - start, x, y, Graphics.TOP | Graphics.LEFT);
                x += this.font.substringWidth(text, start, i - start);
            }
            try {
                g.setColor(Integer.parseInt(text.substring(i + 1, i + 7), 16));
            } catch (Exception e) {
            }
            start = Math.min(text.length(), i + 7);
        }
        if (start < text.length()) {
            g.drawSubstring(text, start, text.length() - start, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
