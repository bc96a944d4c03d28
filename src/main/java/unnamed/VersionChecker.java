package unnamed;

/**
 * Asks for the newest version of the chat client and reports it back through
 * ChatMidlet.onVersionChecked(hasNewer, version). With no update service known, the running
 * version is reported as the newest.
 */
public final class VersionChecker implements Runnable {
    private final ChatMidlet chat;

    public VersionChecker(ChatMidlet chat) {
        this.chat = chat;
    }

    public final void run() {
        String version = chat.midlet.getAppProperty("MIDlet-Version");
        chat.onVersionChecked(false, version == null ? "" : version);
    }
}
