package unnamed;

/**
 * Writes one message to several buddies: to "Tất cả", to a group, or to the buddies listed in
 * "Gửi tới" (see UiManager.sendMessage).
 */
public final class SendMessageScreen extends Dialog {
    private final InputField2 toField;
    private final InputField2 textField;

    public SendMessageScreen(TabBar tabBar) {
        super("Gửi tin", tabBar);
        setLeftCommand("Gửi", 1);
        setRightCommand("Hủy", 2);
        setFormBounds(4, chat.screen.getContentTop() + 4, chat.screen.getWidth() - 8, chat.screen.getContentHeight() - 8);
        toField = addField("Gửi tới", 1);
        textField = addField("Nội dung", 2);
    }

    /** The recipients: "Tất cả", a group name, or buddies separated by commas. */
    public final void setText(String to) {
        toField.setText(to);
    }

    public final void onCommand(int id) {
        if (id == 1) {
            ContactsScreen.sendMessage(chat.uiManager.contactsScreen, textField.getText(), toField.getText());
        }
        tabs.setCurrent(tabs.findByName("Yahoo!"));
        tabs.removeByName(dialogName);
    }
}
