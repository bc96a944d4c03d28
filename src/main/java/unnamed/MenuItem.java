package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A row of a chat form. The form (SelectableScrollPane) keeps one row selected, gives it the keys
 * first and paints every row centred on a point.
 */
public abstract class MenuItem {
    private final int id;
    protected final SelectableScrollPane container;
    protected String text = "";
    protected String label = "";
    private boolean selected = false;

    public MenuItem(int id, SelectableScrollPane container) {
        this.id = id;
        this.container = container;
    }

    public final int getId() {
        return id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isSelected() {
        return selected;
    }

    /**
     * Width of the text in the body font.
     */
    public final int getTextWidth() {
        return ChatMidlet.getInstance().screen.getBodyRenderer().stringWidth(text);
    }

    public abstract int getHeight();

    public abstract void paint(Graphics g, int x, int y, int anchor);

    /**
     * Returns true when the row used the key.
     */
    public abstract boolean onKey(int key);

    public abstract void onTimer(long time);
}
