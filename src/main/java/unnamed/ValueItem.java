/*
 * A Placement created with null, 4 and the given offset that also carries an int value; the owner
 * argument is not passed on.
 */
package unnamed;

public final class ValueItem extends Placement {
    private int value;

    public ValueItem( Widget2 owner, int offset, int value) {
        super(null, 4, offset);
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
