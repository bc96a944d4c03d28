/*
 * Main contact screen: a filterable contact list above a text box, plus a menu whose ids are
 * handled by onCommand. When Config.sessionLimit is 0 it also shows a side panel and a header with
 * the user's avatar, status icon, name, status text and username. tick compares the box text with
 * the last value seen and pushes any change into the list as its filter, so typing filters
 * contacts on the next tick. Menu commands open further screens on either the tab bar or
 * chat.uiManager.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.SMS;

public final class ContactsScreen extends Dialog {
	private StatusGroupedList contacts;
	private BaseMenu sideMenu;
	private BaseMenu avatarView;
	private TextInputField inputBox;
	private String lastText = "";

	public final void paint(Graphics g) {
		// Without the avatar view (sessionLimit not 0) there is no header to draw.
		if (this.avatarView == null)
			return;
		if (this.chat.avatar != null) {
			g.drawImage(this.chat.avatar, this.avatarView.getX(),
					this.avatarView.getY(), 0);
		}
		g.setColor(16777215);
		g.drawRect(this.avatarView.getX(), this.avatarView.getY(),
				this.avatarView.getWidth(), this.avatarView.getHeight());
		Image status = this.chat.availableIcon;
		// Status code 2 picks the busy icon, 12 the invisible one and anything else the available
		// icon; the same codes drive the status label in onCommand case 11.
		if (this.chat.session.getStatus() == 2)
			status = this.chat.busyIcon;
		else if (this.chat.session.getStatus() == 12)
			status = this.chat.invisibleIcon;
		g.drawImage(status, 5, this.avatarView.getY() + 5, Graphics.VCENTER
				| Graphics.LEFT);
		// Clips the name lines to the area left of the avatar so long status text cannot run under
		// it; the full-screen clip is restored afterwards.
		g.setClip(3, 3, ChatMidlet.getInstance().screen.getWidth()
				- HudRenderer.avatarSize - 5, HudRenderer.avatarSize + 5);
		this.chat.screen.getFont()
				.drawString(
						g,
						new StringBuffer().append(
								this.chat.session.getProfile().displayName)
								.append(" ")
								.append(this.chat.session.getProfile().statusText)
								.toString(),
						5 + this.chat.availableIcon.getWidth() + 5,
						this.avatarView.getY() + 7, Graphics.VCENTER | Graphics.LEFT);
		// The username sits one font line plus 2 pixels below the name line.
		this.chat.screen.getSmallFont().drawString(g, this.chat.username,
				7 + this.chat.availableIcon.getWidth() + 5,
				this.avatarView.getY() + 5 + this.chat.screen.getFont().getHeight()
						+ 2, Graphics.VCENTER | Graphics.LEFT);
		g.setClip(0, 0, ChatMidlet.getInstance().screen.getWidth(),
				ChatMidlet.getInstance().screen.getHeight());
	}

	public ContactsScreen(TabBar tb) {
		super("Yahoo!", tb);
		// Each command id given here is handled by the matching case in onCommand, and sub-entries
		// hang off the node returned by addCommand.
		TreeNode menu = addCommand("Gửi", 5);
		menu.addChild("Gửi cho", 9);
		menu.addChild("Gửi tới nhóm", 8);
		menu.addChild("Gửi tất cả", 10);
		menu = addCommand("Tài khoản", 7);
		menu.addChild("Đổi trạng thái", 11);
		menu.addChild("Thêm bạn", 12);
		menu.addChild("Xóa bạn", 13);
		menu = addCommand("Cài đặt", 21);
		menu.addChild("Hiển thị", 6);
		menu.addChild("Thiết lập chung", 20);
		addCommand("Hướng dẫn", 17);
		addCommand("Đăng xuất", 1);
		addCommand("Socbay iMedia", 22);
		// Id 16 on the right soft key sends keyClear to the text box.
		setRightCommand("Xóa", 16);
		this.inputBox = new TextInputField("txtBox");
		this.inputBox.setEnabled(false);
		this.inputBox.clear();
		this.inputBox.setTheme(ChatMidlet.getInstance().screen);
		// The box sits 30 pixels above the screen bottom and is 26 pixels tall, inside the 30
		// pixels kept free under the list.
		this.inputBox.setBounds(2, ChatMidlet.getInstance().screen.getBottom()
				- 30, ChatMidlet.getInstance().screen.getWidth() - 4, 26);
		addComponent(this.inputBox);
		this.contacts = new ContactListView(this, "100");
		// The list leaves a gap of offset above and below it; e.g. screen height 300 with offset 4
		// gives 300 - 30 - 8 = 262.
		int offset = Config.sessionLimit == 0 ? 4 : 2;
		this.contacts.setBounds(0, this.chat.screen.getY() + offset,
				this.chat.screen.getWidth(), this.chat.screen.getHeight() - 30
						- offset - offset);
		this.contacts.setMode(this.chat.soundMode);
		this.contacts.setExpanded(!this.chat.notifyOnLogin);
		this.contacts.show();
		addComponent(this.contacts);
		this.chat.startBackgroundTask();
		if (Config.sessionLimit == 0) {

			this.sideMenu = new ClientInfoPanel();
			
			// The avatar view takes a square of HudRenderer.avatarSize pixels in the top-right
			// corner, 3 pixels from the right edge and 2 from the top.
			avatarView = new DelegatingItem(this, "avatar", 200);
			avatarView.setBounds(ChatMidlet.getInstance().screen.getWidth()
					- HudRenderer.avatarSize - 3, 2, HudRenderer.avatarSize,
					HudRenderer.avatarSize);
			avatarView.show();
			addComponent(avatarView);
			addComponent(this.sideMenu);
		}
	}

	public final void tick(long time) {
		super.tick(time);
		// Comparing with lastText means setFilter is called only when the text has changed since
		// the previous tick.
		if (!this.inputBox.getText().equals(this.lastText)) {
			this.contacts.setFilter(this.inputBox.getText());
			this.lastText = this.inputBox.getText();
		}
	}

	public final void onCommand(int id) {
		switch (id) {
		case 16:
			this.inputBox.handleKeyPress(KeyCodes.keyClear);
			break;
		case 6:
			SettingsDialog settings = new SettingsDialog(this.tabs,
					this.contacts);
			this.tabs.addItem(settings);
			this.tabs.setCurrent(settings);
			break;
		case 1:
			showDialog(new LogoutConfirmDialog(this, 1, this,
					"Bạn có chắc muốn đăng xuất?", "Có",
					"Không"));
			break;
		case 13:
			// Deleting needs a selected contact; with no selection the command does nothing.
			if (this.contacts.getSelectedKey() != null)
				showDialog(new DeleteConfirmDialog(this, 1, this,
						new StringBuffer().append("Bạn có chắc muốn xoá '")
								.append(this.contacts.getSelectedKey())
								.append("'?").toString(), "Có", "Không"));
			break;
		case 11:
			// Maps the session status code to the label StatusMenu starts from, passed together
			// with the current status message.
			String status = "Đang online";
			if (this.chat.session.getStatus() == 12)
				status = "Ẩn với mọi người";
			else if (this.chat.session.getStatus() == 2)
				status = "Đang bận";
			StatusMenu dlg = new StatusMenu(this.tabs, status,
					this.chat.session.getStatusMessage());
			this.chat.uiManager.addItem(dlg);
			this.chat.uiManager.setCurrent(dlg);
			break;
		case 18:
			AboutScreen dlg3 = new AboutScreen(this.tabs);
			this.tabs.addItem(dlg3);
			this.tabs.setCurrent(dlg3);
			break;
		case 12:
			AddContactScreen dlg2 = new AddContactScreen(this.tabs);
			this.chat.uiManager.addItem(dlg2);
			this.chat.uiManager.setCurrent(dlg2);
			break;
		case 17:
			GuideScreen dlg4 = new GuideScreen(this.tabs);
			this.tabs.addItem(dlg4);
			this.tabs.setCurrent(dlg4);
			break;
		case 20:
			GeneralSettingsScreen general = new GeneralSettingsScreen(this.tabs);
			this.tabs.addItem(general);
			this.tabs.setCurrent(general);
			break;
		case 9:
			GroupSendScreen dlg5 = new GroupSendScreen(this.tabs);
			this.chat.uiManager.addItem(dlg5);
			this.chat.uiManager.setCurrent(dlg5);
			break;
		case 8:
			SendMessageScreen dlg6 = new SendMessageScreen(this.tabs);
			// The new screen is pre-filled with the selected list value when there is one;
			// otherwise it opens empty.
			String selection = this.contacts.getSelectedValue();
			if (selection != null) {
				dlg6.setText(selection);
			}
			this.chat.uiManager.addItem(dlg6);
			this.chat.uiManager.setCurrent(dlg6);
			break;
		case 10:
			SendMessageScreen dlg7 = new SendMessageScreen(this.tabs);
			dlg7.setText("Tất cả");
			this.chat.uiManager.addItem(dlg7);
			this.chat.uiManager.setCurrent(dlg7);
			break;
		case 22:
		{
			SMS.getInstance().open();
			break;
		}
		case 14:
			// Each command 14 shrinks the list by 34 pixels while keeping its position and width.
			this.contacts.setBounds(this.contacts.getX(), this.contacts.getY(),
					this.contacts.getWidth(),
					this.contacts.getHeight() - 30 - 4);
			break;
		default:
			break;
		}
	}

	/**
	 * Helper for other classes: empty text is dropped without sending, and text must not be null.
	 */
	static void sendMessage(ContactsScreen contactsScreen, String text,
			String to) {
		if (text.length() > 0) {
			contactsScreen.chat.uiManager.sendMessage(text, to);
		}
	}

	static StatusGroupedList contactsOf(ContactsScreen contactsScreen) {
		return contactsScreen.contacts;
	}

	public final StatusGroupedList getContacts() {
		return this.contacts;
	}
}
