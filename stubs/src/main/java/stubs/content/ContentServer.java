package stubs.content;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the portal's content server, the vendor server the app's PacketConnection talks
 * to (the "socket://host:port" in AppConfig.serverAddresses), plus the HTTP server-list address
 * (AppConfig.configUrl, fetched by HttpFetcher) that tells the app where that server is. Both
 * listen on loopback only. It speaks the app's framed protocol (see {@link Frame}) and answers
 * each request from the text files of a data directory (stubs/data): handshake (CNF), login,
 * trial, register and recover (ACC, CAC, LPK), menu icons (ICN), update check (UPD), chat host
 * (YIP), service lists, categories, details, dictionary, tables, ads, and music/image preview and
 * download chunks. See {@link PortalSession} for the per-command answers.
 *
 * <p>Start from a test: {@code ContentServer s = ContentServer.start(0, new File("stubs/data"));
 * ... s.getPort() ... s.stop();} (port 0 = any free port; the HTTP port is then free too).
 * From the command line: {@code java -cp stubs/target/classes stubs.content.ContentServer
 * [port [dataDir [httpPort]]]}, or the system properties portal.port, portal.data,
 * portal.httpPort. Defaults: port 35011, data directory stubs/data (or ./data), HTTP port =
 * port + 1. Every request is logged on stdout, one line each.
 */
public final class ContentServer {
    public static final int DEFAULT_PORT = 35011;

    private final PortalData data;
    private final ServerSocket serverSocket;
    private final HttpServer httpServer;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private final Thread acceptThread;
    private final CountDownLatch stopped = new CountDownLatch(1);
    private volatile boolean running = true;

    private ContentServer(int port, int httpPort, File dataDir) throws IOException {
        this.data = new PortalData(dataDir);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        this.serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(loopback, port));
        try {
            this.httpServer = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        } catch (IOException e) {
            serverSocket.close();
            throw e;
        }
        httpServer.createContext("/", this::serveHttp);
        httpServer.start();
        acceptThread = new Thread(this::acceptLoop, "portal-accept-" + getPort());
        acceptThread.setDaemon(true);
        acceptThread.start();
        log("listening on " + getHost() + ":" + getPort() + ", HTTP server list at " + getConfigUrl()
                + ", data " + dataDir.getAbsolutePath());
    }

    /** Starts on loopback; port 0 picks free ports (socket and HTTP); otherwise HTTP is port + 1. */
    public static ContentServer start(int port, File dataDir) throws IOException {
        return start(port, port == 0 ? 0 : port + 1, dataDir);
    }

    public static ContentServer start(int port, int httpPort, File dataDir) throws IOException {
        return new ContentServer(port, httpPort, dataDir);
    }

    /** The bound portal socket port. */
    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** The bound HTTP port of the server-list answer. */
    public int getHttpPort() {
        return httpServer.getAddress().getPort();
    }

    /** The loopback host both servers listen on, e.g. 127.0.0.1. */
    public String getHost() {
        return serverSocket.getInetAddress().getHostAddress();
    }

    /** host:port of the portal socket, as the app's server list holds it. */
    public String getAddress() {
        return getHost() + ":" + getPort();
    }

    /** The URL whose GET answers "host:port|" (the app's AppConfig.configUrl). */
    public String getConfigUrl() {
        return "http://" + getHost() + ":" + getHttpPort() + "/config/imedia/ips";
    }

    /** Closes both servers and every open client connection. Safe to call twice. */
    public void stop() {
        if (!running) {
            return;
        }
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
        httpServer.stop(0);
        try {
            acceptThread.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        log("stopped");
        stopped.countDown();
    }

    public boolean isRunning() {
        return running;
    }

    /** Blocks until {@link #stop()}. */
    public void await() throws InterruptedException {
        stopped.await();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = serverSocket.accept();
                s.setTcpNoDelay(true);
                clients.add(s);
                PortalSession session = new PortalSession(this, data, s);
                Thread t = new Thread(() -> {
                    try {
                        session.run();
                    } finally {
                        clients.remove(s);
                    }
                }, "portal-client-" + s.getPort());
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

    /**
     * The server-list answer: any path ending in "ips" (the app asks for /config/imedia/ips)
     * gets "host:port|" of the portal socket; the update path gets a tiny JAD-like text; other
     * paths (ad and clip links in the data) get a short page naming the path.
     */
    private void serveHttp(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getLocalAddress().getAddress().getHostAddress();
        String body;
        String type = "text/plain; charset=utf-8";
        int status = 200;
        if (path.endsWith("ips")) {
            body = host + ":" + getPort() + "|";
        } else if (path.equals(data.setting("update.path"))) {
            type = "text/vnd.sun.j2me.app-descriptor; charset=utf-8";
            body = "MIDlet-Name: Portal\nMIDlet-Version: " + data.setting("latest.version")
                    + "\nMIDlet-Vendor: Portal stand-in\n";
        } else if (path.equals("/") || path.startsWith("/portal/")) {
            type = "text/html; charset=utf-8";
            body = "<html><body><p>Portal stand-in: " + path + "</p></body></html>";
        } else {
            status = 404;
            body = "not found: " + path;
        }
        log("HTTP " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status + " \"" + body.replace("\n", "\\n") + "\"");
        byte[] bytes = Frame.utf8(body);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void log(String line) {
        System.out.println("[portal] " + line);
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("portal.port", String.valueOf(DEFAULT_PORT)));
        String dir = args.length > 1 ? args[1] : System.getProperty("portal.data");
        if (dir == null) {
            dir = new File("stubs/data/server.txt").isFile() ? "stubs/data" : "data";
        }
        String http = args.length > 2 ? args[2] : System.getProperty("portal.httpPort");
        int httpPort = http != null ? Integer.parseInt(http) : (port == 0 ? 0 : port + 1);
        final ContentServer server = start(port, httpPort, new File(dir));
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        server.await();
    }
}
