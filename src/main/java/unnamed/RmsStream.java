/*
 * Treats a record store as one sequential data record. It is used in the order open, then reads or
 * writes, then close. Reads come from the record with id getNextRecordID() - 1. Writes go to an
 * in-memory buffer and reach the store only in close, which adds the first record or overwrites
 * that same last record.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RmsStream {
    private RecordStore store;
    private ByteArrayOutputStream buffer;
    private DataOutputStream out;
    private DataInputStream in;
    private int position;
    private int mode;

    /**
     * Mode 0 only reads, modes 1 and 3 only write, and mode 2 does both. It returns false on any
     * failure. For example, a read mode on a store without records asks for record 0, which does
     * not exist.
     */
    public final boolean open(String name, int mode) {
        try {
            this.mode = mode;

            // modes 1, 2 and 3 write; modes 0 and 2 read the last record
            store = RecordStore.openRecordStore(
            name, mode == 1 || mode == 2 || mode == 3);

            if (mode == 0 || mode == 2) {
                ByteArrayInputStream bais = 
                new ByteArrayInputStream(store.getRecord(store.getNextRecordID() - 1));

                in = new DataInputStream(bais);
                in.available();
            }

            if (mode == 3 || mode == 2 || mode == 1) {
                buffer = new ByteArrayOutputStream();
                out = new DataOutputStream(buffer);
            }

            // position counts bytes moved since open.
            position = 0;
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Adds 4 to position for each int written.
     */
    public final void writeInt(int value) {
        try {
            out.writeInt(value);
            position += 4;
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public final void writeByte(byte b) {
        try {
            out.writeByte(b);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public final void writeBoolean(boolean b) {
        try {
            out.writeBoolean(b);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public final void writeFlag(boolean flag) {
        try {
            out.writeBoolean(flag);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Writes a 4-byte length followed by the UTF-8 bytes, the layout readString expects. For
     * example, a 3-byte string takes 7 bytes.
     */
    public final void writeString(String str) {
        try {
            byte[] data = str.getBytes("UTF-8");
            out.writeInt(data.length);
            out.write(data);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * On a read failure it prints the trace and returns -1.
     */
    public final int readInt() {
        try {
            position += 4;
            return in.readInt();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return -1;
    }

    public final byte readByte() {
        try {
            position++;
            return in.readByte();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return -1;
    }

    public final boolean readBoolean() {
        try {
            position++;
            return in.readBoolean();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return false;
    }

    /**
     * Reads a 4-byte length and then that many UTF-8 bytes, and advances position by length + 4.
     * It returns null if the read fails.
     */
    public final String readString() {
        try {
            byte b[] = new byte[in.readInt()];
            in.read(b);
            position += b.length + 4;
            return new String(b, "UTF-8");
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return null;
    }

    /**
     * In writing modes the whole buffer becomes the store's only record, or replaces its last
     * record, before the store is closed.
     */
    public final void close() {
        if (mode == 3 || mode == 2 || mode == 1) {
            try {
                out.flush();
                if (store.getNumRecords() == 0) {
                    store.addRecord(buffer.toByteArray(), 0, buffer.size());
                } else {
                    store.setRecord(
                    store.getNextRecordID() - 1, buffer.toByteArray(), 0, buffer.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            store.closeRecordStore();
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
}
