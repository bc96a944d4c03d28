package unnamed;

import javax.microedition.lcdui.Graphics;

import sms.ScreenManager;

/**
 * List of model items shown one page at a time. A page holds getItemsPerPage() items, of which
 * visibleRows are on screen from itemOffset on; selectedRow is the highlighted one among them.
 * Subclasses draw the rows in paintRows.
 */
public class PagedList extends Widget2 {
    protected int visibleRows = 1;
    protected int page = 0;
    protected int itemOffset = 0;
    protected int selectedRow = 0;
    private ItemList2 model;
    private boolean ready = true;

    public PagedList(ItemList2 model) {
        this.model = model;
    }

    public final void setModel(ItemList2 model) {
        this.model = model;
        this.page = 0;
        this.itemOffset = 0;
        this.selectedRow = 0;
        repaint();
    }

    public final ItemList2 getModel() {
        return this.model;
    }

    public final ItemList2 getItems() {
        return this.model;
    }

    /**
     * A list that is not ready (a request is still out) draws no rows.
     */
    public final void setReady(boolean ready) {
        this.ready = ready;
        repaint();
    }

    public final int getItemCount() {
        return this.model == null ? 0 : this.model.getCount();
    }

    public int getItemsPerPage() {
        return 10;
    }

    public final int getPageSize() {
        return getItemsPerPage();
    }

    /**
     * Items on the current page: a full page, or what is left on the last one.
     */
    private int getPageItemCount() {
        int left = getItemCount() - this.page * getItemsPerPage();
        return Math.max(0, Math.min(left, getItemsPerPage()));
    }

    public final void setPage(int page) {
        this.page = page;
        this.itemOffset = 0;
        this.selectedRow = 0;
        repaint();
    }

    /**
     * Position of the selection within the page, 0 to getItemsPerPage() - 1.
     */
    public final int getScrollPosition() {
        return this.itemOffset + this.selectedRow;
    }

    /**
     * Index of the selected item in the model.
     */
    public final int getSelectedIndex() {
        return this.page * getItemsPerPage() + this.itemOffset + this.selectedRow;
    }

    public final void setSelectedIndex(int row) {
        this.selectedRow = row;
        repaint();
    }

    public final void setScrollOffset(int offset) {
        this.itemOffset = offset;
        repaint();
    }

    public final boolean isAtTop() {
        return getScrollPosition() == 0;
    }

    public final boolean isAtBottom() {
        return getScrollPosition() >= getPageItemCount() - 1;
    }

    public final boolean hasHighlight() {
        return isFocused() && this.ready && getPageItemCount() > 0;
    }

    /**
     * Up and Down move the selection inside the page, scrolling when it leaves the visible rows.
     */
    public final void handleSoftKey(int key) {
        if (key == ScreenManager.keyDown) {
            if (getScrollPosition() < getPageItemCount() - 1) {
                if (this.selectedRow < this.visibleRows - 1) {
                    this.selectedRow++;
                } else {
                    this.itemOffset++;
                }
            }
        } else if (key == ScreenManager.keyUp) {
            if (this.selectedRow > 0) {
                this.selectedRow--;
            } else if (this.itemOffset > 0) {
                this.itemOffset--;
            }
        }
        repaint();
    }

    /**
     * A held key moves the selection like a press.
     */
    public final void scrollItem(int key) {
        handleSoftKey(key);
    }

    protected final void paintContent(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, this.width, this.height);
        if (this.ready) {
            paintRows(g);
        }
    }

    protected void paintRows(Graphics g) {
    }
}
