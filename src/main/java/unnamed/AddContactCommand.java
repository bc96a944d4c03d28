/*
 * Answers a pending buddy request: either choice first hides the dialog on the current screen,
 * then reports the stored user to the session with true for accept or false for decline.
 */
package unnamed;

/**
 * A buddy request: "Đồng ý" accepts it, "Không" declines it.
 */
final class AddContactCommand extends ConfirmScreen {
    private final ChatMidlet owner;
    private final String user;

    AddContactCommand(ChatMidlet parent, int type, Dialog parentDialog, String title, String leftLabel, String rightLabel, String user) {
        super(1, parentDialog, title, leftLabel, rightLabel);
        this.owner = parent;
        this.user = user;
    }

    public final void onPrimary() {
        owner.uiManager.getCurrent().hideDialog();
        owner.session.answerContact(user, true);
    }

    public final void onSecondary() {
        owner.uiManager.getCurrent().hideDialog();
        owner.session.answerContact(user, false);
    }
}
