package unnamed;

/**
 * Main-menu item 12, ringback tones. Its source is not in the first commit; this is its plainest
 * working form, worked out from its callers: a list of the service "RBT" with the type byte 12,
 * whose items open DownloadScreen in mode 12 (preview, and "Cài đặt", which SettingsTask carries
 * out). The service code "RBT" is a guess.
 */
public final class RingbackToneScreen extends MediaListScreen {
    public RingbackToneScreen(MainScreen parent) {
        super(parent, "NHẠC CHỜ", (byte) 12, "RBT", true);
    }

    /**
     * A category opens the next level; a tone opens a DownloadScreen over the whole list at the
     * selected index.
     */
    protected final void onItemSelected(FileItem e) {
        if (this.showingCategories || e.getType() == 1) {
            super.onItemSelected(e);
            return;
        }
        DownloadScreen screen = new DownloadScreen(this, this.category);
        screen.setItems(this.getItems(), this.getSelectedIndex());
        screen.finishLoad();
    }
}
