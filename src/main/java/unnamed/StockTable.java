/*
 * Paints the stock table on a grid of five equal columns, the header band first and then the rows
 * of the current page below it. The row height and the number of rows shown are fixed in the
 * constructor from the small font and the given height, and paintRows reads the paging state
 * (page, itemOffset, selectedRow) to choose which stocks to draw.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Paged table of stock rows for screens wider than 176 px: a header row, then one line per stock
 * (symbol, reference, price, volume, change), the change in the rise or fall colour by its sign.
 */
public final class StockTable extends PagedList {
    private static final String[] HEADERS = {"Mã", "TC", "Giá", "KL", "+/-"};
    private int headerColor = 0x579dda;
    private int rowColor = 0xffffff;
    private int riseColor = 0x329900;
    private int fallColor = 0xcd0000;
    private int rowHeight;

    public StockTable(Vector stockList, int w, int h) {
        super(new ItemList2(stockList));
        setSize(w, h);
        this.rowHeight = this.smallFont.getHeight() + 6;
        // One row is kept for the header. For example, with h = 100 and a font 10 px high,
        // rowHeight is 16 and 100 / 16 - 1 gives 5 rows, never more than a page holds and never
        // fewer than 1.
        this.visibleRows = Math.max(1, Math.min(getItemsPerPage(), h / this.rowHeight - 1));
    }

    public final void setHeaderColor(int color) {
        this.headerColor = color;
    }

    public final void setRowColor(int color) {
        this.rowColor = color;
    }

    public final void setRiseColor(int color) {
        this.riseColor = color;
    }

    public final void setFallColor(int color) {
        this.fallColor = color;
    }

    protected final void paintRows(Graphics g) {
        int column = getWidth() / HEADERS.length;
        g.setColor(this.headerColor);
        g.fillRect(0, 0, getWidth(), this.rowHeight);
        g.setColor(0xffffff);
        for (int c = 0; c < HEADERS.length; c++) {
            this.smallFont.drawString(g, HEADERS[c], c * column + 3, 3);
        }
        // The index of the first stock on screen; the loop also stops at the end of the list, so a
        // short last page draws fewer rows.
        int first = this.page * getItemsPerPage() + this.itemOffset;
        for (int i = 0; i < this.visibleRows && first + i < getItemCount(); i++) {
            StockRow row = (StockRow) getItems().getItem(first + i);
            int y = (i + 1) * this.rowHeight;
            // selectedRow counts from the top of the visible rows, not from the start of the list.
            g.setColor(hasHighlight() && i == this.selectedRow ? 0xd5e8ef : this.rowColor);
            g.fillRect(0, y, getWidth(), this.rowHeight);
            String[] cells = {row.getSymbol(), row.getReference(), row.getPrice(), row.getVolume(), row.getChange()};
            for (int c = 0; c < cells.length; c++) {
                // Only the last (change) column is coloured: a value starting with "-" uses the
                // fall colour, any other non-empty value except "0" uses the rise colour, and ""
                // or "0" stays black.
                if (c == cells.length - 1 && cells[c].length() > 0 && !cells[c].equals("0")) {
                    g.setColor(cells[c].startsWith("-") ? this.fallColor : this.riseColor);
                } else {
                    g.setColor(0);
                }
                this.smallFont.drawString(g, cells[c], c * column + 3, y + 3);
            }
            g.setColor(0xe5e5e5);
            g.drawLine(0, y + this.rowHeight - 1, getWidth(), y + this.rowHeight - 1);
        }
    }
}
