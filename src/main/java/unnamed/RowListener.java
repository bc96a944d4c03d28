package unnamed;

/**
 * Receives the two columns (keys, values) a RowCollector gathered.
 */
interface RowListener {
    void onRows(String[][] rows);
}
