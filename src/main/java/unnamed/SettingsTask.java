package unnamed;

/**
 * Started by DownloadScreen's "Cài đặt" (mode 12, ringback tones) for the selected song. What it
 * did is not in the first commit (its screen, RingbackToneScreen, has no source either), so it
 * does nothing.
 */
final class SettingsTask extends Thread {
    SettingsTask(MainScreen screen, FileItem item, ChatListener listener) {
    }
}
