/*
 * Builds a dialog tab holding one text panel with a bold name line and a version line read from
 * the application descriptor; its only command returns to the main tab and removes this dialog's
 * own tab.
 */
package unnamed;

/**
 * The "Giới thiệu" tab: the name and version of the chat client.
 */
public final class AboutScreen extends Dialog {

    public AboutScreen(TabBar tabBar) {
        super("Giới thiệu", tabBar);
        setRightCommand("Đóng", 1);
        String version = chat.midlet.getAppProperty("MIDlet-Version");
        TextPanel text = new TextPanel("about");
        text.setBounds(4, chat.screen.getContentTop() + 4, chat.screen.getWidth() - 8, chat.screen.getContentHeight() - 8);
        text.show();
        text.addWrappedText("Yahoo! Messenger", chat.screen.getBoldFont(), 1, 1);
        // A descriptor without MIDlet-Version shows the label with nothing after it instead of the
        // text null.
        text.addWrappedText("Phiên bản " + (version == null ? "" : version), chat.screen.getFont(), 1, 1);
        addComponent(text);
    }

    public final void onCommand(int id) {
        tabs.setCurrent(tabs.findByName("Yahoo!"));
        tabs.removeByName(dialogName);
    }
}
