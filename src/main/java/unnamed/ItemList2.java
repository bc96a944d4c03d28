/*
 * Read-only indexed view over a Vector the caller passes in; the constructor keeps that same
 * Vector, so later changes to it show through.
 */
package unnamed;

import java.util.Vector;

public final class ItemList2 {
    private Vector items = new Vector();


    public ItemList2(Vector vector) {
        items = vector;

    }

    public final Object getItem(int index) {
        return items.elementAt(index);
    }

        public final int getCount() {
        return items.size();
    }


}
