package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Started by DownloadScreen's "Cài đặt" (mode 12, ringback tones) for the selected tone: asks the
 * server, on its own thread, to make that tone the user's ringback tone ("RBT" 1
 * "itemId|name", UTF-8). The server's answer, a status text, goes to the listener.
 */
final class SettingsTask extends Thread {
    private final MainScreen screen;
    private final FileItem item;
    private final ChatListener listener;

    SettingsTask(MainScreen screen, FileItem item, ChatListener listener) {
        this.screen = screen;
        this.item = item;
        this.listener = listener;
    }

    public final void run() {
        String data = this.item.getId() + "|" + this.item.getName();
        try {
            this.screen.sendRequest(this.listener, "RBT", (byte) 1, data.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            this.screen.sendRequest(this.listener, "RBT", (byte) 1, data.getBytes());
        }
    }
}
