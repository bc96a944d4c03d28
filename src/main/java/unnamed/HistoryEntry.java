package unnamed;

/**
 * One level of a browsing history: the rows shown, the selected row and the scroll offset, so
 * going back restores the level without loading it again. The other constructor arguments
 * describe the request of a level; the folder browser passes empty values and does not read them.
 */
public final class HistoryEntry {
    private Widget[] items;
    private int selectedIndex;
    private int scrollOffset;

    public HistoryEntry(Widget[] items, int selectedIndex, int scrollOffset, String s1, String s2,
            String s3, int n1, int n2, String s4, int n3) {
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.scrollOffset = scrollOffset;
    }

    public final Widget[] getItems() {
        return this.items;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final int getScrollOffset() {
        return this.scrollOffset;
    }
}
