/*
 * Base for drawable rows and items: it holds size, text, a tag, selected, focused and disabled
 * flags, fonts and a parent. Subclasses implement paint and may override update, drawExtra and the
 * selection hooks. saveClip/restoreClip and saveTranslate/restoreTranslate each keep one snapshot
 * in fields, so each save must be matched by its restore before the next save on the same widget.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import sms.ScreenManager;

public abstract class Widget {

    protected Widget2 parent;
    /**
     * Shared by every widget; ProductRow uses it as the text's left x.
     */
    public static byte padding = 10;
    public static byte marginY = 10;
    private int tag = 0;
    private String text;
    public int height = 0;
    /**
     * Read from the canvas when each widget is created, so subclass constructors can size against
     * it.
     */
    public int width = ((Displayable) ScreenManager.getCanvas()).getWidth();
    public int originX = 0;
    protected BitmapFont largeFont = ScreenManager.getFont("/Large.fnt");
    protected BitmapFont mediumFont = ScreenManager.getFont("/Medium.fnt");
    /**
     * Field initializers run in order, so largeFont is already loaded when font takes it.
     */
    protected BitmapFont font = largeFont;
    private int translateX;
    private int translateY;
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;
    private boolean selected = false;
    private boolean focused = false;
    private boolean disabled = false;

    public final String getText() {
        return text;
    }

    public void setText(String string) {
        text = string;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int n) {
        tag = n;
    }

    public final boolean isDisabled() {
        return disabled;
    }

    public final void setDisabled(boolean bl) {
        disabled = bl;
    }

    public BitmapFont getFont() {
        return font;
    }

    public final void setHeight(int n) {
        height = n;
    }

    public final void setWidth(int n) {
        width = n;
    }

    public final void setOriginX(int n) {
        originX = n;
    }

    public final boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean bl) {
        selected = bl;
    }

    public void setFocused(boolean bl) {
        this.selected = bl;
    }

    public final boolean isFocused() {
        return this.focused;
    }

    public void setHasFocus(boolean bl) {
        this.focused = bl;
    }

    /**
     * The per-frame tick: n is the milliseconds since the last frame (ItemList passes its own tick
     * to the selected row).
     */
    public void update(int n) {
    }

    public void onFocusMove(int n) {
    }

    public void onSelect(int n) {
    }

    public void setParent(Widget2 component) {
        parent = component;
    }

    protected void drawExtra(Graphics graphics) {
    }

    public abstract void paint(Graphics graphics);

    public String toString() {
        return "";
    }

    protected final void saveClip(Graphics graphics) {
        clipX = graphics.getClipX();
        clipY = graphics.getClipY();
        clipWidth = graphics.getClipWidth();
        clipHeight = graphics.getClipHeight();
    }

    protected final void restoreClip(Graphics graphics) {
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    protected final void saveTranslate(Graphics graphics) {
        translateX = graphics.getTranslateX();
        translateY = graphics.getTranslateY();
    }

    protected final void restoreTranslate(Graphics graphics) {
        // Translation is relative, so moving by the saved origin minus the current one restores
        // it; with a saved origin of 5 and a current one of 12, this translates by -7.
        graphics.translate(translateX - graphics.getTranslateX(), translateY - graphics.getTranslateY());
    }
}
