package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A group header of the contact list with its buddies (BuddyListItem) and whether it is open.
 */
public final class ItemGroup {
    public String name;
    public boolean expanded;
    public Vector items = new Vector();

    public ItemGroup(String name) {
        this.name = name;
    }

    public final BuddyListItem getItem(int index) {
        return (BuddyListItem) items.elementAt(index);
    }

    public static int getWidth() {
        return ChatMidlet.getInstance().screen.getWidth() - 22;
    }

    public static int getHeight() {
        return ChatMidlet.getInstance().screen.getBoldFont().getHeight() + 4;
    }

    /**
     * The header: highlighted when focused, an open or closed arrow when arrow is set, then the
     * name and the count of buddies not offline out of all.
     */
    public final void paint(Graphics g, int x, int y, boolean focused, boolean arrow) {
        ThemeColors screen = ChatMidlet.getInstance().screen;
        int h = getHeight();
        g.setColor(focused ? screen.getHighlightColor() : screen.getTitleColor());
        g.fillRect(x, y, screen.getWidth() - x, h);
        int mid = y + (h >> 1);
        if (arrow) {
            g.setColor(screen.getBorderColor());
            if (expanded) {
                g.fillTriangle(x + 3, mid - 2, x + 9, mid - 2, x + 6, mid + 2);
            } else {
                g.fillTriangle(x + 4, mid - 3, x + 4, mid + 3, x + 8, mid);
            }
        }
        int online = 0;
        for (int i = 0; i < items.size(); i++) {
            if (getItem(i).statusCode != 1515563606) online++;
        }
        String label = new StringBuffer(name.length() == 0 ? "Bạn bè" : name).append(" (").append(online).append("/").append(items.size()).append(")").toString();
        screen.getBoldFont().drawString(g, label, x + 11, mid, Graphics.LEFT | Graphics.VCENTER);
    }
}
