package stubs.content;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * One portal packet, as the app's PacketConnection and RecordHeader frame it. The 14-byte header
 * holds a 3-letter command, a type byte, 3 version bytes and 2 request-code bytes (the client sends
 * 3,1,9 and 0,3; the client ignores them in replies, so replies carry zeros), and the payload length
 * as 5 base-100 digits, most significant first (1234 is 0,0,0,12,34). Some replies add bytes after
 * the counted payload (an image whose size is written inside the payload); those are {@link #extra}.
 */
final class Frame {
    static final int HEADER_SIZE = 14;
    /** Largest length 5 base-100 digits can hold. */
    static final long MAX_LENGTH = 9999999999L;

    final String command;
    final byte type;
    /** Header bytes 4-8 as received (client version 3 bytes, request codes 2 bytes). */
    final byte[] version;
    final byte[] payload;
    /** Written after the counted payload; never read from the client. */
    final byte[] extra;

    Frame(String command, int type, byte[] payload, byte[] extra) {
        this(command, type, new byte[5], payload, extra);
    }

    private Frame(String command, int type, byte[] version, byte[] payload, byte[] extra) {
        if (command.length() != 3) {
            throw new IllegalArgumentException("command must be 3 letters: " + command);
        }
        this.command = command;
        this.type = (byte) type;
        this.version = version;
        this.payload = payload == null ? new byte[0] : payload;
        this.extra = extra == null ? new byte[0] : extra;
    }

    static Frame text(String command, int type, String text) {
        return new Frame(command, type, utf8(text), null);
    }

    String text() {
        return new String(payload, StandardCharsets.UTF_8);
    }

    /** Reads one frame; null when the stream ends cleanly before a header. */
    static Frame read(InputStream in) throws IOException {
        byte[] header = new byte[HEADER_SIZE];
        int first = in.read();
        if (first < 0) {
            return null;
        }
        header[0] = (byte) first;
        readFully(in, header, 1, HEADER_SIZE - 1);
        String command = new String(header, 0, 3, StandardCharsets.UTF_8);
        byte[] version = new byte[5];
        System.arraycopy(header, 4, version, 0, 5);
        long length = decodeLength(header, 9);
        if (length > Integer.MAX_VALUE - 8) {
            throw new IOException("payload too long: " + length);
        }
        byte[] payload = new byte[(int) length];
        readFully(in, payload, 0, payload.length);
        return new Frame(command, header[3], version, payload, null);
    }

    byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream(HEADER_SIZE + payload.length + extra.length);
        byte[] cmd = command.getBytes(StandardCharsets.US_ASCII);
        out.write(cmd, 0, 3);
        out.write(type);
        out.write(new byte[5], 0, 5);
        byte[] len = encodeLength(payload.length);
        out.write(len, 0, len.length);
        out.write(payload, 0, payload.length);
        out.write(extra, 0, extra.length);
        return out.toByteArray();
    }

    void write(OutputStream out) throws IOException {
        out.write(toBytes());
        out.flush();
    }

    /** 5 base-100 digits, most significant first. */
    static byte[] encodeLength(long n) {
        if (n < 0 || n > MAX_LENGTH) {
            throw new IllegalArgumentException("length out of range: " + n);
        }
        byte[] b = new byte[5];
        for (int i = 4; i >= 0; i--) {
            b[i] = (byte) (n % 100);
            n /= 100;
        }
        return b;
    }

    static long decodeLength(byte[] b, int off) throws IOException {
        long n = 0;
        for (int i = 0; i < 5; i++) {
            int digit = b[off + i];
            if (digit < 0 || digit > 99) {
                throw new IOException("bad length digit " + digit + " at header byte " + (off + i));
            }
            n = n * 100 + digit;
        }
        return n;
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static void readFully(InputStream in, byte[] buf, int off, int len) throws IOException {
        while (len > 0) {
            int n = in.read(buf, off, len);
            if (n < 0) {
                throw new EOFException("stream ended inside a frame");
            }
            off += n;
            len -= n;
        }
    }

    /** One log-friendly line: command/type, payload as text (binary bytes as hex), extra size. */
    String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append(command).append('/').append(type).append(' ');
        boolean binary = false;
        for (byte b : payload) {
            int c = b & 0xFF;
            if (c < 0x20 && c != '\t' && c != '\n' && c != '\r') {
                binary = true;
                break;
            }
        }
        String t = binary ? null : text();
        if (t != null && t.indexOf('\uFFFD') >= 0) {
            binary = true;
        }
        if (binary) {
            sb.append("0x");
            for (int i = 0; i < payload.length && i < 16; i++) {
                sb.append(String.format("%02x", payload[i] & 0xFF));
            }
            if (payload.length > 16) {
                sb.append("..");
            }
            sb.append(" (").append(payload.length).append(" bytes)");
        } else {
            t = t.replace("\n", "\\n").replace("\r", "\\r");
            if (t.length() > 160) {
                t = t.substring(0, 160) + "..";
            }
            sb.append('"').append(t).append('"');
        }
        if (extra.length > 0) {
            sb.append(" +").append(extra.length).append(" bytes");
        }
        return sb.toString();
    }
}
