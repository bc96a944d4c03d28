/*
 * Two-choice handler where either choice first hides the current screen's dialog; the primary one
 * connects with the selected account's user, password and hidden-login flag, the secondary one
 * shows the chat screen with false.
 */
package unnamed;

final class ChooseCommand extends ConfirmScreen {
	private final ChatMidlet owner;

	ChooseCommand(ChatMidlet parent, int type, Dialog parentDialog, String title, String leftLabel, String rightLabel) {
		super(1, parentDialog, title, leftLabel, rightLabel);
		this.owner = parent;
	}
	
	@Override
	public final void onPrimary() {
		this.owner.uiManager.getCurrent().hideDialog();
		ItemData item = this.owner.session.getSelectedAccount();
		this.owner.connect(item.user, item.password, item.hiddenLogin, this.owner.connecting);
	}
	
	@Override
	public final void onSecondary() {
		this.owner.uiManager.getCurrent().hideDialog();
		this.owner.showChatScreenFor(false);
	}
}
