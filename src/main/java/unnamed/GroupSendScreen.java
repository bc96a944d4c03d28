/*
 * On "Tiếp", the checked names are joined into the address of a new SendMessageScreen tab. Any
 * other command goes back to "Yahoo!", and in both cases this tab is removed.
 */
package unnamed;

import java.util.Vector;

/**
 * "Gửi cho": pick the buddies to write to, then "Tiếp" opens the message tab addressed to them.
 */
public final class GroupSendScreen extends Dialog {
    private final StatusGroupedList list;

    public GroupSendScreen(TabBar tabBar) {
        super("Gửi cho", tabBar);
        setLeftCommand("Tiếp", 1);
        setRightCommand("Hủy", 2);
        list = addContactPicker("recipients");
    }

    public final void onCommand(int id) {
        if (id == 1) {
            Vector names = list.getCheckedNames();
            // With no buddy checked, "Tiếp" does nothing and this tab stays open.
            if (names.size() == 0) {
                return;
            }
            StringBuffer to = new StringBuffer();
            // Joins the names with ", ", so "a" and "b" give "a, b".
            for (int i = 0; i < names.size(); i++) {
                if (i > 0) to.append(", ");
                to.append((String) names.elementAt(i));
            }
            SendMessageScreen send = new SendMessageScreen(tabs);
            send.setText(to.toString());
            tabs.addItem(send);
            tabs.setCurrent(send);
        } else {
            tabs.setCurrent(tabs.findByName("Yahoo!"));
        }
        tabs.removeByName(dialogName);
    }
}
