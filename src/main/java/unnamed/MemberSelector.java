package unnamed;

import java.util.Vector;

/**
 * A tab for picking several buddies for a group chat. "Đồng ý" reports the pick to the chat tab
 * through onInviteResult; either command closes this tab and goes back.
 */
public final class MemberSelector extends Dialog {
    private final ChatScreen owner;
    private final StatusGroupedList list;

    public MemberSelector(TabBar tabBar, ChatScreen owner) {
        super("Chọn bạn", tabBar);
        this.owner = owner;
        setLeftCommand("Đồng ý", 1);
        setRightCommand("Hủy", 2);
        list = addContactPicker("members");
    }

    public final void setSelected(Vector names) {
        list.uncheckAll();
        list.checkNames(names);
    }

    public final Vector getSelected() {
        return list.getCheckedNames();
    }

    public final void onCommand(int id) {
        if (id == 1) {
            owner.onInviteResult(this);
        }
        // The chat tab may have been replaced by a new room, which is then current already.
        if (tabs.getCurrent() == this && tabs.findByName(owner.getName()) != null) {
            tabs.setCurrent(owner);
        }
        tabs.removeByName(dialogName);
    }
}
