/*
 * Draws a paged list of stock rows. The left two-sevenths of each row holds the symbol, and the
 * right part holds four quarter-height lines labelled TC, Giá, KL and +/- with their values
 * right-aligned. setSize works out the row and scroll-thumb sizes that paintRows uses to draw the
 * rows on the current page, the highlight and the scroll bar.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ItemListView extends PagedList {
    private int smallFontHeight;
    private int largeFontHeight;
    private int rowHeight;
    private int scrollBarWidth = 2;
    private int thumbHeight;

    public ItemListView(Vector stockList, int w, int h) {
        super(new ItemList2(stockList));

        setSize(w, h);

        smallFontHeight = this.smallFont.getHeight();
        largeFontHeight = this.font.getHeight();
    }

    /**
     * A page holds six items.
     */
    public final int getItemsPerPage() {
        return 6;
    }

    public final void setSize(int width, int height) {
        super.setSize(width, height);

        this.scrollBarWidth = 2;

        // Math.min(1, 6) makes one visible row, so rowHeight is the whole height. For example, a
        // height of 240 gives rowHeight 240, a scroll height of 240 and a thumb of 40.
        this.visibleRows = Math.min(1, getItemsPerPage());

        this.rowHeight = getHeight() / this.visibleRows;

        int scrollHeight = this.visibleRows * (this.visibleRows * this.rowHeight);

        this.thumbHeight = scrollHeight / getItemsPerPage();
    }

    protected final void paintRows(Graphics g) {
        if ((getItems() == null) || (getItems().getCount() <= 0)) {
            return;
        }
        
        g.setColor(0xcecece);
        g.drawLine(2 * getWidth() / 7, 0, 2 * getWidth() / 7, getHeight());
        
        // For example, 14 items give last index 13, 3 pages and a remainder of 2. On the last page
        // actualRows is then 2 and visibleRows is min(1, 2) = 1.
        int lastItemIndex = getItemCount() - 1;
        int totalPages = lastItemIndex / getItemsPerPage() + 1;
        int remainderItems = getItemCount() % getItemsPerPage();
        int actualRows = getItemsPerPage();
        int visibleRows = this.visibleRows;

        if ((remainderItems > 0) && (this.page == totalPages - 1)) {
            actualRows = remainderItems;

            visibleRows = Math.min(this.visibleRows, remainderItems);
        }
        // The thumb is drawn only when the page holds more rows than are visible.
        if (actualRows > this.visibleRows) {
            int scrollY = getScrollPosition() * (this.visibleRows * this.rowHeight - this.thumbHeight);
            // With scroll position 5, rowHeight 240 and a 40 px thumb, thumbY = 5 * 200 / 5 = 200,
            // so the thumb ends at the bottom edge.
            int thumbY = scrollY / (getItemsPerPage() - 1);
            
            g.setColor(0xa6a6a6);
            g.fillRoundRect(getWidth() - this.scrollBarWidth - 1, thumbY, this.scrollBarWidth, this.thumbHeight, 1, 1);
        }
        
        if (hasHighlight()) {
            g.setColor(0xd5e8ef);
            g.fillRoundRect(0, this.selectedRow * this.rowHeight, getWidth() - this.scrollBarWidth - 2, this.rowHeight, 1, 1);
        }
        
        for (int i = 0; i < visibleRows; i++) {
            // Item index is page * 6 + itemOffset + the visible row.
            StockRow item = (StockRow) getItems().getItem(this.page * getItemsPerPage() + this.itemOffset + i);
            // Labels start 6 px right of the divider at two-sevenths of the width.
            int dataX = 2 * getWidth() / 7 + 6;

            g.setColor(0, 0, 0);
            this.font.drawString(g, 
                    item.getSymbol(), 
                    (2 * getWidth() / 7 - this.font.stringWidth(item.getSymbol())) / 2, 
                    i * this.rowHeight + (this.rowHeight - this.largeFontHeight) / 2);
            // Each label is centred in its quarter of the row. For example, rowHeight 240 gives 60
            // px quarters, and a 12 px font gives an offset of 24.
            this.smallFont.drawString(g, "TC", dataX, i * this.rowHeight + (this.rowHeight / 4 - this.smallFontHeight) / 2);
            this.smallFont.drawString(g, item.getReference(), getWidth() - this.scrollBarWidth - 8 - this.smallFont.stringWidth(item.getReference()), i * this.rowHeight + (this.rowHeight / 4 - this.smallFontHeight) / 2);
            this.smallFont.drawString(g, "Giá", dataX, i * this.rowHeight + this.rowHeight / 4 + (this.rowHeight / 4 - this.smallFontHeight) / 2);
            this.smallFont.drawString(g, item.getPrice(), getWidth() - this.scrollBarWidth - 8 - this.smallFont.stringWidth(item.getPrice()), i * this.rowHeight + this.rowHeight / 4 + (this.rowHeight / 4 - this.smallFontHeight) / 2);
            this.smallFont.drawString(g, "KL", dataX, i * this.rowHeight + 2 * this.rowHeight / 4 + (this.rowHeight / 4 - this.smallFontHeight) / 2);
            this.smallFont.drawString(g, item.getVolume(), getWidth() - this.scrollBarWidth - 8 - this.smallFont.stringWidth(item.getVolume()), i * this.rowHeight + 2 * this.rowHeight / 4 + (this.rowHeight / 4 - this.smallFontHeight) / 2);
            this.smallFont.drawString(g, "+/-", dataX, i * this.rowHeight + 3 * this.rowHeight / 4 + (this.rowHeight / 4 - this.smallFontHeight) / 2);
            this.smallFont.drawString(g, item.getChange(), getWidth() - this.scrollBarWidth - 8 - this.smallFont.stringWidth(item.getChange()), i * this.rowHeight + 3 * this.rowHeight / 4 + (this.rowHeight / 4 - this.smallFontHeight) / 2);

            g.setColor(0xe5e5e5);
            // Thin lines split the data column into quarters; the full-width line closes the row.
            g.drawLine(2 * getWidth() / 7, i * this.rowHeight + this.rowHeight / 4, getWidth() - this.scrollBarWidth - 2, i * this.rowHeight + this.rowHeight / 4);
            g.drawLine(2 * getWidth() / 7, i * this.rowHeight + 2 * this.rowHeight / 4, getWidth() - this.scrollBarWidth - 2, i * this.rowHeight + 2 * this.rowHeight / 4);
            g.drawLine(2 * getWidth() / 7, i * this.rowHeight + 3 * this.rowHeight / 4, getWidth() - this.scrollBarWidth - 2, i * this.rowHeight + 3 * this.rowHeight / 4);
            g.drawLine(0, (i + 1) * this.rowHeight, getWidth() - this.scrollBarWidth - 2, (i + 1) * this.rowHeight);
            g.drawLine(getWidth() - this.scrollBarWidth - 2, 0, getWidth() - this.scrollBarWidth - 2, getHeight());
        }
    }
}
