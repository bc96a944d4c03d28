package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Holds the device font the chat module starts with.
 */
public final class FontWrapper {
    public static Font defaultFont = null;

    public FontWrapper(Font font) {
        defaultFont = font;
    }
}
