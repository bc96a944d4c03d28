package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import sms.ScreenManager;

/**
 * Vertical list of rows (Widgets) with a row cursor. Up and down move the cursor with wrap, fire
 * ticks a check row or turns a radio row on, and other keys go to the row under the cursor. An
 * optional widget placed above the rows (a logo) and lines of text below them scroll with the
 * rows; the list scrolls to keep the cursor row in view.
 */
public class ItemList extends Widget2 {
    public static final byte LAYOUT_VERTICAL = 1;
    private Vector items = new Vector();
    private Widget header = null;
    private int headerY = 0;
    private int selectedIndex = -1;
    private int scrollY = 0;
    /**
     * LAYOUT_VERTICAL leaves 4 px between rows, layout 0 none.
     */
    private byte layout = LAYOUT_VERTICAL;
    private boolean focusable = true;
    private Vector wrappedLines = null;
    private Vector textLines = null;
    private boolean itemTouched = false;
    private int textColor = 0xcccccc;
    /** Set while the rows are being asked for: the empty list says so. */
    private boolean loading = false;

    public ItemList(int width, int height, BitmapFont font) {
        this.setSize(width, height);
        this.font = font;
    }

    /**
     * x and y (BlankPanel passes the list's position first) are not used; the list is width by height.
     */
    public ItemList(int x, int y, BitmapFont font, int width, int height) {
        this(width, height, font);
    }

    public final void setLayout(byte layout) {
        this.layout = layout;
    }

    public final void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public final boolean isFocusable() {
        return this.focusable;
    }

    /**
     * Also picks the colour of text without a colour code: black on a light background, light
     * grey on a dark one.
     */
    public final void setBackgroundColor(int color) {
        this.getStyle().setBackground(new ColorStyle(color));
        this.textColor = ((color >> 16 & 0xff) + (color >> 8 & 0xff) + (color & 0xff)) > 384 ? 0x000000 : 0xcccccc;
    }

    /**
     * Width left for a row's box inside the side paddings.
     */
    public final int getInnerWidth() {
        return this.width - 2 * Widget.padding;
    }

    public final void addItem(Widget item) {
        item.setParent(this);
        this.items.addElement(item);
        if (this.selectedIndex < 0 && this.focusable) {
            this.setSelectedIndex(0);
        }
        this.repaint();
    }

    /**
     * Puts a widget that is not a row, such as a logo, y pixels below the top, above the rows.
     */
    public final void placeItem(Widget item, int y) {
        item.setParent(this);
        this.header = item;
        this.headerY = y;
        this.repaint();
    }

    public final void setItems(Widget[] rows) {
        this.clear();
        for (int i = 0; i < rows.length; i++) {
            this.addItem(rows[i]);
        }
    }

    /**
     * Shows the texts as wrapped paragraphs above the rows, for a list that only shows text.
     */
    public void setItems(String[] texts) {
        this.clear();
        this.textLines = this.wrap(texts);
        this.repaint();
    }

    public final Widget[] getItems() {
        Widget[] rows = new Widget[this.items.size()];
        this.items.copyInto(rows);
        return rows;
    }

    public final void clear() {
        for (int i = 0; i < this.items.size(); i++) {
            ((Widget) this.items.elementAt(i)).setSelected(false);
        }
        this.items.removeAllElements();
        this.header = null;
        this.wrappedLines = null;
        this.textLines = null;
        this.selectedIndex = -1;
        this.scrollY = 0;
        this.repaint();
    }

    public final int getItemCount() {
        return this.items.size();
    }

    public final Widget getItem(int index) {
        return (Widget) this.items.elementAt(index);
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final Widget getSelectedItem() {
        if (this.selectedIndex < 0 || this.selectedIndex >= this.items.size()) {
            return null;
        }
        return (Widget) this.items.elementAt(this.selectedIndex);
    }

    /**
     * Moves the cursor; an index outside the rows is ignored.
     */
    public final void setSelectedIndex(int index) {
        if (index < 0 || index >= this.items.size()) {
            return;
        }
        Widget old = this.getSelectedItem();
        if (old != null) {
            old.setSelected(false);
        }
        this.selectedIndex = index;
        this.getItem(index).setSelected(true);
        this.scrollToSelected();
        this.repaint();
    }

    public final void setSelection(int index, int scrollOffset) {
        this.scrollY = scrollOffset;
        this.setSelectedIndex(index);
    }

    public final void setLoading(boolean loading) {
        this.loading = loading;
        this.repaint();
    }

    public final int getScrollOffset() {
        return this.scrollY;
    }

    /**
     * Turns the radio or check row on. A radio row turns the other radio rows of the list off.
     */
    public final void selectItem(Widget item) {
        if (item instanceof RadioItem) {
            for (int i = 0; i < this.items.size(); i++) {
                if (this.items.elementAt(i) instanceof RadioItem) {
                    ((RadioItem) this.items.elementAt(i)).setChecked(false);
                }
            }
        }
        if (item instanceof ScrollingItem) {
            ((ScrollingItem) item).setChecked(true);
        }
        this.repaint();
    }

    /**
     * Takes the cursor mark off the current row; the next move puts it on the new row.
     */
    public final void unfocus() {
        Widget item = this.getSelectedItem();
        if (item != null) {
            item.setSelected(false);
        }
    }

    /**
     * Text shown below the rows, wrapped to the inner width.
     */
    public final void setLines(String[] lines) {
        this.wrappedLines = this.wrap(lines);
        this.repaint();
    }

    /**
     * Wraps each text to the inner width. A line without a colour code of its own starts with
     * the last code of the lines before it, so a paragraph keeps its colour. The marks of the
     * detail texts are not drawn: '¿' ends a paragraph (Paginator), 'ö' is a place where a long
     * word may break, and 'ç', '§' and '¡' end a line (one at the start of a text, or right after
     * another, leaves an empty line).
     */
    private Vector wrap(String[] texts) {
        Vector out = new Vector();
        Paginator paginator = new Paginator(this.font, this.getInnerWidth());
        for (int i = 0; i < texts.length; i++) {
            String code = "";
            String text = texts[i];
            int end;
            do {
                end = this.lineEnd(text);
                String piece = end < 0 ? text : text.substring(0, end);
                text = end < 0 ? "" : text.substring(end + 1);
                if (piece.length() == 0 && end >= 0) {
                    out.addElement("");
                    continue;
                }
                paginator.setText(piece);
                paginator.splitLines();
                Vector part = paginator.getLines();
                for (int j = 0; j < part.size(); j++) {
                    String line = this.strip((String) part.elementAt(j));
                    int mark = line.lastIndexOf(BitmapFont.COLOR_MARK);
                    if (mark >= 0 && mark + 7 <= line.length()) {
                        code = line.substring(mark, mark + 7);
                    } else if (mark < 0) {
                        line = code + line;
                    }
                    out.addElement(line);
                }
            } while (end >= 0);
        }
        return out;
    }

    /**
     * Index of the first line-end mark ('ç', '§' or '¡') of the text, or -1.
     */
    private int lineEnd(String text) {
        int end = -1;
        String marks = "\u00e7\u00a7\u00a1";
        for (int k = 0; k < marks.length(); k++) {
            int at = text.indexOf(marks.charAt(k));
            if (at >= 0 && (end < 0 || at < end)) {
                end = at;
            }
        }
        return end;
    }

    /**
     * The line without its break marks 'ö'.
     */
    private String strip(String line) {
        StringBuffer sb = new StringBuffer();
        for (int k = 0; k < line.length(); k++) {
            if (line.charAt(k) != '\u00f6') {
                sb.append(line.charAt(k));
            }
        }
        return sb.toString();
    }

    public void handleKey(int key) {
        if (this.items.size() == 0) {
            // A text-only list scrolls by one line.
            if (key == ScreenManager.keyUp && this.scrollY > 0) {
                this.scrollY = Math.max(0, this.scrollY - this.font.getHeight());
                this.repaint();
            } else if (key == ScreenManager.keyDown && this.hasOverflow()) {
                this.scrollY = Math.min(this.contentHeight() - this.height, this.scrollY + this.font.getHeight());
                this.repaint();
            }
            return;
        }
        if (!this.focusable) {
            return;
        }
        int index = this.selectedIndex < 0 ? 0 : this.selectedIndex;
        if (key == ScreenManager.keyUp) {
            index--;
            if (index < 0) {
                index = this.items.size() - 1;
            }
            this.setSelectedIndex(index);
        } else if (key == ScreenManager.keyDown) {
            index++;
            if (index >= this.items.size()) {
                index = 0;
            }
            this.setSelectedIndex(index);
        } else {
            Widget item = this.getSelectedItem();
            if (item == null) {
                return;
            }
            if (key == ScreenManager.keyFire) {
                if (item instanceof RadioItem) {
                    this.selectItem(item);
                } else if (item instanceof ToggleItem) {
                    ((ToggleItem) item).setChecked(!((ToggleItem) item).isChecked());
                }
            }
            item.onSelect(key);
            this.repaint();
        }
    }

    /**
     * A held up or down key keeps moving the cursor.
     */
    public final void onKeyRepeat(int key) {
        if (key == ScreenManager.keyUp || key == ScreenManager.keyDown) {
            this.handleKey(key);
        }
    }

    /**
     * Puts the cursor on the row at y (list coordinates) and returns true, or false when no row is
     * there.
     */
    public final boolean hitItem(int y) {
        int top = this.rowsTop() - this.scrollY;
        for (int i = 0; i < this.items.size(); i++) {
            Widget item = this.getItem(i);
            if (y >= top && y < top + item.height) {
                this.setSelectedIndex(i);
                return true;
            }
            top += item.height + this.gap();
        }
        return false;
    }

    /**
     * A release on a row puts the cursor there; isItemTouched tells whether one was hit.
     */
    public void handlePointerReleased(int x, int y) {
        super.handlePointerReleased(x, y);
        this.itemTouched = this.hitItem(y);
    }

    public final boolean isItemTouched() {
        return this.itemTouched;
    }

    /**
     * True when the content is taller than the list.
     */
    public final boolean hasOverflow() {
        return this.contentHeight() > this.height;
    }

    public void update(int ms) {
        super.update(ms);
        Widget item = this.getSelectedItem();
        if (item != null) {
            item.update(ms);
        }
    }

    private int gap() {
        return this.layout == LAYOUT_VERTICAL ? 4 : 0;
    }

    private int rowsTop() {
        int top = this.header == null ? 0 : this.headerY + this.header.height;
        if (this.textLines != null) {
            top += this.textLines.size() * this.font.getHeight();
        }
        return top;
    }

    private int contentHeight() {
        int h = this.rowsTop();
        for (int i = 0; i < this.items.size(); i++) {
            h += this.getItem(i).height + this.gap();
        }
        if (this.wrappedLines != null) {
            h += this.wrappedLines.size() * this.font.getHeight();
        }
        return h;
    }

    private void scrollToSelected() {
        int top = this.rowsTop();
        for (int i = 0; i < this.selectedIndex; i++) {
            top += this.getItem(i).height + this.gap();
        }
        int bottom = top + this.getItem(this.selectedIndex).height;
        if (this.selectedIndex == 0) {
            top = 0;
        }
        if (top < this.scrollY) {
            this.scrollY = top;
        } else if (bottom > this.scrollY + this.height) {
            this.scrollY = bottom - this.height;
        }
    }

    protected void paintContent(Graphics g) {
        if (this.items.size() == 0 && this.header == null && this.textLines == null) {
            this.paintEmpty(g);
        }
        int tx = g.getTranslateX();
        int ty = g.getTranslateY();
        int y = -this.scrollY;
        if (this.header != null) {
            g.translate(0, y + this.headerY);
            this.header.paint(g);
            g.translate(tx - g.getTranslateX(), ty - g.getTranslateY());
        }
        if (this.textLines != null) {
            int lineY = (this.header == null ? 0 : this.headerY + this.header.height) - this.scrollY;
            for (int i = 0; i < this.textLines.size(); i++) {
                g.setColor(this.textColor);
                this.font.drawString(g, (String) this.textLines.elementAt(i), Widget.padding, lineY);
                lineY += this.font.getHeight();
            }
        }
        y = this.rowsTop() - this.scrollY;
        for (int i = 0; i < this.items.size(); i++) {
            Widget item = this.getItem(i);
            if (y + item.height > 0 && y < this.height) {
                int clipX = g.getClipX();
                int clipY = g.getClipY();
                int clipWidth = g.getClipWidth();
                int clipHeight = g.getClipHeight();
                g.translate(0, y);
                // A folder row (FileBrowser) draws its text in the current colour and no cursor,
                // so the list marks the selected one with an orange bar.
                if (item instanceof FileItem) {
                    g.setColor(i == this.selectedIndex ? 0xff9900 : 0xcccccc);
                    if (i == this.selectedIndex) {
                        g.fillRect(2, 0, this.width - 4, item.height);
                        g.setColor(0);
                    }
                }
                item.paint(g);
                g.translate(tx - g.getTranslateX(), ty - g.getTranslateY());
                g.setClip(clipX, clipY, clipWidth, clipHeight);
            }
            y += item.height + this.gap();
        }
        if (this.wrappedLines != null) {
            for (int i = 0; i < this.wrappedLines.size(); i++) {
                g.setColor(0xcccccc);
                this.font.drawString(g, (String) this.wrappedLines.elementAt(i), Widget.padding, y);
                y += this.font.getHeight();
            }
        }
        this.paintBorder(g);
    }

    /**
     * Shown when the list has no rows.
     */
    public void paintEmpty(Graphics g) {
        g.setColor(0xcccccc);
        this.font.drawString(g, this.loading ? "Đang tải..." : "Danh sách trống", Widget.padding, Widget.padding);
    }

    /**
     * A focused list gets a two-pixel orange frame.
     */
    protected void paintBorder(Graphics g) {
        if (this.isFocused()) {
            g.setColor(0xff9900);
            g.drawRect(0, 0, this.width - 1, this.height - 1);
            g.drawRect(1, 1, this.width - 3, this.height - 3);
        }
    }
}
