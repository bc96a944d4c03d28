package unnamed;

import java.io.IOException;

import sms.AppConfig;
import sms.SmsSender;

/**
 * Account renewal ("Gia hạn") and top-up ("Nạp tiền") form, opened from the buttons of system
 * messages 77 and 78. It shows the SMS syntax ("'<keyword>' gửi <number>", as set by the CNF reply
 * and shown in AboutScreen) and sends that SMS after the usual confirmation.
 */
public final class PaymentForm extends ListScreen {
	private SelectItem sendButton = new SelectItem("Gửi tin nhắn");

	public PaymentForm(MainScreen parent, Message message, String title, byte type) {
		super(parent, title);
		this.message = message;
		this.type = type;
		this.list = new ItemList(getWidth(), getHeight() - this.titleBar.getHeight() - TaskbarMenu.barHeight, this.secondaryFont);
		this.list.setPosition(0, this.titleBar.getHeight());
		this.addChild(this.list);
		this.list.setItems(new String[] { "\u0109ffffffSoạn tin '" + AppConfig.smsKeyword + "' gửi " + AppConfig.smsNumber });
	}

	/**
	 * Adds to the menu without closing it first: show() runs this again when the menu's fire key
	 * reopens the form, before the chosen item is read from the menu.
	 */
	protected final void setupButtons() {
		this.showCommandMenu(this.sendButton);
	}

	public final void onSelect(CommandEvent event) {
		if (event.getCommand() == this.sendButton) {
			this.confirmSendSms(AppConfig.smsNumber);
		} else {
			super.onSelect(event);
		}
	}

	public final void onSmsConfirmed() {
		try {
			SmsSender.sendSms(AppConfig.smsNumber, AppConfig.smsKeyword);
			AlertDialog.show(this, "Đã gửi tin nhắn thành công", (byte) 103, new SelectItem("Đóng"));
		} catch (IOException e) {
			AlertDialog.show(this, "Không gửi được tin nhắn", (byte) 101, new SelectItem("Đóng"));
		} catch (SecurityException e) {
			AlertDialog.show(this, "Không gửi được tin nhắn", (byte) 101, new SelectItem("Đóng"));
		} finally {
			SmsSender.closeConnection();
		}
	}
}
