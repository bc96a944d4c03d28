package unnamed;

import java.util.TimerTask;

import javax.microedition.media.MediaException;

/**
 * Fires when the primary player's chunk is about to end: starts the secondary player and closes
 * the primary one.
 */
final class PrimaryPlaybackTask extends TimerTask {
    private final PacketConnection connection;

    PrimaryPlaybackTask(PacketConnection connection) {
        this.connection = connection;
    }

    public final void run() {
        connection.startSecondary();
        try {
            PacketConnection.closePlayer(PacketConnection.primaryPlayerOf(connection));
        } catch (MediaException e) {
            e.printStackTrace();
        }
        PacketConnection.decrementPlayerCount(connection);
    }
}
