package unnamed;

/**
 * The menu and label fonts (MyriadPro15, MyriadPro17).
 */
public final class GlyphFont extends BitmapFont {
    public GlyphFont(String path) {
        load(path);
    }
}
