/*
 * Lays out the inherited texts, images and ids as a grid that scrolls by whole rows. cellWidth,
 * cellHeight and visibleRows work out the geometry, and topRow holds the first row drawn.
 * paintRows draws only the rows from topRow onward that fit on screen. handleKey and isItemTapped
 * each compute a new index and pass it to select, which moves topRow so that row is visible and
 * then calls updateSelection.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.ScreenManager;

/**
 * Main-menu grid for screens 240 px wide or more: icons with their titles below, one column per
 * 80 px. Left and right step through the items, up and down move a whole row; both wrap. The
 * selected cell gets a rounded frame in the highlight colour.
 */
public final class WideListWidget extends ListWidget {
    private int highlightColor = 0xFF9900;
    private int borderWidth = 1;
    /**
     * Fixed when the widget is built: a width of 240 gives 3 columns, and 100 gives 1. A width
     * under 80 still gets 1, so the divisions below never divide by zero.
     */
    private int columns;
    /**
     * Index of the first grid row drawn. select keeps the selected row between topRow and topRow
     * plus visibleRows minus 1.
     */
    private int topRow = 0;
    private int padding = 4;

    public WideListWidget(int x, int y, int w, int h, String[] texts, Image[] images, int[] ids) {
        super(x, y, w, h, texts, images, ids);
        this.columns = w / 80;
        if (this.columns < 1) {
            this.columns = 1;
        }
    }

    public final void setHighlightColor(int color) {
        this.highlightColor = color;
    }

    public final void setBorderWidth(int w) {
        this.borderWidth = w;
    }

    private int cellWidth() {
        // Integer division: a width of 250 with 3 columns gives cells 83 px wide, and the 1 px
        // left over on the right belongs to no cell.
        return getWidth() / this.columns;
    }

    /**
     * The tallest icon plus one line of text. Icons that arrive later may change it.
     */
    private int cellHeight() {
        int iconHeight = 0;
        for (int i = 0; i < this.images.length; i++) {
            if (this.images[i] != null && this.images[i].getHeight() > iconHeight) {
                iconHeight = this.images[i].getHeight();
            }
        }
        // One padding above the icon, one between icon and title, and one below the title. For
        // example, 32 px icons, a 14 px font and padding 4 give 32 + 14 + 12 = 58.
        return iconHeight + this.listFont.getHeight() + 3 * this.padding;
    }

    private int visibleRows() {
        // A height of 200 with 58 px cells gives 3 rows. The minimum of 1 keeps select and the
        // scroll marks working on a very short widget.
        int rows = getHeight() / cellHeight();
        return rows < 1 ? 1 : rows;
    }

    private int rowCount() {
        // Rounds up: 7 items in 3 columns make 3 rows, the last one holding a single item.
        return (this.texts.length + this.columns - 1) / this.columns;
    }

    protected final void paintRows(Graphics g) {
        if (getBackground() != -1) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }

        int cw = cellWidth();
        int ch = cellHeight();
        int rows = visibleRows();
        // Clip saved here because each cell narrows it below, and it has to be put back after
        // every cell.
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cwClip = g.getClipWidth();
        int chClip = g.getClipHeight();

        for (int row = this.topRow; row < this.topRow + rows; row++) {
            for (int col = 0; col < this.columns; col++) {
                int i = row * this.columns + col;
                // Leaving the row is enough, because every later index is larger and the rows
                // after it also produce nothing.
                if (i >= this.texts.length) {
                    break;
                }
                int x = col * cw;
                int y = (row - this.topRow) * ch;

                if (i == this.selectedIndex) {
                    g.setColor(0x333333);
                    g.fillRoundRect(x + 1, y + 1, cw - 2, ch - 2, 8, 8);
                    g.setColor(this.highlightColor);
                    for (int b = 0; b < this.borderWidth; b++) {
                        g.drawRoundRect(x + 1 + b, y + 1 + b, cw - 3 - 2 * b, ch - 3 - 2 * b, 8, 8);
                    }
                }

                Image icon = this.images[i];
                int iconHeight = 0;
                if (icon != null) {
                    iconHeight = icon.getHeight();
                    g.drawImage(icon, x + (cw - icon.getWidth()) / 2, y + this.padding, Graphics.TOP | Graphics.LEFT);
                }

                // A title wider than the cell is cut at the cell edges.
                String text = this.texts[i];
                int textWidth = this.listFont.stringWidth(text);
                int textY = y + ch - this.padding - this.listFont.getHeight();
                if (iconHeight == 0) {
                    // Without an icon the title is centred vertically in the cell instead of
                    // sitting at its bottom.
                    textY = y + (ch - this.listFont.getHeight()) / 2;
                }
                // clipRect intersects with the current clip, so without the setClip below each
                // cell would be clipped to the previous ones.
                g.clipRect(x + this.padding, y, cw - 2 * this.padding, ch);
                g.setColor(i == this.selectedIndex ? 0xFFFFFF : 0xCCCCCC);
                // An over-wide title starts at the left padding rather than being centred, so its
                // beginning stays readable.
                if (textWidth > cw - 2 * this.padding) {
                    this.listFont.drawString(g, text, x + this.padding, textY);
                } else {
                    this.listFont.drawString(g, text, x + (cw - textWidth) / 2, textY);
                }
                g.setClip(cx, cy, cwClip, chClip);
            }
        }

        // Scroll marks when rows lie above or below the visible ones.
        g.setColor(this.highlightColor);
        int mid = getWidth() / 2;
        if (this.topRow > 0) {
            g.fillTriangle(mid - 4, 4, mid + 4, 4, mid, 0);
        }
        if (this.topRow + rows < rowCount()) {
            int b = getHeight() - 1;
            g.fillTriangle(mid - 4, b - 4, mid + 4, b - 4, mid, b);
        }
    }

    public final void handleKey(int keyCode) {
        int n = this.texts.length;
        if (n == 0) {
            return;
        }
        int index = this.selectedIndex;
        if (keyCode == ScreenManager.keyRight) {
            // Wraps around: with 7 items, right from index 6 goes to 0, and left from 0 goes to 6.
            index = (index + 1) % n;
        } else if (keyCode == ScreenManager.keyLeft) {
            index = (index + n - 1) % n;
        } else if (keyCode == ScreenManager.keyDown) {
            index += this.columns;
            if (index >= n) {
                // Goes to the same column of the first row: with 7 items in 3 columns, down from 5
                // gives 8, and 8 % 3 is 2.
                index = index % this.columns;
            }
        } else if (keyCode == ScreenManager.keyUp) {
            index -= this.columns;
            if (index < 0) {
                // the same column in the last row, or the last item when that row is shorter
                index = (rowCount() - 1) * this.columns + this.selectedIndex;
                // With 7 items in 3 columns, up from index 1 gives 6 + 1 = 7, which is past the
                // end, so it becomes 6. Up from index 0 gives 6 directly.
                if (index >= n) {
                    index = n - 1;
                }
            }
        } else {
            // Any other key leaves both the selection and topRow as they were.
            return;
        }
        select(index);
    }

    /**
     * Selects the item under a tap (coordinates relative to the list). Returns false when the tap
     * hits no item.
     */
    public final boolean isItemTapped(int x, int y) {
        if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
            return false;
        }
        int col = x / cellWidth();
        int row = this.topRow + y / cellHeight();
        // Rejects taps in the strip to the right of the last column or below the last whole
        // visible row. For example, a height of 200 with 58 px cells gives y / ch = 3 at y = 180,
        // which is not a visible row.
        if (col >= this.columns || row >= this.topRow + visibleRows()) {
            return false;
        }
        int index = row * this.columns + col;
        if (index >= this.texts.length) {
            return false;
        }
        select(index);
        return true;
    }

    private void select(int index) {
        this.selectedIndex = index;
        int row = index / this.columns;
        int rows = visibleRows();
        // Scrolls by the fewest rows: with 3 visible rows and topRow 0, selecting row 4 sets
        // topRow to 2, and selecting row 1 afterwards leaves it at 2.
        if (row < this.topRow) {
            this.topRow = row;
        } else if (row >= this.topRow + rows) {
            this.topRow = row - rows + 1;
        }
        updateSelection();
    }
}
