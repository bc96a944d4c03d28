/*
 * Holds a SelectItem together with an integer index, and returns both through final getters.
 */
package unnamed;

public class ItemRef {

    private int index;
    private SelectItem item = null;

    public ItemRef(SelectItem item, int displayLabel, int index) {
        this.item = item;
        this.index = index;
    }

    public final int getIndex() {
        return index;
    }

    public final SelectItem getItem() {
        return item;
    }
}
