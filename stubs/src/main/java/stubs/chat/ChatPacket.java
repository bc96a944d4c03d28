package stubs.chat;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One packet of the chat client's protocol (unnamed.PacketCodec): a 20-byte header (the four magic letters, 0, the
 * version, 0, 0, the length of the key/value section in two bytes, the service in two bytes, the
 * status in four bytes, the session id in four bytes), then key/value pairs in UTF-8, each key and
 * each value ended by the bytes C0 80. Keys may repeat (a roster has one 7 per buddy).
 */
public final class ChatPacket {
    public final int service;
    int status;
    int sessionId;
    /** Keys and values, in order: key, value, key, value... */
    public final List<String> fields = new ArrayList<>();

    public ChatPacket(int service) {
        this.service = service;
    }

    public ChatPacket add(String key, Object value) {
        fields.add(key);
        fields.add(String.valueOf(value));
        return this;
    }

    /** The first value of the key, or "" when the packet has none. */
    public String get(String key) {
        for (int i = 0; i < fields.size(); i += 2) {
            if (fields.get(i).equals(key)) {
                return fields.get(i + 1);
            }
        }
        return "";
    }

    /** Reads one packet; null when the stream ends before a header. */
    public static ChatPacket read(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        byte[] header = new byte[20];
        try {
            in.readFully(header);
        } catch (EOFException e) {
            return null;
        }
        if (header[0] != 'Y' || header[1] != 'M' || header[2] != 'S' || header[3] != 'G') {
            throw new IOException("not a chat packet");
        }
        int length = (header[8] & 0xFF) << 8 | header[9] & 0xFF;
        ChatPacket p = new ChatPacket((header[10] & 0xFF) << 8 | header[11] & 0xFF);
        p.status = (header[12] & 0xFF) << 24 | (header[13] & 0xFF) << 16 | (header[14] & 0xFF) << 8 | header[15] & 0xFF;
        p.sessionId = (header[16] & 0xFF) << 24 | (header[17] & 0xFF) << 16 | (header[18] & 0xFF) << 8 | header[19] & 0xFF;
        byte[] body = new byte[length];
        in.readFully(body);
        int start = 0;
        for (int i = 0; i + 1 < length; i++) {
            if (body[i] == (byte) 0xC0 && body[i + 1] == (byte) 0x80) {
                p.fields.add(new String(body, start, i - start, StandardCharsets.UTF_8));
                start = i + 2;
                i++;
            }
        }
        return p;
    }

    public void write(OutputStream out) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (String field : fields) {
            body.write(field.getBytes(StandardCharsets.UTF_8));
            body.write(0xC0);
            body.write(0x80);
        }
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        packet.write(new byte[] {'Y', 'M', 'S', 'G', 0, 16, 0, 0, (byte) (body.size() >> 8), (byte) body.size(),
            (byte) (service >> 8), (byte) service, (byte) (status >> 24), (byte) (status >> 16), (byte) (status >> 8),
            (byte) status, (byte) (sessionId >> 24), (byte) (sessionId >> 16), (byte) (sessionId >> 8), (byte) sessionId});
        body.writeTo(packet);
        out.write(packet.toByteArray());
        out.flush();
    }

    public String toString() {
        StringBuilder s = new StringBuilder().append(service);
        for (int i = 0; i + 1 < fields.size(); i += 2) {
            s.append(' ').append(fields.get(i)).append('=').append(fields.get(i).equals("6") ? "***" : fields.get(i + 1));
        }
        return s.toString();
    }
}
