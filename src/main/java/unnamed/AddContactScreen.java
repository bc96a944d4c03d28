/*
 * Dialog tab that takes a login name and a group, sends an add request, and adds a local offline
 * entry if the name is not listed yet; either command then returns to the main tab and removes
 * this tab.
 */
package unnamed;

/**
 * "Thêm bạn": asks the server to add a buddy to a group, and lists the buddy as offline until
 * its presence arrives.
 */
public final class AddContactScreen extends Dialog {
    private final InputField2 nameField;
    private final InputField2 groupField;

    public AddContactScreen(TabBar tabBar) {
        super("Thêm bạn", tabBar);
        setLeftCommand("Đồng ý", 1);
        setRightCommand("Hủy", 2);
        setFormBounds(4, chat.screen.getContentTop() + 4, chat.screen.getWidth() - 8, chat.screen.getContentHeight() - 8);
        nameField = addField("Tên đăng nhập", 1);
        nameField.setConstraints(1);
        groupField = addField("Nhóm", 2);
        String[] groups = chat.uiManager.contactsScreen.getContacts().getGroupNames();
        // With no groups yet the group field starts empty.
        if (groups.length > 0) {
            groupField.setText(groups[0]);
        }
    }

    public final void onCommand(int id) {
        if (id == 1) {
            // The name is trimmed and lower-cased, so " Bob " is sent and stored as "bob"; an
            // empty result returns early, which leaves the dialog open.
            String name = nameField.getText().trim().toLowerCase();
            if (name.length() == 0) {
                return;
            }
            chat.session.addContact(name, groupField.getText());
            StatusGroupedList contacts = chat.uiManager.contactsScreen.getContacts();
            // The hasItem check keeps a second entry out when the name is already listed.
            if (!contacts.hasItem(name)) {
                contacts.addItem(name, name, "", 1515563606, groupField.getText());
            }
        }
        tabs.setCurrent(tabs.findByName("Yahoo!"));
        tabs.removeByName(dialogName);
    }
}
