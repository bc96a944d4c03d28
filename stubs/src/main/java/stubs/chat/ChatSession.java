package stubs.chat;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One connection to the chat stand-in: the client's packets go to one handler per service. The
 * service and key numbers are the client's (unnamed.DataStoreFacade): 84 login, 85 roster, 1 log-on
 * and 2 log-off of a buddy, 3 status, 6 message, 10 check online, 138 keep-alive, 131 add and 132
 * remove a buddy, 214 a buddy request, 24 and 28 room invitations, 25 join, 26 decline, 27 leave,
 * 29 room message; keys 0 own id, 4 from, 5 to, 6 password, 7 buddy, 10 status code, 13 answer,
 * 14 text, 19 status text, 52 room member, 57 room, 58 invitation text, 65 group, 66 error.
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
        handlers.put(131, this::addBuddy);
        handlers.put(132, p -> groupOf(p.get("7"), true));
        handlers.put(214, this::answerBuddy);
        handlers.put(24, this::invite);
        handlers.put(28, this::invite);
        handlers.put(25, p -> toRoom(p.get("57"), new ChatPacket(25), true));
        handlers.put(26, p -> toRoom(p.get("57"), new ChatPacket(26), false));
        handlers.put(27, p -> toRoom(p.get("57"), new ChatPacket(27), false));
        handlers.put(29, p -> toRoom(p.get("57"), new ChatPacket(29).add("14", p.get("14")), false));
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
                roster.add("7", buddy).add("65", group.getKey())
                        .add("10", s == null ? ChatServer.OFFLINE : s.visibleStatus()).add("19", s == null ? "" : s.statusText);
            }
        }
        send(roster);
        if (status != 12) {
            tellWatchers(1);
        }
        for (String from : server.requests.getOrDefault(user, new HashSet<>())) {
            send(new ChatPacket(214).add("4", from));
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

    /** The group of buddy in this user's list (null when not there); remove takes the buddy out. */
    private String groupOf(String buddy, boolean remove) {
        for (Map.Entry<String, List<String>> group : server.buddies.get(user).entrySet()) {
            if (remove ? group.getValue().remove(buddy) : group.getValue().contains(buddy)) {
                return group.getKey();
            }
        }
        return null;
    }

    /** A packet telling this user that buddy is in the list now: 7, 65 group, 10, 19. */
    private static ChatPacket listed(String group, String buddy, ChatSession s) {
        return new ChatPacket(131).add("7", buddy).add("65", group)
                .add("10", s == null ? ChatServer.OFFLINE : s.visibleStatus()).add("19", s == null ? "" : s.statusText);
    }

    /** 131: the buddy goes into this user's list, and the buddy is asked (now or at its login). */
    private void addBuddy(ChatPacket p) {
        String buddy = p.get("7");
        if (!server.passwords.containsKey(buddy) || buddy.equals(user)) {
            send(new ChatPacket(132).add("7", buddy));
            return;
        }
        if (groupOf(buddy, false) == null) {
            String group = p.get("65").isEmpty() ? "Bạn bè" : p.get("65");
            server.buddies.get(user).computeIfAbsent(group, g -> new ArrayList<>()).add(buddy);
        }
        server.requests.computeIfAbsent(buddy, b -> ConcurrentHashMap.newKeySet()).add(user);
        ChatSession s = server.online.get(buddy);
        if (s != null) {
            s.send(new ChatPacket(214).add("4", user));
        }
    }

    /**
     * 214: the answer to a buddy request (7 who asked, 13 "1" to accept). Accepted, each is in the
     * other's list and sees the other's status; refused, the one who asked loses this user.
     */
    private void answerBuddy(ChatPacket p) {
        String from = p.get("7");
        if (!server.requests.getOrDefault(user, new HashSet<>()).remove(from)) {
            return;
        }
        ChatSession asker = server.online.get(from);
        if (p.get("13").equals("1")) {
            String group = groupOf(from, false);
            if (group == null) {
                group = server.buddies.get(user).isEmpty() ? "Bạn bè" : server.buddies.get(user).keySet().iterator().next();
                server.buddies.get(user).computeIfAbsent(group, g -> new ArrayList<>()).add(from);
            }
            send(listed(group, from, asker));
            if (asker != null) {
                asker.send(listed(asker.groupOf(user, false), user, this));
            }
        } else {
            for (List<String> group : server.buddies.get(from).values()) {
                group.remove(user);
            }
            if (asker != null) {
                asker.send(new ChatPacket(132).add("7", user));
            }
        }
    }

    /** 24 and 28: this user is in the room; each member named (52) is invited. */
    private void invite(ChatPacket p) {
        String room = p.get("57");
        Set<String> members = server.rooms.computeIfAbsent(room, r -> ConcurrentHashMap.newKeySet());
        members.add(user);
        ChatPacket invitation = new ChatPacket(p.service).add("4", user).add("57", room).add("58", p.get("58"));
        List<String> invited = new ArrayList<>();
        for (int i = 0; i < p.fields.size(); i += 2) {
            if (p.fields.get(i).equals("52")) {
                invited.add(p.fields.get(i + 1));
            }
        }
        for (String member : members) {
            invitation.add("52", member);
        }
        for (String name : invited) {
            invitation.add("52", name);
        }
        for (String name : invited) {
            ChatSession s = server.online.get(name);
            if (s != null) {
                s.send(invitation);
            }
        }
    }

    /**
     * Tells the room's other users of this user (4): joining (join adds the user), declining,
     * leaving (takes the user out) or a message.
     */
    private void toRoom(String room, ChatPacket p, boolean join) {
        Set<String> members = server.rooms.get(room);
        if (members == null) {
            return;
        }
        if (join) {
            members.add(user);
        } else if (p.service == 27) {
            members.remove(user);
        }
        p.add("4", user).add("57", room);
        for (String member : members) {
            ChatSession s = server.online.get(member);
            if (s != null && s != this) {
                s.send(p);
            }
        }
    }

    /** Leaving, by a log-out or a broken connection: the buddies see this user go offline. */
    private void logout() {
        for (Map.Entry<String, Set<String>> room : server.rooms.entrySet()) {
            if (user != null && room.getValue().contains(user)) {
                toRoom(room.getKey(), new ChatPacket(27), false);
            }
        }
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
