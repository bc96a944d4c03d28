package unnamed;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.SocketConnection;
import javax.microedition.lcdui.Image;

/**
 * The chat-service session of one login: the account record, the profile and status, and the
 * socket to the chat server, which speaks PacketCodec's packets. A reader thread queues each
 * packet that arrives; the chat's frame step (ChatMidlet.update) hands them to the chat's
 * callbacks through dispatch, on the thread that also runs its keys and painting.
 * <p>
 * Services: 84 login (0 user, 6 password, 135 client version, 10 first status; an answer with
 * 66 = error code is a refusal), 85 the roster after a login (0 own id, then per buddy 7 name, 65
 * group, 10 status code, 19 status text), 1 a buddy logged on and 2 logged off (7, 10, 19; a
 * logoff with 66 = 42 is this account logged in elsewhere), 3 a status change (10, 19 sent; 7,
 * 10, 19 received), 6 a message (5 to, 14 text sent; 4 from, 14 text received), 10 check online
 * (7 asked; 7, 10 answered), 138 keep-alive.
 * Buddies: 131 add (7, 65 sent; received, 7, 65, 10, 19: the buddy is in the list now), 132 remove
 * (7), 214 a buddy request (4 from received; 7, 13 = 1 or 0 for the answer sent).
 * Group rooms (57 room): 24 an invitation (52 each member, 58 text sent; 4 inviter, 52 members, 58
 * received), 28 an invitation to a room already open, 25 join, 26 decline, 27 leave (4 who,
 * received), 29 a message (14 text; 4 from received).
 */
public final class DataStoreFacade implements Runnable {
    static final int LOGON = 1, LOGOFF = 2, STATUS = 3, MESSAGE = 6, CHECK_ONLINE = 10, LOGIN = 84, ROSTER = 85, PING = 138;
    static final int ADD_BUDDY = 131, REMOVE_BUDDY = 132, BUDDY_REQUEST = 214;
    static final int ROOM_INVITE = 24, ROOM_JOIN = 25, ROOM_DECLINE = 26, ROOM_LEAVE = 27, ROOM_ADD_INVITE = 28, ROOM_MESSAGE = 29;
    /** Queued in place of a packet: the connection could not be made, or it broke. */
    private static final int CONNECT_FAILED = -1, DROPPED = -2;
    /** The status code of a buddy who is offline (or invisible). */
    static final int OFFLINE = 1515563606;
    /** Bytes sent and received by all sessions. */
    private static int byteCount = 0;
    private final ChatMidlet chat;
    private SocketConnection connection;
    private OutputStream out;
    private String host;
    private int port;
    private byte version;
    private String clientVersion;
    /** Packets received and not yet dispatched. */
    private final Vector incoming = new Vector();
    /** Set by close: nothing more is sent or dispatched. */
    private volatile boolean closed;
    /** The session id the server gave, sent back in every packet. */
    private byte[] sessionId = new byte[4];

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
    public final void login(String host, int port, byte version, String clientVersion, String user, String pass, boolean hidden) {
        this.host = host;
        this.port = port;
        this.version = version;
        this.clientVersion = clientVersion;
        this.username = user;
        this.password = pass;
        this.hidden = hidden;
        this.id = user;
        this.displayName = user;
        this.status = hidden ? 12 : 0;
        new Thread(this).start();
    }

    /** Connects, sends the login, then queues every packet until the connection ends. */
    public final void run() {
        DataInputStream in;
        try {
            connection = ConnectionFactory.openSocket(new StringBuffer("socket://").append(host).append(":").append(port).toString());
            in = connection.openDataInputStream();
            out = connection.openOutputStream();
            if (closed) {
                // cancelled while connecting
                close();
                return;
            }
        } catch (Exception e) {
            incoming.addElement(event(CONNECT_FAILED));
            return;
        }
        Packet login = packet(LOGIN);
        login.addField("0", username);
        login.addField("6", password);
        login.addField("135", clientVersion);
        login.addField("10", String.valueOf(status));
        send(login);
        try {
            while (!closed) {
                byte[] header = new byte[20];
                in.readFully(header);
                int length = (header[8] & 0xFF) << 8 | header[9] & 0xFF;
                byte[] buffer = new byte[20 + length];
                System.arraycopy(header, 0, buffer, 0, 20);
                in.readFully(buffer, 20, length);
                byteCount += buffer.length;
                Packet p = PacketCodec.decodePacket(buffer);
                if (p != null) {
                    incoming.addElement(p);
                }
            }
        } catch (Exception e) {
            incoming.addElement(event(DROPPED));
        }
    }

    private static Packet event(int kind) {
        Packet p = new Packet();
        p.service = kind;
        return p;
    }

    private Packet packet(int service) {
        Packet p = new Packet();
        p.type = version;
        p.service = service;
        p.headerBytes = sessionId;
        return p;
    }

    /** Sends a packet; a failure is left to the reader, which then sees the connection end. */
    private synchronized void send(Packet p) {
        if (out == null || closed) {
            return;
        }
        try {
            byte[] bytes = PacketCodec.encodePacket(p);
            out.write(bytes);
            out.flush();
            byteCount += bytes.length;
        } catch (Exception e) {
        }
    }

    /** Hands the packets received so far to the chat; called on each frame of the chat. */
    public final void dispatch() {
        while (incoming.size() > 0) {
            Packet p = (Packet) incoming.firstElement();
            incoming.removeElementAt(0);
            if (closed) {
                // logged out, cancelled or refused: the rest is dropped
            } else if (p.service == CONNECT_FAILED) {
                close();
                chat.showConnectError();
            } else if (p.service == DROPPED) {
                close();
                chat.showReconnectPrompt(false);
            } else {
                receive(p);
            }
        }
    }

    private void receive(Packet p) {
        switch (p.service) {
        case LOGIN:
            // Only a refusal answers the login packet; an accepted login gets the roster.
            close();
            chat.showLoginFailed();
            break;
        case ROSTER:
            sessionId = p.headerBytes;
            id = p.getField("0");
            loggedIn = true;
            ItemData roster = new ItemData();
            roster.presences = presences(p);
            chat.resetChatList();
            chat.onRosterLoaded(roster);
            break;
        case LOGON:
        case LOGOFF:
            if (p.getField("66").equals("42")) {
                close();
                chat.showReconnectPrompt(true);
                break;
            }
            Vector buddies = presences(p);
            for (int i = 0; i < buddies.size(); i++) {
                PresenceInfo buddy = (PresenceInfo) buddies.elementAt(i);
                chat.onPresenceChange(buddy);
                chat.notifyPresence(buddy.name, buddy.code != OFFLINE);
            }
            break;
        case STATUS:
            buddies = presences(p);
            for (int i = 0; i < buddies.size(); i++) {
                chat.onPresenceChange((PresenceInfo) buddies.elementAt(i));
            }
            break;
        case MESSAGE:
            chat.showIncomingMessage(p.getField("4"), p.getField("14"));
            break;
        case CHECK_ONLINE:
            chat.notifyPresence(p.getField("7"), Integer.parseInt(p.getField("10")) != OFFLINE);
            break;
        case ADD_BUDDY:
            buddies = presences(p);
            StatusGroupedList contacts = chat.uiManager.contactsScreen.getContacts();
            for (int i = 0; i < buddies.size(); i++) {
                PresenceInfo buddy = (PresenceInfo) buddies.elementAt(i);
                if (contacts.hasItem(buddy.name)) {
                    contacts.updateItem(buddy.name, buddy.status, buddy.code);
                } else {
                    contacts.addItem(buddy.name, buddy.name, buddy.status, buddy.code, buddy.group);
                }
            }
            break;
        case REMOVE_BUDDY:
            chat.uiManager.contactsScreen.getContacts().removeItem(p.getField("7"));
            break;
        case BUDDY_REQUEST:
            chat.confirmAddContact(p.getField("4"));
            break;
        case ROOM_INVITE:
        case ROOM_ADD_INVITE:
            RoomInvite room = new RoomInvite(p.getField("57"));
            room.addUnique(p.getField("4"));
            for (int i = 0; i < p.entries.size(); i++) {
                HeaderPair pair = (HeaderPair) p.entries.elementAt(i);
                if (pair.name.equals("52") && !pair.value.equals(id)) {
                    room.addUnique(pair.value);
                }
            }
            chat.inviteToGroupChat(p.getField("4"), room);
            break;
        case ROOM_JOIN:
            chat.showGroupJoin(p.getField("4"), p.getField("57"));
            break;
        case ROOM_DECLINE:
            chat.showGroupMemberEvent(p.getField("4"), "", p.getField("57"));
            break;
        case ROOM_LEAVE:
            chat.showGroupLeave(p.getField("4"), p.getField("57"));
            break;
        case ROOM_MESSAGE:
            chat.showMessageFrom(p.getField("57"), p.getField("14"), p.getField("4"));
            break;
        }
    }

    /** The buddies of a packet: each key 7 starts one, and the 10, 19 and 65 after it fill it. */
    private static Vector presences(Packet p) {
        Vector list = new Vector();
        PresenceInfo buddy = null;
        for (int i = 0; i < p.entries.size(); i++) {
            HeaderPair pair = (HeaderPair) p.entries.elementAt(i);
            if (pair.name.equals("7")) {
                buddy = new PresenceInfo();
                buddy.name = pair.value;
                list.addElement(buddy);
            } else if (buddy != null && pair.name.equals("10")) {
                buddy.code = Integer.parseInt(pair.value);
            } else if (buddy != null && pair.name.equals("19")) {
                buddy.status = pair.value;
            } else if (buddy != null && pair.name.equals("65")) {
                buddy.group = pair.value;
            }
        }
        return list;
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
        item.hiddenLogin = hidden;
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
        Packet p = packet(STATUS);
        p.addField("10", String.valueOf(code));
        p.addField("19", message);
        send(p);
    }

    public final void sendText(String to, String message) {
        Packet p = packet(MESSAGE);
        p.addField("1", id);
        p.addField("5", to);
        p.addField("14", message);
        send(p);
    }

    public final void sendGroupText(String message, String room) {
        Packet p = packet(ROOM_MESSAGE);
        p.addField("57", room);
        p.addField("14", message);
        send(p);
    }

    public final void keepAlive() {
        send(packet(PING));
    }

    public final void reconnect() {
        close();
        closed = false;
        new Thread(this).start();
    }

    public final void checkOnline(String user) {
        Packet p = packet(CHECK_ONLINE);
        p.addField("7", user);
        send(p);
    }

    public final void addContact(String user, String group) {
        Packet p = packet(ADD_BUDDY);
        p.addField("7", user);
        p.addField("65", group);
        send(p);
    }

    public final void removeContact(String user) {
        Packet p = packet(REMOVE_BUDDY);
        p.addField("7", user);
        send(p);
    }

    public final void answerContact(String user, boolean accept) {
        Packet p = packet(BUDDY_REQUEST);
        p.addField("7", user);
        p.addField("13", accept ? "1" : "0");
        send(p);
    }

    public final void leaveConference(String room) {
        Packet p = packet(ROOM_LEAVE);
        p.addField("57", room);
        send(p);
    }

    public final void joinConference(String room, boolean accept) {
        Packet p = packet(accept ? ROOM_JOIN : ROOM_DECLINE);
        p.addField("57", room);
        send(p);
    }

    public final void inviteToConference(String user, String message, String room) {
        Packet p = packet(ROOM_ADD_INVITE);
        p.addField("57", room);
        p.addField("52", user);
        p.addField("58", message);
        send(p);
    }

    /** Opens the room with this user in it and invites the members. */
    public final void createConference(String host, String inviter, String message, Vector members, String room) {
        Packet p = packet(ROOM_INVITE);
        p.addField("57", room);
        for (int i = 0; i < members.size(); i++) {
            p.addField("52", (String) members.elementAt(i));
        }
        p.addField("58", message);
        send(p);
    }

    /** Logs out (when logged in) and closes the connection; nothing more is dispatched. */
    public final void close() {
        if (loggedIn) {
            send(packet(LOGOFF));
        }
        closed = true;
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (Exception e) {
        }
        connection = null;
        loggedIn = false;
    }

    public static int getByteCount() {
        return byteCount;
    }

    /** A user's picture (loadImage), asked on a connection of its own. */
    static final int PICTURE = 190;

    /** The user's own picture, as loadImage. */
    public static Image loadAvatar(String user, int w, int h) {
        return loadImage(user, w, h);
    }

    /**
     * A user's picture, or null when the server has none: asked on a connection of its own to the
     * chat server (service 190: 7 the user; the answer's 20 is the PNG in hex). The server keeps
     * the pictures at the list's size, w x h.
     */
    public static Image loadImage(String user, int w, int h) {
        DataStoreFacade session = ChatMidlet.getInstance().session;
        SocketConnection c = null;
        try {
            c = ConnectionFactory.openSocket(new StringBuffer("socket://").append(session.host).append(":").append(session.port).toString());
            Packet ask = session.packet(PICTURE);
            ask.addField("7", user);
            OutputStream out = c.openOutputStream();
            out.write(PacketCodec.encodePacket(ask));
            out.flush();
            DataInputStream in = c.openDataInputStream();
            byte[] buffer = new byte[20];
            in.readFully(buffer);
            byte[] packet = new byte[20 + ((buffer[8] & 0xFF) << 8 | buffer[9] & 0xFF)];
            System.arraycopy(buffer, 0, packet, 0, 20);
            in.readFully(packet, 20, packet.length - 20);
            byteCount += packet.length;
            String hex = PacketCodec.decodePacket(packet).getField("20");
            byte[] png = new byte[hex.length() / 2];
            for (int i = 0; i < png.length; i++) {
                png[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return Image.createImage(png, 0, png.length);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                c.close();
            } catch (Exception e) {
            }
        }
    }
}
