package unnamed;

/**
 * Screen layout and fonts of the chat module. LayoutMetrics gives the values; the callers reach them
 * through ChatMidlet.screen, under the names listed below each one.
 */
public abstract class ThemeBase {
    public abstract int getScreenWidth();

    public abstract int getScreenHeight();

    /** Top of the content area, below the header. */
    public abstract int getHeaderHeight();

    public abstract int getContentHeight();

    /** Bottom of the content area, above the footer. */
    public abstract int getBodyHeight();

    public abstract int getBackgroundColor();

    public abstract TextRenderer getItemFont();

    public abstract TextRenderer getTitleFont();

    public final int getWidth() {
        return getScreenWidth();
    }

    public final int getContentWidth() {
        return getScreenWidth();
    }

    public final int getHeight() {
        return getScreenHeight();
    }

    public final int getContentTop() {
        return getHeaderHeight();
    }

    public final int getY() {
        return getHeaderHeight();
    }

    public final int getContentBottom() {
        return getBodyHeight();
    }

    public final int getBottom() {
        return getBodyHeight();
    }

    public final TextRenderer getFont() {
        return getItemFont();
    }

    public final TextRenderer getBodyRenderer() {
        return getItemFont();
    }

    public final TextRenderer getDefaultFont() {
        return getItemFont();
    }

    public final TextRenderer getSmallFont() {
        return getItemFont();
    }

    public final TextRenderer getTextFont() {
        return getItemFont();
    }

    public final TextRenderer getBoldFont() {
        return getTitleFont();
    }

    public final TextRenderer getTitleRenderer() {
        return getTitleFont();
    }
}
