package unnamed;

/**
 * The contact list of the chat module: choosing a buddy opens the chat with it.
 */
public final class ContactListView extends StatusGroupedList {

    public ContactListView(ContactsScreen owner, String name) {
        super(name);
    }

    public final void onItemChanged(String label, String name) {
        ChatMidlet.getInstance().uiManager.openChat(label, name);
    }
}
