package unnamed;

import java.util.Vector;

/**
 * The chat module's page: its tabs, the contact list tab, and the routing of messages to chat
 * tabs. Building it makes it the chat's uiManager and shows the login tab.
 */
public final class UiManager extends TabBar {
    /** Set once the first login tab has been shown, so the auto-login question is asked once. */
    public static boolean autoLoginSuppressed = false;
    /** Entries of the current session; emptied when a new session starts. */
    public Vector entries = new Vector();
    /** The contact list tab; made by ChatMidlet.resetChatList when a session logs in. */
    public ContactsScreen contactsScreen;
    /** Ids of the open group rooms. */
    public Vector groupRooms = new Vector();
    private final ChatMidlet chat;

    public UiManager() {
        chat = ChatMidlet.getInstance();
        chat.uiManager = this;
        addItem(new LoginScreen3(this));
        autoLoginSuppressed = true;
    }

    /** Shows a status line in the chat tab of user, if one is open. */
    public final void addStatusMessage(String text, String user) {
        Dialog tab = findByName(user);
        if (tab instanceof ChatScreen) {
            ((ChatScreen) tab).receiveMessage("", text);
        }
    }

    /** Shows a message in the chat tab of from, opening the tab if needed. */
    public final void receiveMessage(String from, String display, String text) {
        ChatScreen tab = findChat(from, display);
        tab.receiveMessage(display, text);
        if (getCurrent() != tab) {
            tab.unread = true;
        }
    }

    /** Opens (or selects) the chat tab of id. */
    public final void openChat(String id, String title) {
        setCurrent(findChat(id, title));
    }

    private ChatScreen findChat(String id, String title) {
        Dialog tab = findByName(id);
        if (tab instanceof ChatScreen) {
            return (ChatScreen) tab;
        }
        ChatScreen chatTab = new ChatScreen(id, this);
        chatTab.setTitle(title);
        addItem(chatTab);
        return chatTab;
    }

    /**
     * Sends text to "Tất cả" (every contact), to a group name (its members), or to a list of
     * contacts separated by commas.
     */
    public final void sendMessage(String text, String to) {
        Vector names = new Vector();
        Vector groups = StatusGroupedList.getGroups(contactsScreen.getContacts());
        for (int i = 0; i < groups.size(); i++) {
            ItemGroup group = (ItemGroup) groups.elementAt(i);
            if (to.equals("Tất cả") || to.equals(group.name)) {
                for (int j = 0; j < group.items.size(); j++) {
                    names.addElement(group.getItem(j).label);
                }
            }
        }
        if (names.size() == 0) {
            int start = 0;
            while (start <= to.length()) {
                int end = to.indexOf(',', start);
                if (end < 0) end = to.length();
                String name = to.substring(start, end).trim();
                if (name.length() > 0) names.addElement(name);
                start = end + 1;
            }
        }
        for (int i = 0; i < names.size(); i++) {
            chat.sendMessage((String) names.elementAt(i), text);
        }
    }
}
