package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The transcript of a chat tab: each message is a WrappedText bubble, drawn one under the other in
 * the order they came. Up and Down scroll; scrollToEnd shows the newest message at the bottom.
 */
public final class MessageBox extends BaseMenu {
    private Vector messages = new Vector();
    /** Pixels of the transcript scrolled out above the top edge. */
    private int scrollY = 0;

    public MessageBox(String name) {
        super(name, 0);
    }

    public final int getLeft() {
        return x;
    }

    public final void addMessage(String sender, String text, int color) {
        messages.addElement(new WrappedText(this, sender, text, color));
    }

    private int getContentHeight() {
        int total = 0;
        for (int i = 0; i < messages.size(); i++) {
            total += ((WrappedText) messages.elementAt(i)).computeHeight();
        }
        return total;
    }

    public final void scrollToEnd() {
        scrollY = Math.max(0, getContentHeight() - height);
    }

    /** Up and Down scroll by 16 pixels, one text line. */
    public boolean handleKey(int key) {
        if (key == KeyCodes.keyUp) {
            scrollY = Math.max(0, scrollY - 16);
            return true;
        }
        if (key == KeyCodes.keyDown) {
            scrollY = Math.max(0, Math.min(scrollY + 16, getContentHeight() - height));
            return true;
        }
        return false;
    }

    public void tick(long time) {
    }

    /** A message with a sender shows the sender's name before its text. */
    public void paint(Graphics g) {
        int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
        g.clipRect(x, y, width, height);
        int top = y - scrollY;
        for (int i = 0; i < messages.size(); i++) {
            WrappedText message = (WrappedText) messages.elementAt(i);
            int h = message.computeHeight();
            if (top + h > y && top < y + height) {
                message.paint(g, top, message.getTitle().length() > 0);
            }
            top += h;
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }
}
