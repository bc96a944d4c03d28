package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * The writer of a PacketConnection: waits on its queue and writes the packets
 * in order until the connection stops. A failed write reports the error to the connection.
 */
final class PacketWriterTask implements Runnable {
    private final PacketConnection connection;

    PacketWriterTask(PacketConnection connection) {
        this.connection = connection;
    }

    public final void run() {
        Vector queue = PacketConnection.queueOf(connection);
        if (queue == null) {
            return;
        }
        while (!connection.stopped) {
            PortalPacket packet;
            synchronized (queue) {
                if (queue.size() == 0) {
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                    }
                    continue;
                }
                packet = (PortalPacket) queue.elementAt(0);
                queue.removeElementAt(0);
            }
            try {
                connection.writeRaw(packet);
            } catch (IOException e) {
                e.printStackTrace();
                connection.reportError();
                return;
            }
        }
    }
}
