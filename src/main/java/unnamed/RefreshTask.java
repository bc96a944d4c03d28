package unnamed;

import java.util.Vector;

/**
 * Loads the pictures of every buddy of a contact list, in the background.
 */
public final class RefreshTask implements Runnable {
    private final StatusGroupedList list;

    public RefreshTask(StatusGroupedList list) {
        this.list = list;
    }

    public final void run() {
        Vector groups = StatusGroupedList.getGroups(list);
        for (int i = 0; i < groups.size(); i++) {
            ItemGroup group = (ItemGroup) groups.elementAt(i);
            for (int j = 0; j < group.items.size(); j++) {
                list.loadItemImage(group.getItem(j).label);
            }
        }
    }
}
