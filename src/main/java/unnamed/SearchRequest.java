package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Saves one image from the image search to AppConfig.imageDirectoryUrl. start() sends IMG type 2
 * ("query|filter|offset|limit"); the IMG replies are handled by PacketConnection, which calls
 * showDownloadInfo when the server asks for a confirmation and closeDownload when the file is
 * saved. The request has no screen of its own: showing it shows the screen it came from.
 */
public final class SearchRequest extends MainScreen {
    private MainScreen parentScreen;
    private byte category;
    private String query = "";
    private String filter = "";
    private int offset = 0;
    private int limit = 0;
    private SelectItem agreeItem = new SelectItem("Đồng ý");
    private SelectItem cancelItem = new SelectItem("Bỏ qua");

    public SearchRequest(MainScreen parent, byte category) {
        this.parentScreen = parent;
        this.category = category;
    }

    public final void setQuery(String query) {
        this.query = query;
    }

    public final void setRange(int offset, int limit, String filter) {
        this.offset = offset;
        this.limit = limit;
        this.filter = filter;
    }

    public final void start() {
        String params = this.query + "|" + this.filter + "|" + this.offset + "|" + this.limit;
        try {
            this.sendRequest(this, "IMG", (byte) 2, params.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            this.sendRequest(this, "IMG", (byte) 2, params.getBytes());
        }
    }

    public final void show() {
        this.parentScreen.show();
    }

    /**
     * The server's charge notice for the image; agreeing asks for the first part.
     */
    public final void showDownloadInfo(String message, int price, String code) {
        AlertDialog.display(this, message, (byte) 102, this.agreeItem, this.cancelItem);
    }

    /**
     * The download is over (saved, declined, or its folder could not be opened): the progress is
     * full. The screen on top stays, so that a folder error shown just before is not covered.
     */
    public final void closeDownload() {
        this.parentScreen.onPresence(100);
    }

    public final void onPresence(int percent) {
        this.parentScreen.onPresence(percent);
    }

    public void onSelect(CommandEvent event) {
        if (event.getCommand() == this.agreeItem) {
            ChatSession.current.sendImage();
            this.show();
        } else if (event.getCommand() == this.cancelItem) {
            ChatSession.current.discardOutput();
            this.closeDownload();
        } else {
            super.onSelect(event);
        }
    }
}
