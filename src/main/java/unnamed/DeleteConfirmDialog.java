package unnamed;

/**
 * "Bạn có chắc muốn xoá ...?": yes removes the selected buddy on the server and from the list.
 */
final class DeleteConfirmDialog extends ConfirmScreen {
    private final ContactsScreen owner;

    DeleteConfirmDialog(ContactsScreen owner, int type, Dialog parent, String text, String yes, String no) {
        super(type, parent, text, yes, no);
        this.owner = owner;
    }

    public final void onPrimary() {
        owner.hideDialog();
        StatusGroupedList contacts = ContactsScreen.contactsOf(owner);
        String key = contacts.getSelectedKey();
        if (key != null) {
            ChatMidlet.getInstance().session.removeContact(key);
            contacts.removeItem(key);
        }
    }

    public final void onSecondary() {
        owner.hideDialog();
    }
}
