package unnamed;

import java.util.Vector;

import javax.microedition.io.SocketConnection;
import javax.microedition.lcdui.Image;

/**
 * The chat-service session of one login: the account record, the profile and status, and the
 * socket to the chat server. Only connecting is done here: the chat protocol's requests (login,
 * roster, messages, status, conferences, buddy requests) are not implemented, so they send
 * nothing, and a failed connection is reported through ChatMidlet.showConnectError.
 */
public final class DataStoreFacade implements Runnable {
    /** Bytes sent and received by all sessions. */
    private static int byteCount = 0;
    private final ChatMidlet chat;
    private SocketConnection connection;
    private String host;
    private int port;

    /* the account record (getRecords) */
    public String username = "";
    public String password = "";
    public boolean loggedIn;
    private boolean hidden;

    /* the profile (getProfile) */
    public String id = "";
    public String displayName = "";
    public String statusText = "";

    private int status = 0;
    private String statusMessage = "";

    public DataStoreFacade(ChatMidlet chat) {
        this.chat = chat;
    }

    /** Logs in: keeps the account and connects in the background. */
    public final void saveRecord(String host, int port, byte version, String clientVersion, String user, String pass, boolean hidden) {
        this.host = host;
        this.port = port;
        this.username = user;
        this.password = pass;
        this.hidden = hidden;
        this.id = user;
        this.displayName = user;
        this.status = hidden ? 12 : 0;
        new Thread(this).start();
    }

    public final void run() {
        try {
            connection = ConnectionFactory.openSocket(new StringBuffer("socket://").append(host).append(":").append(port).toString());
        } catch (Exception e) {
            connection = null;
            chat.showConnectError();
        }
    }

    public final DataStoreFacade getRecords() {
        return this;
    }

    public final DataStoreFacade getProfile() {
        return this;
    }

    /** The account of this session, for logging in again. */
    public final ItemData getSelectedAccount() {
        ItemData item = new ItemData();
        item.user = username;
        item.password = password;
        item.server = hidden;
        return item;
    }

    public final int getStatus() {
        return status;
    }

    public final String getStatusMessage() {
        return statusMessage;
    }

    public final void setStatus(String message, int code) {
        this.statusMessage = message;
        this.status = code;
        this.statusText = message;
    }

    public final void putString(String to, String message) {
    }

    public final void sendGroupText(String message, String room) {
    }

    public final void keepAlive() {
    }

    public final void reconnect() {
        close();
        new Thread(this).start();
    }

    public final void checkOnline(String user) {
    }

    public final void addContact(String user, String group) {
    }

    public final void removeContact(String user) {
    }

    public final void answerContact(String user, boolean accept) {
    }

    public final void leaveConference(String room) {
    }

    public final void joinConference(String room, boolean accept) {
    }

    public final void inviteToConference(String user, String message, String room) {
    }

    public final void createConference(String host, String inviter, String message, Vector members, String room) {
    }

    public final void close() {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (Exception e) {
        }
        connection = null;
        loggedIn = false;
    }

    public static int getVersion() {
        return byteCount;
    }

    /** Buddy pictures come from the chat service; none can be had without it. */
    public static Image loadAvatar(String user, int w, int h) {
        return null;
    }

    public static Image loadImage(String user, int w, int h) {
        return null;
    }
}
