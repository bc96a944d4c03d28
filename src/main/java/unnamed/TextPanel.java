package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A framed box of wrapped text that scrolls with UP and DOWN, with a thin scroll bar.
 */
public final class TextPanel extends ScrollablePanel {

    public TextPanel(String name) {
        super(name);
    }

    protected final void paintBackground(Graphics g, int x, int y, int anchor) {
        ThemeColors screen = ChatMidlet.getInstance().screen;
        g.setColor(screen.getBgColor());
        g.fillRect(x, y, width, height);
        g.setColor(screen.getBorderColor());
        g.drawRect(x, y, width, height);
    }

    /** shown and offset are percentages of the text: how much is in view, and from where. */
    protected final void paintScrollIndicator(Graphics g, int x, int y, int anchor, int shown, int offset) {
        if (shown >= 100) return;
        ThemeColors screen = ChatMidlet.getInstance().screen;
        g.setColor(screen.getScrollTrackColor());
        g.fillRect(x + width - 4, y + 1, 3, height - 1);
        g.setColor(screen.getScrollThumbColor());
        g.fillRect(x + width - 4, y + 1 + offset * height / 100, 3, shown * height / 100);
    }
}
