package unnamed;

/**
 * A rectangle, used for widget bounds and for the dirty regions of the repaint queue.
 */
public final class ClipRect {
    public int x;
    public int y;
    public int width;
    public int height;

    public ClipRect() {
    }

    public ClipRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * The right and bottom edges are outside the rectangle.
     */
    public final boolean contains(int px, int py) {
        return px >= this.x && py >= this.y && px < this.x + this.width && py < this.y + this.height;
    }
}
