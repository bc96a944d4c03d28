/*
 * Checks that the font resource exists, throwing IOException when it does not, then reads it
 * through BitmapFont.load.
 */
package unnamed;

import java.io.IOException;

/**
 * The text-area fonts (no.c, no11.c, no12.c, no13.c).
 */
public final class CompactFont extends BitmapFont {
    public CompactFont(String path) throws IOException {
        java.io.InputStream in = getClass().getResourceAsStream(path);
        if (in == null) {
            throw new IOException("font not found: " + path);
        }
        // The stream is closed at once, and load opens the path again.
        in.close();
        load(path);
    }
}
