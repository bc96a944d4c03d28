package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A component of a chat tab: a named box that paints itself, takes keys and gets the time. It
 * stays inactive until show(), and close() makes it inactive again.
 */
public abstract class BaseMenu {
    protected final String name;
    private final int id;
    public int x;
    public int y;
    public int width;
    public int height;
    private boolean active = false;

    public BaseMenu(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public final String getName() {
        return name;
    }

    public final int getId() {
        return id;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final int getTop() {
        return y;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * The tallest the content may grow before it scrolls.
     */
    public int getMaxHeight() {
        return height;
    }

    /**
     * Origin of the scroll bar; subclasses draw it at the right edge of the box.
     */
    public final int getBarX() {
        return x;
    }

    public final int getBarY() {
        return y;
    }

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void show() {
        active = true;
    }

    public void close() {
        active = false;
    }

    public final boolean isActive() {
        return active;
    }

    public abstract void paint(Graphics g);

    /**
     * Returns true when the key was used.
     */
    public abstract boolean handleKey(int key);

    public abstract void tick(long time);
}
