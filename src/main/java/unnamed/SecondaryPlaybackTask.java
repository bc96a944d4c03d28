package unnamed;

import java.util.TimerTask;

import javax.microedition.media.MediaException;

/**
 * Fires when the secondary player's chunk is about to end: starts the primary player and closes
 * the secondary one.
 */
final class SecondaryPlaybackTask extends TimerTask {
    private final PacketConnection connection;

    SecondaryPlaybackTask(PacketConnection connection) {
        this.connection = connection;
    }

    public final void run() {
        connection.startPrimary();
        try {
            PacketConnection.closePlayer(PacketConnection.secondaryPlayerOf(connection));
        } catch (MediaException e) {
            e.printStackTrace();
        }
        PacketConnection.decrementPlayerCount(connection);
    }
}
