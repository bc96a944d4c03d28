package unnamed;

final class ConfirmCommand extends SoftKeyMenu2 {
	private final ChatMidlet owner;

	ConfirmCommand(ChatMidlet parent, int type, Dialog parentDialog, String title, String leftLabel, String rightLabel) {
		super(1, parentDialog, title, leftLabel, rightLabel);
		this.owner = parent;
	}
	
	/**
	 * Both keys only close the dialog. The type argument is not used; 1 is passed up.
	 */
	@Override
	public final void onConfirm() {
		this.owner.uiManager.getTabBar().closeDialog();
	}
	
	@Override
	public final void onDismiss() {
		this.owner.uiManager.getTabBar().closeDialog();
	}
}
