package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A buddy row of the contact list: id (label), shown name, status text and status code, the
 * group it is in, its picture, and the check mark used when picking several buddies. selected
 * marks an offline buddy hidden from the grouped view.
 */
public final class BuddyListItem {
    public String label;
    public String name;
    public String subtitle;
    public int statusCode;
    public boolean checked;
    public boolean selected;
    public Image icon;
    public ItemGroup group;

    public BuddyListItem(String label, String name, String subtitle, int statusCode) {
        this.label = label;
        this.name = name;
        this.subtitle = subtitle;
        this.statusCode = statusCode;
    }

    public static int getRowHeight() {
        return ChatMidlet.getInstance().screen.getFont().getHeight() + 4;
    }

    /** A row is as tall as the picture when one is shown. */
    public final int getHeight() {
        if (icon != null && ChatMidlet.getInstance().showTyping) {
            return Math.max(getRowHeight(), icon.getHeight() + 2);
        }
        return getRowHeight();
    }

    public final void paint(Graphics g, int x, int y, boolean multi) {
        ChatMidlet chat = ChatMidlet.getInstance();
        TextRenderer font = chat.screen.getFont();
        int mid = y + (getHeight() >> 1);
        int left = x + 11;
        if (multi) {
            int box = font.getHeight() - 4;
            g.setColor(0xFFFFFF);
            g.fillRect(left, mid - (box >> 1), box, box);
            g.setColor(ThemeColors.getBarColor());
            g.drawRect(left, mid - (box >> 1), box, box);
            if (checked) {
                g.setColor(chat.screen.getSelectedColor());
                g.fillRect(left + 2, mid - (box >> 1) + 2, box - 3, box - 3);
            }
            left += box + 4;
        }
        Image ball = chat.availableIcon;
        if (statusCode == 2) {
            ball = chat.busyIcon;
        } else if (statusCode == 12 || statusCode == 1515563606) {
            ball = chat.invisibleIcon;
        }
        if (ball != null) {
            g.drawImage(ball, left, mid, Graphics.LEFT | Graphics.VCENTER);
            left += ball.getWidth() + 3;
        }
        if (icon != null && chat.showTyping) {
            g.drawImage(icon, left, mid, Graphics.LEFT | Graphics.VCENTER);
            left += icon.getWidth() + 3;
        }
        String line = subtitle != null && subtitle.length() > 0 ? name + " - " + subtitle : name;
        font.drawString(g, line, left, mid, Graphics.LEFT | Graphics.VCENTER);
    }
}
