package stubs.content;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The content server stand-in's data, read from plain UTF-8 text files in one directory (see
 * stubs/data/README.txt for the formats). Lines starting with '#' and blank lines are skipped.
 * Accounts added by a register request live in memory for the rest of the run.
 */
final class PortalData {
    final File dir;
    final Map<String, String> settings;
    /** user name → {user, password, phone, email, footer}; registering adds to it. */
    private final Map<String, String[]> accounts = new LinkedHashMap<>();
    /** {id, title, icon file}, in menu order. */
    final List<String[]> menu;
    /** media id → file name under media/. */
    final Map<String, String> media = new LinkedHashMap<>();
    final List<String[]> categories;
    final List<String[]> details;
    final List<String[]> dictionary;
    final List<String[]> tables;
    final List<String[]> ads;
    final List<String[]> stocks;
    final List<String[]> games;

    PortalData(File dir) throws IOException {
        this.dir = dir;
        if (!new File(dir, "server.txt").isFile()) {
            throw new IOException("no server.txt in data directory " + dir.getAbsolutePath());
        }
        settings = new LinkedHashMap<>();
        for (String line : lines("server.txt")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                settings.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        for (String[] a : split(lines("accounts.txt"), "\\|", 5)) {
            accounts.put(a[0], a);
        }
        menu = split(lines("menu.txt"), "\\|", 3);
        for (String[] m : split(lines("media.txt"), "\t", 2)) {
            media.put(m[0], m[1]);
        }
        categories = tsv("categories.txt", 12);
        details = tsv("details.txt", 9);
        dictionary = tsv("dictionary.txt", 3);
        tables = tsv("tables.txt", 2);
        ads = tsv("ads.txt", 19);
        stocks = tsv("stocks.txt", 3);
        games = tsv("games.txt", 8);
    }

    String setting(String key) {
        String v = settings.get(key);
        if (v == null) {
            throw new IllegalStateException("server.txt has no " + key);
        }
        return v;
    }

    int intSetting(String key) {
        return Integer.parseInt(setting(key));
    }

    /** A message from server.txt with {name} placeholders filled from pairs name, value, ... */
    String message(String key, String... pairs) {
        String s = setting(key);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            s = s.replace("{" + pairs[i] + "}", pairs[i + 1]);
        }
        return s;
    }

    synchronized String[] account(String user) {
        return accounts.get(user);
    }

    /** False when the name is taken. */
    synchronized boolean addAccount(String user, String password, String phone, String email) {
        if (accounts.containsKey(user)) {
            return false;
        }
        accounts.put(user, new String[] {user, password, phone, email, ""});
        return true;
    }

    synchronized List<String> accountNames() {
        return new ArrayList<>(accounts.keySet());
    }

    /** Rows of lists/CODE.txt, or null when the service has no list file. */
    List<String[]> list(String code) throws IOException {
        if (!code.matches("[A-Z]{3}") || !new File(dir, "lists/" + code + ".txt").isFile()) {
            return null;
        }
        return tsv("lists/" + code + ".txt", 10);
    }

    /** Bytes of a data file (path relative to the data directory); null for a blank name. */
    byte[] file(String relative) throws IOException {
        if (relative == null || relative.trim().isEmpty()) {
            return null;
        }
        File f = new File(dir, relative.trim());
        if (!f.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
            throw new IOException("outside the data directory: " + relative);
        }
        return Files.readAllBytes(f.toPath());
    }

    /** The media file for an id, or null. */
    File mediaFile(String id) {
        String name = media.get(id.trim());
        return name == null ? null : new File(dir, "media/" + name);
    }

    private List<String[]> tsv(String name, int columns) throws IOException {
        List<String[]> rows = split(lines(name), "\t", columns);
        for (String[] r : rows) {
            for (int i = 0; i < r.length; i++) {
                r[i] = r[i].replace("\\n", "\n").replace("\\t", "\t");
            }
        }
        return rows;
    }

    /** Splits each line, padding missing trailing columns with "". */
    private static List<String[]> split(List<String> lines, String regex, int columns) {
        List<String[]> rows = new ArrayList<>();
        for (String line : lines) {
            String[] parts = line.split(regex, -1);
            String[] row = new String[Math.max(columns, parts.length)];
            for (int i = 0; i < row.length; i++) {
                row[i] = i < parts.length ? parts[i].trim() : "";
            }
            rows.add(row);
        }
        return rows;
    }

    private List<String> lines(String name) throws IOException {
        File f = new File(dir, name);
        if (!f.isFile()) {
            return Collections.emptyList();
        }
        List<String> out = new ArrayList<>();
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("\uFEFF")) {
                line = line.substring(1);
            }
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.add(line);
        }
        return out;
    }
}
