/*
 * Each check box and the theme choice start from a field of chat, and onCommand writes them back
 * only for "Đồng ý". Either command then returns to the "Yahoo!" tab and removes this one.
 */
package unnamed;

/**
 * "Thiết lập chung": the chat settings kept in the record store chat_cfg (pictures, Vietnamese
 * typing by default, colour theme). "Đồng ý" applies and saves them.
 */
public final class GeneralSettingsScreen extends Dialog {
    private static final String[] THEMES = {"1", "2", "3", "4"};
    private final OptionItem ownAvatar;
    private final OptionItem buddyAvatars;
    private final OptionItem vietnamese;
    private final ChoiceList theme;

    public GeneralSettingsScreen(TabBar tabBar) {
        super("Thiết lập chung", tabBar);
        setLeftCommand("Đồng ý", 1);
        setRightCommand("Hủy", 2);
        setFormBounds(4, chat.screen.getContentTop() + 4, chat.screen.getWidth() - 8, chat.screen.getContentHeight() - 8);
        ownAvatar = addCheckBox("Hiện ảnh của tôi", 1);
        ownAvatar.setChecked(chat.showOnline);
        buddyAvatars = addCheckBox("Hiện ảnh bạn bè", 2);
        buddyAvatars.setChecked(chat.showTyping);
        vietnamese = addCheckBox("Gõ tiếng Việt", 3);
        vietnamese.setChecked(chat.autoLogin);
        theme = addChoice("Giao diện", 4, THEMES);
        // A stored fontSize outside 0 to 3 falls back to the first theme.
        theme.select(THEMES[chat.fontSize >= 0 && chat.fontSize < THEMES.length ? chat.fontSize : 0]);
    }

    public final void onCommand(int id) {
        if (id == 1) {
            chat.showOnline = ownAvatar.isChecked();
            chat.showTyping = buddyAvatars.isChecked();
            chat.autoLogin = vietnamese.isChecked();
            // Finds the index of the chosen label; if no label matches, fontSize keeps its old
            // value.
            for (byte i = 0; i < THEMES.length; i++) {
                if (THEMES[i].equals(theme.getSelected())) {
                    chat.fontSize = i;
                }
            }
            // The new theme is set and the tab and header images are set to null before the
            // settings are saved.
            chat.screen.setTheme(chat.fontSize);
            chat.screen.activeTabImage = null;
            chat.screen.alertTabImage = null;
            chat.screen.headerImage = null;
            chat.saveSettings();
        }
        // Runs for "Hủy" as well, which leaves every setting unchanged.
        tabs.setCurrent(tabs.findByName("Yahoo!"));
        tabs.removeByName(dialogName);
    }
}
