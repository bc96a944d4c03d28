package unnamed;

import sms.AppConfig;

/**
 * Holder of the portal server connection. current is the one PacketConnection every screen sends
 * through; bytesRead counts the bytes read from the server (the "data used" figure).
 */
public final class ChatSession {
    public static ChatSession instance = new ChatSession();
    public static PacketConnection current = null;
    public static int retryCount = 0;
    public static long bytesRead = 0L;

    /**
     * When set, every request also makes its sender the listener of the current connection.
     */
    public boolean active = false;

    public static void attach(ChatListener listener) {
        if (current != null) {
            current.setListener(listener);
        }
    }

    /**
     * Drops the current connection and opens a new one to a server from the list, counting the
     * attempt. The new connection makes itself current once it has a server to open; with none it
     * retries at once (onRetry), and the connection that retry opens must stay current.
     */
    public static void reconnect(ChatListener listener) {
        if (current != null) {
            current.close();
        }
        retryCount++;
        new PacketConnection(AppConfig.serverAddresses, listener);
    }

    /**
     * The length field of the frame header: five base-100 digits, most significant first, so
     * 1234 gives {0, 0, 0, 12, 34}. The inverse of RecordHeader.getTimestamp.
     */
    public static byte[] encodeLength(int length) {
        byte[] digits = new byte[5];
        for (int i = 4; i >= 0; i--) {
            digits[i] = (byte) (length % 100);
            length /= 100;
        }
        return digits;
    }
}
