package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base of the main-menu lists: one icon, one title and one menu id per item. Subclasses lay the
 * items out in paintRows and move the selection in handleKey.
 */
public abstract class ListWidget extends Widget2 {
    protected BitmapFont listFont;
    protected String[] texts;
    protected Image[] images;
    protected int[] ids;
    protected int selectedIndex = 0;
    private int backgroundColor = -1;
    private int shownIndex = 0;

    public ListWidget(int x, int y, int w, int h, String[] texts, Image[] images, int[] ids) {
        this.setPosition(x, y);
        this.setSize(w, h);
        this.texts = texts;
        this.images = images;
        this.ids = ids;
        this.listFont = this.font;
    }

    public final void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    /**
     * -1 means no fill.
     */
    public final int getBackground() {
        return this.backgroundColor;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final int getSelectedId() {
        return this.ids[getSelectedIndex()];
    }

    /**
     * Replaces the icon and title of item idx, for an icon that arrived after the list was built.
     * An index outside the list changes nothing.
     */
    public final void setItem(int idx, Image image, String text) {
        if (idx >= 0 && idx < this.texts.length) {
            this.images[idx] = image;
            this.texts[idx] = text;
            refresh();
        }
    }

    /**
     * The item count, shown by the toolbar.
     */
    public final int getToolbarState() {
        return this.texts.length;
    }

    /**
     * The selected item, counted from 0.
     */
    public final int getToolbarStyle() {
        return getSelectedIndex();
    }

    /**
     * Navigation keys from the screen.
     */
    public void handleSoftKey(int keyCode) {
        handleKey(keyCode);
    }

    public void handleKey(int keyCode) {
    }

    /**
     * A held key keeps moving the selection.
     */
    public void onKeyPressed(int keyCode) {
        handleKey(keyCode);
    }

    /**
     * Called after the selection or the text position changed. A new selection is also shown in
     * the screen's toolbar as "position/count".
     */
    protected final void updateSelection() {
        if (getSelectedIndex() != this.shownIndex) {
            this.shownIndex = getSelectedIndex();
            MainScreen screen = getScreen();
            if (screen != null && screen.getToolbar() != null) {
                screen.setToolbarStyle(getToolbarStyle() + 1);
            }
        }
        repaint();
    }

    protected final void refresh() {
        repaint();
    }

    /**
     * The per-frame tick, for titles that scroll.
     */
    public void scrollText(int deltaTime) {
    }

    public void update(int deltaTime) {
        super.update(deltaTime);
        scrollText(deltaTime);
    }

    protected void paintContent(Graphics g) {
        paintRows(g);
    }

    protected abstract void paintRows(Graphics g);
}
