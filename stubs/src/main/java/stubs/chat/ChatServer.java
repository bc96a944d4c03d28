package stubs.chat;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the chat service that the chat module (unnamed.ChatMidlet, its session
 * unnamed.DataStoreFacade) logs in to on port 5050 of the host the portal's YIP answer names. It
 * listens on loopback only and speaks the client's packets ({@link ChatPacket}). Sign-in is a
 * plain check of name and password against a data file (no authentication scheme); the buddy
 * lists with their groups come from the same file. It does the work for every user logged in:
 * presence and status changes go to the users who have that user in their list, messages (and the
 * buzz, a message "&lt;ding&gt;") go to the addressee, "check online" answers whether a user is
 * logged in (even when invisible), a keep-alive is answered, a log-out tells the buddies. Buddies
 * are added (the other user is asked and answers) and removed; group rooms are opened, joined,
 * declined and left, and their messages go to every user in the room. Changes live in memory
 * only. One handler per service, in {@link ChatSession}.
 *
 * <p>Data file (stubs/data/chat.txt): {@code user|password|group:buddy,buddy;group:buddy}. From the
 * command line: {@code java -cp stubs/target/classes stubs.chat.ChatServer [port [dataFile]]}
 * (defaults 5050 and stubs/data/chat.txt). Every packet is logged on stdout, one line each.
 */
public final class ChatServer {
    public static final int DEFAULT_PORT = 5050;
    /** The status code of a user who is offline or invisible, as the client reads it. */
    static final int OFFLINE = 1515563606;

    /** Account name -> password. */
    final Map<String, String> passwords = new HashMap<>();
    /** Account name -> its groups, each a list of buddy names, in the file's order. */
    final Map<String, Map<String, List<String>>> buddies = new HashMap<>();
    /** The users logged in, by name. */
    final Map<String, ChatSession> online = new ConcurrentHashMap<>();
    /** Buddy requests not answered yet: the user asked -> the users who asked. */
    final Map<String, Set<String>> requests = new ConcurrentHashMap<>();
    /** Group rooms: the room id -> the users in it. */
    final Map<String, Set<String>> rooms = new ConcurrentHashMap<>();
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private final ServerSocket serverSocket;
    private volatile boolean running = true;
    private int nextSessionId = 1;

    /** The users' pictures, USER.png, in the folder pictures beside the data file. */
    final File pictures;

    private ChatServer(int port, File dataFile) throws IOException {
        pictures = new File(dataFile.getAbsoluteFile().getParentFile(), "pictures");
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            passwords.put(f[0], f[1]);
            Map<String, List<String>> groups = new LinkedHashMap<>();
            for (String group : f.length > 2 && !f[2].isEmpty() ? f[2].split(";") : new String[0]) {
                String[] g = group.split(":", 2);
                List<String> names = new ArrayList<>();
                for (String name : g[1].split(",")) {
                    names.add(name.trim());
                }
                groups.put(g[0], names);
            }
            buddies.put(f[0], groups);
        }
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread accept = new Thread(this::acceptLoop, "chat-accept");
        accept.setDaemon(true);
        accept.start();
        log("listening on " + serverSocket.getInetAddress().getHostAddress() + ":" + getPort() + ", data " + dataFile.getAbsolutePath());
    }

    public static ChatServer start(int port, File dataFile) throws IOException {
        return new ChatServer(port, dataFile);
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Closes the server and every connection, as a server that goes down does. */
    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Socket s : clients) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        log("stopped");
    }

    synchronized int newSessionId() {
        return nextSessionId++;
    }

    /** The users whose buddy list holds user. */
    List<ChatSession> watchers(String user) {
        List<ChatSession> list = new ArrayList<>();
        for (ChatSession s : online.values()) {
            for (List<String> group : buddies.get(s.user).values()) {
                if (group.contains(user)) {
                    list.add(s);
                    break;
                }
            }
        }
        return list;
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = serverSocket.accept();
                s.setTcpNoDelay(true);
                clients.add(s);
                ChatSession session = new ChatSession(this, s);
                Thread t = new Thread(() -> {
                    try {
                        session.run();
                    } finally {
                        clients.remove(s);
                    }
                }, "chat-client-" + s.getPort());
                t.setDaemon(true);
                t.start();
            } catch (SocketException e) {
                if (running) {
                    log("accept failed: " + e);
                }
            } catch (IOException e) {
                log("accept failed: " + e);
            }
        }
    }

    static void log(String line) {
        System.out.println("[chat] " + line);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = new File(args.length > 1 ? args[1] : "stubs/data/chat.txt");
        start(port, data);
        Thread.currentThread().join();
    }
}
