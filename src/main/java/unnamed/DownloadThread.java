package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Reports a download of the list's selected item to the server ("LOG", "type|name|id") on its own
 * thread, so the platform request that opens the file is not held up.
 */
final class DownloadThread extends Thread {
	private final MediaListScreen screen;
	private final ChatListener listener;

	DownloadThread(MediaListScreen screen, ChatListener listener) {
		this.screen = screen;
		this.listener = listener;
	}

	public final void run() {
		FileItem item = this.screen.getSelected();
		if (item == null) {
			return;
		}
		String data = this.screen.category + "|" + item.getName() + "|" + item.getId();
		try {
			this.screen.sendRequest(this.listener, "LOG", (byte) 0, data.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			this.screen.sendRequest(this.listener, "LOG", (byte) 0, data.getBytes());
		}
	}
}
