package stubs.chat;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One connection to the chat stand-in: the client's packets go to one handler per service. The
 * service and key numbers are the client's (unnamed.DataStoreFacade): 84 login, 85 roster, 1 log-on
 * and 2 log-off of a buddy, 3 status, 6 message, 10 check online, 138 keep-alive; keys 0 own id,
 * 4 from, 5 to, 6 password, 7 buddy, 10 status code, 14 text, 19 status text, 65 group, 66 error.
 */
final class ChatSession {
    private interface Handler {
        void handle(ChatPacket p) throws IOException;
    }

    private final ChatServer server;
    private final Socket socket;
    private final OutputStream out;
    private final Map<Integer, Handler> handlers = new HashMap<>();
    /** The account, once logged in. */
    String user;
    private int sessionId;
    /** The status code (0 online, 2 busy, 12 invisible, 99 custom) and its text. */
    private int status;
    private String statusText = "";

    ChatSession(ChatServer server, Socket socket) throws IOException {
        this.server = server;
        this.socket = socket;
        this.out = socket.getOutputStream();
        handlers.put(84, this::login);
        handlers.put(2, p -> socket.close());
        handlers.put(3, this::status);
        handlers.put(6, this::message);
        handlers.put(10, this::checkOnline);
        handlers.put(138, p -> send(new ChatPacket(138)));
        handlers.put(190, this::picture);
    }

    /** 190, asked without logging in: 20 the user's picture (pictures/USER.png beside the data file) in hex, empty when none. */
    private void picture(ChatPacket p) throws IOException {
        File file = new File(server.pictures, p.get("7") + ".png");
        StringBuilder hex = new StringBuilder();
        for (byte b : file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        send(new ChatPacket(190).add("7", p.get("7")).add("20", hex));
    }

    void run() {
        try {
            ChatPacket p;
            while ((p = ChatPacket.read(socket.getInputStream())) != null) {
                ChatServer.log("<- " + (user == null ? "" : user + " ") + p);
                Handler h = handlers.get(p.service);
                if (h != null && (user != null || p.service == 84 || p.service == 190)) {
                    h.handle(p);
                }
            }
        } catch (IOException e) {
            // the connection ended
        } finally {
            logout();
        }
    }

    synchronized void send(ChatPacket p) {
        p.sessionId = sessionId;
        try {
            p.write(out);
            ChatServer.log("-> " + (user == null ? "" : user + " ") + p);
        } catch (IOException e) {
            // the reader sees the connection end
        }
    }

    /** The status code the buddies see: an invisible user looks offline. */
    private int visibleStatus() {
        return status == 12 ? ChatServer.OFFLINE : status;
    }

    /** A packet telling of this user: 7 name, 10 code, 19 text. */
    private ChatPacket presence(int service) {
        return new ChatPacket(service).add("7", user).add("10", visibleStatus()).add("19", statusText);
    }

    private void tellWatchers(int service) {
        for (ChatSession s : server.watchers(user)) {
            if (s != this) {
                s.send(presence(service));
            }
        }
    }

    /** 84: name and password against the data file; the roster, then the buddies are told. */
    private void login(ChatPacket p) throws IOException {
        String name = p.get("0");
        String password = server.passwords.get(name);
        if (password == null || !password.equals(p.get("6"))) {
            send(new ChatPacket(84).add("66", password == null ? 3 : 13));
            return;
        }
        ChatSession old = server.online.get(name);
        if (old != null) {
            // Logged in elsewhere: the old connection is told and closed.
            old.send(new ChatPacket(2).add("66", 42));
            old.socket.close();
        }
        user = name;
        sessionId = server.newSessionId();
        status = p.get("10").equals("12") ? 12 : 0;
        server.online.put(user, this);
        ChatPacket roster = new ChatPacket(85).add("0", user);
        for (Map.Entry<String, List<String>> group : server.buddies.get(user).entrySet()) {
            for (String buddy : group.getValue()) {
                ChatSession s = server.online.get(buddy);
                roster.add("65", group.getKey()).add("7", buddy)
                        .add("10", s == null ? ChatServer.OFFLINE : s.visibleStatus()).add("19", s == null ? "" : s.statusText);
            }
        }
        send(roster);
        if (status != 12) {
            tellWatchers(1);
        }
    }

    /** 3: a new status; going invisible looks like a log-off to the buddies, and back a log-on. */
    private void status(ChatPacket p) {
        boolean wasVisible = status != 12;
        status = Integer.parseInt(p.get("10"));
        statusText = p.get("19");
        boolean visible = status != 12;
        tellWatchers(wasVisible == visible ? 3 : visible ? 1 : 2);
    }

    /** 6: relayed to the addressee when logged in; a buzz is the message "<ding>". */
    private void message(ChatPacket p) {
        ChatSession to = server.online.get(p.get("5"));
        if (to != null) {
            to.send(new ChatPacket(6).add("4", user).add("5", to.user).add("14", p.get("14")));
        }
    }

    /** 10: whether the user is logged in, even when invisible. */
    private void checkOnline(ChatPacket p) {
        ChatSession s = server.online.get(p.get("7"));
        send(new ChatPacket(10).add("7", p.get("7")).add("10", s == null ? ChatServer.OFFLINE : s.status));
    }

    /** Leaving, by a log-out or a broken connection: the buddies see this user go offline. */
    private void logout() {
        if (user != null && server.online.remove(user, this)) {
            if (status != 12) {
                status = 12;
                tellWatchers(2);
            }
        }
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
