package unnamed;

/**
 * "Bạn có chắc muốn đăng xuất?": yes closes the session and goes back to the login tab.
 */
final class LogoutConfirmDialog extends ConfirmScreen {
    private final ContactsScreen owner;

    LogoutConfirmDialog(ContactsScreen owner, int type, Dialog parent, String text, String yes, String no) {
        super(type, parent, text, yes, no);
        this.owner = owner;
    }

    public final void onPrimary() {
        owner.hideDialog();
        ChatMidlet chat = ChatMidlet.getInstance();
        chat.session.close();
        chat.showChatScreenFor(false);
    }

    public final void onSecondary() {
        owner.hideDialog();
    }
}
