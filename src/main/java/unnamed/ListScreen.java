package unnamed;

import sms.ScreenManager;

/**
 * A titled screen over one list (the detail and table views): the title bar on top, the content
 * below it, "Đóng" in the menu and "Trở lại" on the right soft key. Subclasses fill the menu in
 * setupButtons(), which the first show() runs.
 */
public class ListScreen extends MainScreen {
	protected MainScreen parent;
	/** The same screen as parent, under the name the other version's SelectScreen reads. */
	protected MainScreen parentScreen;
	protected byte type;
	protected ItemList list;
	protected TitleBar titleBar;
	protected Message message;
	protected SelectItem backButton = new SelectItem("Trở lại");
	private boolean buttonsBuilt = false;

	public ListScreen(MainScreen parent, String title) {
		this.parent = parent;
		this.parentScreen = parent;
		this.clockEnabled = false;
		this.getStyle().setBackground(new ColorStyle(0x181818));
		this.titleBar = new TitleBar(title, this.getWidth());
		this.titleBar.setVisible(true);
		this.addChild(this.titleBar);
	}

	public void show() {
		// Built at the first show only: a command chosen in the menu shows this screen again
		// while the menu still reads its rows.
		if (!this.buttonsBuilt) {
			this.buttonsBuilt = true;
			this.setupButtons();
			this.showCommandMenu(this.closeButton);
			this.getToolbar().setRightText("Trở lại");
		}
		super.show();
	}

	protected void setupButtons() {
	}

	/**
	 * Back to the screen that opened this one.
	 */
	public void closeScreen() {
		this.parent.show();
		ScreenManager.getScreenStack().removeElement(this);
	}

	public final void goBack() {
		this.closeScreen();
	}

	protected final void add(Widget2 widget) {
		this.addChild(widget);
	}

	protected void onBackKey() {
		this.closeScreen();
	}

	public void handleSoftKey(int key) {
		if (key == ScreenManager.keySoftRight) {
			this.onBackKey();
		} else if (key == ScreenManager.keySoftLeft) {
			super.handleSoftKey(key);
		} else if (this.list != null) {
			this.list.handleKeyPressed(key);
		}
	}
}
