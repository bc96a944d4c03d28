package stubs.content;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * One app connection to the content server stand-in: reads request frames, logs each on one
 * line, and answers through a table keyed by command code (add an entry to {@link #handlers} to
 * serve a new code). Any other code sent with type 0 whose data has a lists/CODE.txt file gets
 * list rows. Answers follow the app's reply dispatch (PacketConnection.run): notices 60-70,
 * status dialogs 113-119, system messages 71-80, list rows as type-0 packets.
 */
final class PortalSession implements Runnable {
    /** Requests the app sends without waiting for an answer. */
    static final Set<String> NO_REPLY = new HashSet<>(Arrays.asList(
            "CPM", "PRM", "LAV", "LUS", "LOG", "BET", "TIP", "ACT"));

    /** Item and message separator of the app (AppConfig.separator). */
    static final String SEP = "&&";
    /** The app's second-level separator, U+00A1. */
    static final String INV = "\u00A1";
    static final int NOTICE_OK = 70;
    static final int NOTICE_FAIL = 61;
    static final int STATUS_CLOSE = 113;
    /** System messages: the subscription has run out ("Gia hạn"), no credit left ("Nạp tiền"). */
    static final int SYSTEM_RENEW = 77;
    static final int SYSTEM_TOP_UP = 78;
    private static final int WAV_HEADER = 44;

    interface Handler {
        void handle(Frame request) throws IOException;
    }

    /** False: the billing stand-in answers a purchase (BUY) unpaid. Only a test sets it to true. */
    private static boolean paid = false;

    private final ContentServer server;
    private final PortalData data;
    private final Socket socket;
    private final String host;
    private OutputStream out;
    private final Map<String, Handler> handlers = new HashMap<>();

    /** The file of the running music download (MSC/3 → MSC/4), and image download (IMG/2 → IMG/3). */
    private File songDownload;
    private File imageDownload;
    /** The song of the running preview (MSC/1 → MSC/2). */
    private File lastPreview;
    /** The account logged in on this connection (accounts.txt row), null before a login or for a trial. */
    private String[] account;

    PortalSession(ContentServer server, PortalData data, Socket socket) {
        this.server = server;
        this.data = data;
        this.socket = socket;
        this.host = socket.getLocalAddress().getHostAddress();
        handlers.put("CNF", this::config);
        handlers.put("ACC", this::login);
        handlers.put("CAC", this::register);
        handlers.put("LPK", this::recover);
        handlers.put("ICN", this::icons);
        handlers.put("UPD", this::update);
        handlers.put("YIP", this::chatHost);
        handlers.put("MSC", this::music);
        handlers.put("IMG", this::image);
        handlers.put("RBT", this::ringback);
        handlers.put("CTG", this::categories);
        handlers.put("DTL", this::detail);
        handlers.put("MBX", this::detail);
        handlers.put("TSC", this::detail);
        handlers.put("BXH", this::table);
        handlers.put("DIC", this::dictionary);
        handlers.put("STK", this::stocks);
        handlers.put("ADV", this::ad);
        handlers.put("MBG", this::games);
        handlers.put("BUY", this::buy);
        handlers.put("FBG", r -> {
            if (r.type == 3) {
                log("   (no reply expected)");
            } else {
                log("   (no FBG data in the stand-in)");
            }
        });
    }

    public void run() {
        String peer = socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
        ContentServer.log("connect " + peer);
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            out = new BufferedOutputStream(socket.getOutputStream());
            Frame request;
            while ((request = Frame.read(in)) != null) {
                log("<- " + request.describe());
                try {
                    dispatch(request);
                } catch (RuntimeException e) {
                    log("   error answering " + request.command + ": " + e);
                    e.printStackTrace(System.out);
                }
            }
        } catch (EOFException | SocketException e) {
            // closed by the app or by stop()
        } catch (IOException e) {
            log("connection error: " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            ContentServer.log("disconnect " + peer);
        }
    }

    private void dispatch(Frame r) throws IOException {
        if (refusedAsUnpaid(r)) {
            return;
        }
        if (NO_REPLY.contains(r.command)) {
            log("   (no reply expected)");
            return;
        }
        Handler h = handlers.get(r.command);
        if (h != null) {
            h.handle(r);
        } else if (r.type == 0 && data.list(r.command) != null) {
            list(r);
        } else {
            log("   (no answer for " + r.command + "/" + r.type + ")");
        }
    }

    private synchronized void send(Frame f) throws IOException {
        log("-> " + f.describe());
        f.write(out);
    }

    private void sendText(String command, int type, String text) throws IOException {
        send(Frame.text(command, type, text));
    }

    /** A status dialog with a Close button (type 113), for "nothing found" answers. */
    private void sendStatus(String command, String text) throws IOException {
        sendText(command, STATUS_CLOSE, text);
    }

    private void log(String line) {
        ContentServer.log("[" + socket.getPort() + "] " + line);
    }

    /** Splits on '|', keeping empty fields. */
    private static String[] fields(Frame r) {
        return r.text().split("\\|", -1);
    }

    private static String field(String[] f, int i) {
        return i < f.length ? f[i].trim() : "";
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Fills {http} (this machine's HTTP answer, http://host:port) and {date} (today) in data text. */
    private String expand(String s) {
        return s.replace("{http}", "http://" + host + ":" + server.getHttpPort()).replace("{date}", today());
    }

    private static String today() {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(new Date());
    }

    /** Makes a data value safe inside a '|'-separated reply. */
    private static String plain(String s) {
        return s.replace('|', '/');
    }

    // ---- handshake and login ---------------------------------------------------------------

    /** CNF/0 "upd¡sort¡col¡mode|protoVer¡token¡W¡H" → CNF/1 with the 11 settings fields. */
    private void config(Frame r) throws IOException {
        StringBuilder ids = new StringBuilder();
        for (String[] m : data.menu) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(m[0]);
        }
        File probe = new File(data.dir, data.setting("probe.file"));
        String[] cnf = {
            ids.toString(),
            host + ":" + server.getPort(),
            host,
            today(),
            plain(data.setting("share.text")),
            "http://" + host + ":" + server.getHttpPort() + "/config/imedia/ips",
            plain(data.setting("sms.keyword")),
            plain(data.setting("sms.shortcode")),
            String.valueOf(data.intSetting("chunk.min")),
            String.valueOf(data.intSetting("buffer.seconds")),
            String.valueOf(probe.length()),
        };
        sendText("CNF", 1, String.join("|", cnf));
    }

    /** ACC/0 "user|password|auto": a blank user with auto "1" is a trial login. */
    private void login(Frame r) throws IOException {
        String[] f = fields(r);
        String user = field(f, 0);
        String password = field(f, 1);
        boolean auto = field(f, 2).equals("1");
        if (user.isEmpty()) {
            if (auto) {
                sendText(r.command, NOTICE_OK, plain(data.setting("trial.footer")) + "|" + plain(data.setting("trial.user")));
                pushAdLater();
            } else {
                sendText(r.command, NOTICE_FAIL, data.message("msg.login.blank"));
            }
            return;
        }
        String[] account = data.account(user);
        if (account == null) {
            sendText(r.command, NOTICE_FAIL, data.message("msg.login.nouser", "user", user));
        } else if (!account[1].equals(password)) {
            sendText(r.command, NOTICE_FAIL, data.message("msg.login.badpass", "user", user));
        } else {
            String footer = account[4].isEmpty() ? data.message("login.footer", "user", user) : account[4];
            sendText(r.command, NOTICE_OK, plain(footer) + "|" + user);
            this.account = account;
            if (expired()) {
                sendText(r.command, SYSTEM_RENEW, data.message("msg.account.expired", "user", user, "date", field(account, 5)));
            }
            pushAdLater();
        }
    }

    /** True when the logged-in account's expiry date (accounts.txt column 6, dd-mm-yyyy) has passed. */
    private boolean expired() {
        String date = account == null ? "" : field(account, 5);
        try {
            return !date.isEmpty() && new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).parse(date).before(
                    new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).parse(today()));
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    /**
     * A paid request (paid.requests of server.txt: "CODE" or "CODE/type") from an account whose
     * subscription has run out gets system message 77 (renew), from one with no credit (column 7
     * "0") 78 (top up), instead of its answer.
     */
    private boolean refusedAsUnpaid(Frame r) throws IOException {
        if (account == null) {
            return false;
        }
        List<String> paid = Arrays.asList(data.setting("paid.requests").split("[ ,]+"));
        if (!paid.contains(r.command) && !paid.contains(r.command + "/" + r.type)) {
            return false;
        }
        if (expired()) {
            sendText(r.command, SYSTEM_RENEW, data.message("msg.account.expired", "user", account[0], "date", field(account, 5)));
        } else if (field(account, 6).equals("0")) {
            sendText(r.command, SYSTEM_TOP_UP, data.message("msg.account.nocredit", "user", account[0]));
        } else {
            return false;
        }
        return true;
    }

    /** CAC/0 "user|password|phone|email": adds the account for the rest of this run. */
    private void register(Frame r) throws IOException {
        String[] f = fields(r);
        String user = field(f, 0);
        String password = field(f, 1);
        String phone = field(f, 2);
        String email = field(f, 3);
        if (user.isEmpty() || password.isEmpty() || phone.isEmpty() || email.isEmpty()
                || !user.matches("[A-Za-z0-9_.]{3,20}")) {
            sendText(r.command, NOTICE_FAIL, data.message("msg.register.invalid", "user", user));
        } else if (!phone.matches("\\+?[0-9 ]{8,15}")) {
            sendText(r.command, NOTICE_FAIL, data.message("msg.register.phone", "phone", phone));
        } else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            sendText(r.command, NOTICE_FAIL, data.message("msg.register.email", "email", email));
        } else if (!data.addAccount(user, password, phone, email)) {
            sendText(r.command, NOTICE_FAIL, data.message("msg.register.exists", "user", user));
        } else {
            log("   account " + user + " added (in memory)");
            sendText(r.command, NOTICE_OK, data.message("msg.register.ok", "user", user));
        }
    }

    /** LPK/0 "user|checkType|phoneOrEmail": checkType 0 = by SMS, 1 = by email. */
    private void recover(Frame r) throws IOException {
        String[] f = fields(r);
        String user = field(f, 0);
        boolean byEmail = field(f, 1).equals("1");
        String contact = field(f, 2);
        String[] account = data.account(user);
        if (account == null) {
            sendText(r.command, NOTICE_FAIL, data.message("msg.login.nouser", "user", user));
            return;
        }
        String given = contact.replace(" ", "").toLowerCase(Locale.ROOT);
        boolean matches = !given.isEmpty() && (given.equals(account[2].replace(" ", "").toLowerCase(Locale.ROOT))
                || given.equals(account[3].toLowerCase(Locale.ROOT)));
        if (!matches) {
            sendText(r.command, NOTICE_FAIL, data.message("msg.recover.mismatch", "user", user));
        } else {
            String key = byEmail ? "msg.recover.email" : "msg.recover.sms";
            sendText(r.command, NOTICE_OK, data.message(key, "user", user, "contact", contact));
        }
    }

    // ---- main menu -----------------------------------------------------------------------

    /** ICN/0 "id,id,...,": one ICN packet per known icon, "id|title|w,h|0|imgLen" + PNG bytes. */
    private void icons(Frame r) throws IOException {
        for (String id : r.text().split(",")) {
            id = id.trim();
            if (id.isEmpty()) {
                continue;
            }
            String[] entry = null;
            for (String[] m : data.menu) {
                if (m[0].equals(id)) {
                    entry = m;
                }
            }
            if (entry == null) {
                log("   no menu entry " + id);
                continue;
            }
            byte[] png = data.file("icons/" + entry[2]);
            int[] size = pngSize(png);
            String text = id + "|" + plain(entry[1]) + "|" + size[0] + "," + size[1] + "|0|" + png.length;
            send(new Frame("ICN", 1, Frame.utf8(text), png));
        }
    }

    /** Width and height from a PNG's IHDR chunk. */
    static int[] pngSize(byte[] png) {
        if (png.length < 24 || png[12] != 'I' || png[13] != 'H' || png[14] != 'D' || png[15] != 'R') {
            throw new IllegalArgumentException("not a PNG");
        }
        return new int[] {readInt(png, 16), readInt(png, 20)};
    }

    private static int readInt(byte[] b, int off) {
        return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
    }

    /**
     * UPD/0: header bytes 4-6 carry the client version (3,1,9 = 3.1.9). Older than
     * latest.version → UPD/1 "message|url"; otherwise UPD/0 with an up-to-date text.
     */
    private void update(Frame r) throws IOException {
        String client = (r.version[0] & 0xFF) + "." + (r.version[1] & 0xFF) + "." + (r.version[2] & 0xFF);
        String latest = data.setting("latest.version");
        if (compareVersions(client, latest) < 0) {
            String url = "http://" + host + ":" + server.getHttpPort() + data.setting("update.path");
            sendText("UPD", 1, plain(data.message("update.message", "version", latest, "current", client)) + "|" + url);
            if (expired()) {
                // The offer lies over the renewal sent at login, and its "Bỏ qua" drops it: it comes again, on top.
                sendText("UPD", SYSTEM_RENEW, data.message("msg.account.expired", "user", account[0], "date", field(account, 5)));
            }
        } else {
            sendText("UPD", 0, data.message("uptodate.message", "version", client));
        }
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i], 0) : 0;
            int q = i < y.length ? number(y[i], 0) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /** YIP/0 → YIP/1 chat host: this machine, as the app reached it. */
    private void chatHost(Frame r) throws IOException {
        sendText("YIP", 1, host);
    }

    // ---- lists ---------------------------------------------------------------------------

    /**
     * A service list (NWS STR AVS LOC MSC IMG VDO MBG FLM ... = data/lists/CODE.txt), type 0
     * "keyword|category|offset|limit" (the 6-field "reqType|userId|token|offset|pageSize|kind"
     * form is read too). A keyword searches every row; a blank keyword lists the rows filed
     * under the category ("" = "0", the top level; a category no row has = the top level).
     * Each row goes out as one type-0 packet in the SplitItemInfo layout
     * "type&&total&&percent&&itemId&&price&&detail&&status&&rawData&&owner&&count&&", count = the
     * size of the PNG that follows the payload (0 = none); total = number of matches.
     */
    private void list(Frame r) throws IOException {
        Query q = new Query(r);
        List<String[]> matches = q.matches(data.list(r.command));
        int offset = q.offset;
        int limit = q.limit;
        if (offset >= matches.size()) {
            sendStatus(r.command, data.message(matches.isEmpty() ? "msg.list.empty" : "msg.list.end", "keyword", q.keyword));
            return;
        }
        int end = Math.min(matches.size(), offset + limit);
        for (int i = offset; i < end; i++) {
            String[] row = matches.get(i);
            byte[] image = data.file(row[9]);
            String[] item = {
                orZero(row[1]), String.valueOf(matches.size()), orZero(row[2]), row[3], row[4], row[5],
                row[6], row[7], row[8], String.valueOf(image == null ? 0 : image.length),
            };
            StringBuilder sb = new StringBuilder();
            for (String s : item) {
                sb.append(expand(s).replace(SEP, "&")).append(SEP);
            }
            send(new Frame(r.command, 0, Frame.utf8(sb.toString()), image));
        }
    }

    /** A list request, "keyword|category|offset|limit" or "reqType|userId|token|offset|pageSize|kind". */
    private static final class Query {
        final String keyword;
        final String category;
        final int offset;
        final int limit;

        Query(Frame r) {
            String[] f = fields(r);
            if (f.length >= 6) {
                keyword = "";
                category = "0";
                offset = Math.max(0, number(field(f, 3), 0));
                int l = number(field(f, 4), 10);
                limit = l <= 0 ? 10 : l;
            } else {
                keyword = field(f, 0);
                category = field(f, 1).isEmpty() ? "0" : field(f, 1);
                offset = Math.max(0, number(field(f, 2), 0));
                int l = number(field(f, 3), 10);
                limit = l <= 0 ? 10 : l;
            }
        }

        /** A keyword searches columns itemId..owner of every row; else the rows of the category. */
        List<String[]> matches(List<String[]> rows) {
            if (rows == null) {
                return new ArrayList<>();
            }
            String cat = category;
            boolean known = false;
            for (String[] row : rows) {
                known |= row[0].equals(cat);
            }
            if (!known) {
                cat = "0";
            }
            List<String[]> out = new ArrayList<>();
            String needle = keyword.toLowerCase(Locale.ROOT);
            for (String[] row : rows) {
                boolean hit;
                if (!needle.isEmpty()) {
                    hit = false;
                    for (int i = 3; i <= 8; i++) {
                        hit |= row[i].toLowerCase(Locale.ROOT).contains(needle);
                    }
                } else {
                    hit = row[0].equals(cat) || row[0].equals("*");
                }
                if (hit) {
                    out.add(row);
                }
            }
            return out;
        }
    }

    private static String orZero(String s) {
        return s.isEmpty() ? "0" : s;
    }

    /**
     * CTG/0 "reqType|query|offset|limit|serviceId|catType" → one CTG/1 per category (13 "&&"
     * fields, CatPacketInfo layout; the last, count, is the size of the PNG after the payload).
     */
    private void categories(Frame r) throws IOException {
        String[] f = fields(r);
        String query = field(f, 1);
        int offset = Math.max(0, number(field(f, 2), 0));
        int limit = number(field(f, 3), 10);
        String service = field(f, 4);
        List<String[]> matches = new ArrayList<>();
        for (String[] c : data.categories) {
            boolean serviceOk = c[0].equals("*") || c[0].equals(service) || service.isEmpty();
            boolean queryOk = query.isEmpty() || c[3].equals(query)
                    || c[6].toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
            if (serviceOk && queryOk) {
                matches.add(c);
            }
        }
        if (limit <= 0) {
            limit = 10;
        }
        if (offset >= matches.size()) {
            sendStatus("CTG", data.message("msg.list.empty", "keyword", query));
            return;
        }
        int end = Math.min(matches.size(), offset + limit);
        for (int i = offset; i < end; i++) {
            String[] c = matches.get(i);
            byte[] image = data.file(c[11]);
            int percent = (i - offset + 1) * 100 / (end - offset);
            String[] item = {
                orZero(c[1]), String.valueOf(matches.size()), String.valueOf(percent), c[2], c[3], orZero(c[4]),
                orZero(c[5]), c[6], c[7], c[8], c[9], c[10], String.valueOf(image == null ? 0 : image.length),
            };
            send(new Frame("CTG", 1, Frame.utf8(expand(String.join(SEP, item))), image));
        }
    }

    // ---- details, tables, dictionary, stocks, ads ----------------------------------------

    /**
     * DTL (type 1: "reqType|detailType|name|key|..."), MBX/1 (key) and TSC (item body): the
     * details.txt entry whose key is one of the '|' fields (field 3 first) → a Message
     * "kind&&sender&&content&&body&&address&&link&&options&&imgLen&&" with the same command and a
     * non-zero type; imgLen is the size of the PNG after the payload (0 = none; TSC never has
     * one, the app reads no image after it).
     */
    private void detail(Frame r) throws IOException {
        if (gameForm(r)) {
            return;
        }
        String[] f = fields(r);
        String[] found = null;
        List<String> keys = new ArrayList<>();
        if (f.length > 3) {
            keys.add(field(f, 3));
        }
        for (String s : f) {
            keys.add(s.trim());
        }
        keys.add(r.text().trim());
        search:
        for (String k : keys) {
            for (String[] d : data.details) {
                if (!k.isEmpty() && d[0].equals(k)) {
                    found = d;
                    break search;
                }
            }
        }
        if (found == null) {
            sendStatus(r.command, data.message("msg.detail.none"));
            return;
        }
        byte[] image = r.command.equals("TSC") ? null : data.file(found[8]);
        String[] msg = {
            orZero(found[1]), found[2], found[3], found[4], found[5], found[6], found[7],
            String.valueOf(image == null ? 0 : image.length),
        };
        StringBuilder sb = new StringBuilder();
        for (String s : msg) {
            sb.append(expand(s).replace(SEP, "&")).append(SEP);
        }
        int type = r.type == 0 ? 1 : r.type;
        send(new Frame(r.command, type, Frame.utf8(sb.toString()), image));
    }

    /** BXH/0 item body → BXH/1 "row|row|..." from tables.txt, keyed by one of the '|' fields. */
    private void table(Frame r) throws IOException {
        String text = r.text().trim();
        for (String[] t : data.tables) {
            boolean hit = t[0].equals(text);
            for (String s : fields(r)) {
                hit |= t[0].equals(s.trim());
            }
            if (hit) {
                sendText("BXH", r.type == 0 ? 1 : r.type, t[1]);
                return;
            }
        }
        sendStatus("BXH", data.message("msg.detail.none"));
    }

    /**
     * DIC/10 "code|word" (1 automatic, 2 En-Vi, 3 Vi-En, 6 En-En) → DIC/10 the entry text; an
     * empty text (≤ 4 characters) is the app's "no result".
     */
    private void dictionary(Frame r) throws IOException {
        String[] f = fields(r);
        String code = field(f, 0);
        String word = field(f, 1).toLowerCase(Locale.ROOT);
        String answer = "";
        for (String[] d : data.dictionary) {
            if ((code.equals("1") || d[0].equals(code)) && d[1].toLowerCase(Locale.ROOT).equals(word)) {
                answer = d[2].replace("\n", INV); // the app's paragraph separator
                break;
            }
        }
        sendText("DIC", r.type, answer);
    }

    /**
     * STK/11 "category|code|floor|0|n|searchType" → STK/11 "floor|sym¡ref¡price¡vol¡chg|...":
     * rows whose symbol starts with the code, or all rows of the floor when the code is blank.
     */
    private void stocks(Frame r) throws IOException {
        String[] f = fields(r);
        String code = field(f, 1).toUpperCase(Locale.ROOT);
        String floor = field(f, 2);
        int count = number(field(f, 4), 0);
        StringBuilder sb = new StringBuilder(floor.isEmpty() ? "ALL" : floor);
        int n = 0;
        for (String[] s : data.stocks) {
            boolean hit = code.isEmpty() ? (floor.isEmpty() || s[0].equalsIgnoreCase(floor)) : s[1].startsWith(code);
            if (hit && (count <= 0 || n < count)) {
                sb.append('|').append(s[2]);
                n++;
            }
        }
        if (n == 0) {
            sendStatus("STK", data.message("msg.list.empty", "keyword", code));
        } else {
            sendText("STK", r.type, sb.toString());
        }
    }

    /**
     * ADV "19|userId|token|offset|pageSize" (a list's ad level) → one ADV/1 per inline ad
     * (adType 1) of ads.txt from offset, at most pageSize of them, in the MediaAd layout (18 "&&"
     * fields); field 17 is set to the size of the PNG after the payload when the entry has an
     * image. Past the last one: a status dialog.
     */
    private void ad(Frame r) throws IOException {
        String[] f = fields(r);
        int offset = Math.max(0, number(field(f, 3), 0));
        int limit = number(field(f, 4), 10);
        int sent = 0;
        for (int i = 0, inline = 0; i < data.ads.size() && sent < (limit <= 0 ? 10 : limit); i++) {
            if (data.ads.get(i)[0].equals("1") && inline++ >= offset) {
                sendAd(i, r.type == 0 ? 1 : r.type);
                sent++;
            }
        }
        if (sent == 0) {
            sendStatus("ADV", data.message(offset == 0 ? "msg.list.empty" : "msg.list.end", "keyword", ""));
        }
    }

    /**
     * As a real server pushes its popup ad: ad.push.seconds after a login (0 = never), the first
     * ads.txt entry that is not inline goes out unasked, while the connection is still open.
     */
    private void pushAdLater() {
        int seconds = data.intSetting("ad.push.seconds");
        int popup = 0;
        while (popup < data.ads.size() && data.ads.get(popup)[0].equals("1")) {
            popup++;
        }
        if (seconds <= 0 || popup == data.ads.size()) {
            return;
        }
        int index = popup;
        Thread push = new Thread(() -> {
            try {
                Thread.sleep(seconds * 1000L);
                if (!socket.isClosed()) {
                    log("   (pushing an ad)");
                    sendAd(index, 1);
                }
            } catch (InterruptedException | IOException e) {
                // the connection ended
            }
        });
        push.setDaemon(true);
        push.start();
    }

    /** ADV/type: the ads.txt entry at index, with its image. */
    private void sendAd(int index, int type) throws IOException {
        String[] a = data.ads.get(index).clone();
        byte[] image = data.file(a[18]);
        if (image != null) {
            a[17] = String.valueOf(image.length);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 18; i++) {
            if (i > 0) {
                sb.append(SEP);
            }
            sb.append(expand(a[i]));
        }
        send(new Frame("ADV", type, Frame.utf8(sb.toString()), image));
    }

    // ---- music and images ----------------------------------------------------------------

    /**
     * MSC: 0 list; 7 "lowId" → MSC/7 the speed probe (probe.file, whose size CNF field 10
     * announced); 1 "lowId|chunkLen|key" → MSC/1 "totalSize|format|" then the first MSC/2 chunk
     * (chunkLen bytes, or chunk.min when it is not a number); 2 "offset|len" → MSC/2 chunk; 3 "id|itemId|chunkSize|key|detail" → MSC/3
     * "fileName|totalSize|a¡b¡n" (a, b, n = msc.download.info; blank a/b = no charge prompt);
     * 4 "offset|len" → MSC/4 part, or MSC/5 for the last part; 5 (cancel) and 6 (done): nothing.
     * Preview chunks of a .wav song are each sent as a whole little WAV (its first 44 bytes
     * replaced by a header), so each can be played on its own, as the app's two players do.
     */
    private void music(Frame r) throws IOException {
        String[] f = fields(r);
        switch (r.type) {
            case 0:
                list(r);
                break;
            case 7: {
                if (data.mediaFile(field(f, 0)) == null) {
                    sendStatus("MSC", data.message("msg.media.none", "id", field(f, 0)));
                    return;
                }
                send(new Frame("MSC", 7, data.file(data.setting("probe.file")), null));
                break;
            }
            case 1: {
                File song = data.mediaFile(field(f, 0));
                if (song == null) {
                    sendStatus("MSC", data.message("msg.media.none", "id", field(f, 0)));
                    return;
                }
                byte[] bytes = Files.readAllBytes(song.toPath());
                sendText("MSC", 1, bytes.length + "|" + extension(song) + "|");
                int first = number(field(f, 1), 0);
                send(new Frame("MSC", 2, previewChunk(song, bytes, 0, first > 0 ? first : data.intSetting("chunk.min")), null));
                break;
            }
            case 2: {
                File song = lastPreview;
                if (song == null) {
                    log("   no preview running");
                    return;
                }
                byte[] bytes = Files.readAllBytes(song.toPath());
                send(new Frame("MSC", 2, previewChunk(song, bytes, number(field(f, 0), 0), number(field(f, 1), 0)), null));
                break;
            }
            case 3: {
                File song = data.mediaFile(field(f, 0));
                if (song == null) {
                    song = data.mediaFile(field(f, 1));
                }
                if (song == null) {
                    sendStatus("MSC", data.message("msg.media.none", "id", field(f, 0)));
                    return;
                }
                songDownload = song;
                sendText("MSC", 3, song.getName() + "|" + song.length() + "|" + data.setting("msc.download.info"));
                break;
            }
            case 4: {
                if (songDownload == null) {
                    log("   no download running");
                    return;
                }
                byte[] bytes = Files.readAllBytes(songDownload.toPath());
                int offset = Math.max(0, Math.min(bytes.length, number(field(f, 0), 0)));
                int len = Math.max(0, Math.min(bytes.length - offset, number(field(f, 1), 0)));
                boolean last = offset + len >= bytes.length;
                send(new Frame("MSC", last ? 5 : 4, Arrays.copyOfRange(bytes, offset, offset + len), null));
                if (last) {
                    songDownload = null;
                }
                break;
            }
            case 5:
            case 6:
                lastPreview = null;
                log("   (no reply expected)");
                break;
            default:
                log("   (no answer for MSC/" + r.type + ")");
        }
    }

    /**
     * RBT (ringback tones, menu id 12): 0 the list (data/lists/RBT.txt); 1 "itemId|name" sets that
     * tone as the caller's ringback tone → RBT/113 msg.ringback.set with the tone's name, or
     * msg.media.none for an id that no tone row has.
     */
    private void ringback(Frame r) throws IOException {
        if (r.type == 0) {
            list(r);
            return;
        }
        String id = field(fields(r), 0);
        for (String[] row : data.list(r.command)) {
            if (row[3].equals(id) && !"1".equals(row[1])) {
                log("   ringback tone of this caller: " + id + " (" + row[5] + ")");
                sendStatus(r.command, data.message("msg.ringback.set", "name", row[5]));
                return;
            }
        }
        sendStatus(r.command, data.message("msg.media.none", "id", id));
    }

    /** The preview bytes [offset, offset+len) of a song; for WAV, bytes 0-43 become a header. */
    private byte[] previewChunk(File song, byte[] bytes, int offset, int len) {
        lastPreview = song;
        offset = Math.max(0, Math.min(bytes.length, offset));
        len = Math.max(0, Math.min(bytes.length - offset, len));
        byte[] chunk = Arrays.copyOfRange(bytes, offset, offset + len);
        if (isWav(bytes) && len > WAV_HEADER && offset > 0) {
            System.arraycopy(bytes, 0, chunk, 0, WAV_HEADER);
        }
        if (isWav(bytes) && len > WAV_HEADER) {
            int dataLen = len - WAV_HEADER;
            writeIntLE(chunk, 4, 36 + dataLen);
            writeIntLE(chunk, 40, dataLen);
        }
        return chunk;
    }

    /** A canonical 44-byte-header PCM WAV (RIFF, WAVE, fmt at 12, data at 36). */
    private static boolean isWav(byte[] b) {
        return b.length > WAV_HEADER && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F'
                && b[8] == 'W' && b[12] == 'f' && b[36] == 'd' && b[37] == 'a' && b[38] == 't' && b[39] == 'a';
    }

    private static void writeIntLE(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    private static String extension(File f) {
        String n = f.getName();
        int dot = n.lastIndexOf('.');
        return dot < 0 ? "" : n.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * IMG: 0 list; 1 "id" → IMG/1 the whole image (raw bytes to the screen); 2 "query|filter|
     * offset|limit" (the image row at offset of that list; or a '|' field that is a media id) →
     * IMG/2 "fileName|partCount|a¡b¡n" (image.part.bytes per part;
     * a, b, n = img.download.info, or img.charge.info for a row with a price); 3 one byte, the part index → IMG/3 that part, or IMG/4 for
     * the last one.
     */
    private void image(Frame r) throws IOException {
        switch (r.type) {
            case 0:
                list(r);
                break;
            case 1:
            case 2: {
                File img = null;
                String info = data.setting("img.download.info");
                if (r.type == 2) {
                    // "query|filter|offset|limit": the image at offset among the rows the same list
                    // request would give; its media id is rawData (or itemId)
                    Query q = new Query(r);
                    List<String[]> rows = q.matches(data.list("IMG"));
                    if (q.offset < rows.size()) {
                        String[] row = rows.get(q.offset);
                        img = data.mediaFile(row[7].isEmpty() ? row[3] : row[7]);
                        if (!row[4].isEmpty()) {
                            // a picture with a price: the charge notice "message¡code¡price"
                            info = data.message("img.charge.info", "name", row[5], "price", row[4], "id", row[3]);
                        }
                    }
                }
                for (String s : fields(r)) {
                    if (img == null && !s.trim().isEmpty()) {
                        img = data.mediaFile(s);
                    }
                }
                if (img == null) {
                    sendStatus("IMG", data.message("msg.media.none", "id", r.text()));
                    return;
                }
                if (r.type == 1) {
                    send(new Frame("IMG", 1, Files.readAllBytes(img.toPath()), null));
                } else {
                    imageDownload = img;
                    sendText("IMG", 2, img.getName() + "|" + partCount(img) + "|" + info);
                }
                break;
            }
            case 3: {
                if (imageDownload == null || r.payload.length < 1) {
                    log("   no image download running");
                    return;
                }
                byte[] bytes = Files.readAllBytes(imageDownload.toPath());
                int parts = partCount(imageDownload);
                int index = Math.min(r.payload[0] & 0xFF, parts - 1);
                int size = data.intSetting("image.part.bytes");
                int from = index * size;
                int to = Math.min(bytes.length, from + size);
                boolean last = index >= parts - 1;
                send(new Frame("IMG", last ? 4 : 3, Arrays.copyOfRange(bytes, from, to), null));
                if (last) {
                    imageDownload = null;
                }
                break;
            }
            default:
                log("   (no answer for IMG/" + r.type + ")");
        }
    }

    private int partCount(File f) {
        int size = data.intSetting("image.part.bytes");
        return (int) Math.max(1, (f.length() + size - 1) / size);
    }

    // ---- games and clips -----------------------------------------------------------------

    /** MBG: 0 list; 1 "downloadId" (rawData of a kind-1 game) → MBG/1 its link, {http}/portal/id.jad. */
    private void games(Frame r) throws IOException {
        if (r.type == 0) {
            list(r);
        } else if (r.type == 1) {
            sendText("MBG", 1, expand("{http}/portal/" + r.text().trim() + ".jad"));
        } else {
            log("   (no answer for MBG/" + r.type + ")");
        }
    }

    /**
     * A DTL whose key (field 3) is in games.txt gets the game form as FBG/0 in the GameData layout
     * "gameType&&title&&info&&g1|g2|...&&serveTime&&stake&&maxStake"; false for other keys.
     */
    private boolean gameForm(Frame r) throws IOException {
        for (String[] g : data.games) {
            if (!r.command.equals("DTL") || !g[0].equals(field(fields(r), 3))) {
                continue;
            }
            send(Frame.text("FBG", 0, expand(String.join(SEP, Arrays.copyOfRange(g, 1, 8)))));
            return true;
        }
        return false;
    }

    /**
     * BUY/0 "category|name|id": unpaid, type 78 msg.buy.unpaid (the app offers "Nạp tiền"); paid
     * (set by a test), type 80 msg.buy.ok, on which the app opens the clip's link.
     */
    private void buy(Frame r) throws IOException {
        String name = field(fields(r), 1);
        sendText("BUY", paid ? 80 : 78, data.message(paid ? "msg.buy.ok" : "msg.buy.unpaid", "name", name));
    }
}
