/*
 * Holds a name and a list of strings that never gets a duplicate, compared with equals. Each add
 * scans the whole list; adding a list adds its strings in order and skips those already present.
 */
package unnamed;

import java.util.Vector;

public final class RoomInvite {
    public String name;
    public Vector items;

    public RoomInvite(String name) {
        this.name = name;
        items = new Vector();
    }

    public final void addUnique(String item) {
        boolean found = false;

        for (int i = 0; i < items.size(); ++i) {
            if (items.elementAt(i).equals(item)) {
                found = true;
                break;
            }
        }

        if (!found) {
            items.addElement(item);
        }

    }

    public final void addAllUnique(Vector list) {
        for (int i = 0; i < list.size(); ++i) {
            this.addUnique((String) list.elementAt(i));
        }

    }
}
