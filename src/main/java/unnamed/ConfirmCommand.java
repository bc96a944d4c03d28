/*
 * Confirm handler whose primary and secondary choices both only hide the dialog of the UI
 * manager's current screen.
 */
package unnamed;

final class ConfirmCommand extends ConfirmScreen {
	private final ChatMidlet owner;

	ConfirmCommand(ChatMidlet parent, int type, Dialog parentDialog, String title, String leftLabel, String rightLabel) {
		super(1, parentDialog, title, leftLabel, rightLabel);
		this.owner = parent;
	}
	
	@Override
	public final void onPrimary() {
		this.owner.uiManager.getCurrent().hideDialog();
	}
	
	@Override
	public final void onSecondary() {
		this.owner.uiManager.getCurrent().hideDialog();
	}
}
