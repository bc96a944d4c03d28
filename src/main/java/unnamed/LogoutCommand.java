/*
 * Two-choice handler that in both cases shows the UI manager's current screen, hides its dialog,
 * opens the chat screen and resets the login timer with -1; the primary choice passes true to
 * showChatScreenFor and the secondary false.
 */
package unnamed;

final class LogoutCommand extends ConfirmScreen {
	private final ChatMidlet owner;

	LogoutCommand(ChatMidlet parent, int type, Dialog parentDialog, String title, String leftLabel, String rightLabel) {
		super(1, parentDialog, title, leftLabel, rightLabel);
		this.owner = parent;
	}
	
	
	@Override
	public final void onPrimary() {
		this.owner.uiManager.showCurrent();
		this.owner.uiManager.getCurrent().hideDialog();
		this.owner.showChatScreenFor(true);
		ChatMidlet.resetLoginTimer(this.owner, -1);
	}
	
	@Override
	public final void onSecondary() {
		this.owner.uiManager.showCurrent();
		this.owner.uiManager.getCurrent().hideDialog();
		this.owner.showChatScreenFor(false);
		ChatMidlet.resetLoginTimer(this.owner, -1);
	}
}
