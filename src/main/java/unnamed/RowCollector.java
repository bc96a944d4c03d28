/*
 * Builds two String vectors and, when a listener is given, passes their contents to it as a
 * two-row String array, then drops both vectors.
 */
package unnamed;

import java.util.Vector;

final class RowCollector {
    private Vector keys;
    private Vector values;
    private RowListener listener;

    RowCollector(RowListener listener, String s) {
        this.listener = listener;
        // Both vectors start empty with room for 200 elements, and nothing is added before the
        // copy below, so the listener receives two zero-length rows.
        this.keys = new Vector(200);
        this.values = new Vector(200);

        if (this.listener != null) {
            // idx walks the two slots of rows: each assignment uses idx++ and the copy that
            // follows fills rows[idx - 1], so keys go to row 0 and values to row 1.
            int idx = 0;
            String[][] rows;
            (rows = new String[2][])[idx++] = new String[this.keys.size()];
            this.keys.copyInto(rows[idx - 1]);
            rows[idx++] = new String[this.values.size()];
            this.values.copyInto(rows[idx - 1]);
            this.listener.onRows(rows);
            // The vectors are dropped only after the listener has been called.
            this.keys = null;
            this.values = null;
        }
    }
}
