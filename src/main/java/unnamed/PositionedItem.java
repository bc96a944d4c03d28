package unnamed;

/**
 * Placement that also carries a column and a row value.
 */
public final class PositionedItem extends Placement {

    /**
     * Column and row are kept as given. Nothing here checks their range.
     */
    public int column = 0;
    public int row = 0;

    public PositionedItem(Widget2 widget, int size, int column, int row) {
        super(widget, 4, size);
        this.column = column;
        this.row = row;
    }
}
