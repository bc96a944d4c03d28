package unnamed;

public class Placement {
    private int index;
    private Widget2 owner;

    public Placement(Widget2 owner, int x, int y){
        this.owner = owner;
        // The index is taken from the y argument.
        this.index = y;
    }
    /**
     * Returns the placement index.
     */
    public final int getIndex() {
        return index;
    }

    /**
     * Returns the widget that owns this placement.
     */
    public final Widget2 getOwner() {
        return owner;
    }
}
