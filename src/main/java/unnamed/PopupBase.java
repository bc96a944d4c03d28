package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A popup over a chat tab: a framed text box in the middle of the screen and up to two soft-key
 * labels. The left soft key (or FIRE) reports the index given for the left label, the right soft
 * key the index given for the right label.
 */
public abstract class PopupBase {
    private final int id;
    protected final Dialog dialog;
    public ScrollablePanel textBox;
    public BaseMenu menuPanel;
    private final String[] labels = new String[2];
    private final int[] indexes = {-1, -1};

    public PopupBase(int id, Dialog dialog) {
        this.id = id;
        this.dialog = dialog;
        this.menuPanel = new SoftKeyPanel();
    }

    public final int getId() {
        return id;
    }

    /** Shows a label on the left (right false) or right soft key, reporting idx when pressed. */
    public final void showMenuItem(int idx, String label, boolean right) {
        labels[right ? 1 : 0] = label;
        indexes[right ? 1 : 0] = idx;
    }

    /** Wraps the text into the box; code and align are passed on to each line. */
    public final void showTextBox(String text, TextRenderer font, int code, int align) {
        ThemeColors screen = ChatMidlet.getInstance().screen;
        textBox = new TextPanel("text");
        int top = screen.getContentTop();
        int h = screen.getContentHeight();
        textBox.setBounds(10, top + (h >> 2), screen.getWidth() - 20, h >> 1);
        textBox.show();
        textBox.addWrappedText(text, font, code, align);
    }

    public abstract void onMenuSelected(int index);

    public void handleKey(int key) {
        if ((key == KeyCodes.keySoftLeft || key == KeyCodes.keyFire) && indexes[0] >= 0) {
            onMenuSelected(indexes[0]);
        } else if (key == KeyCodes.keySoftRight && indexes[1] >= 0) {
            onMenuSelected(indexes[1]);
        } else if (textBox != null) {
            textBox.handleKey(key);
        }
    }

    public void paint(Graphics g) {
        Dialog.paintDialog(g);
        if (textBox != null) {
            textBox.paint(g);
        }
        menuPanel.paint(g);
    }

    /** Draws the popup's two soft-key labels in the bar at the bottom. */
    private final class SoftKeyPanel extends BaseMenu {
        SoftKeyPanel() {
            super("softkeys", 0);
        }

        public final void paint(Graphics g) {
            Dialog.paintSoftKeys(g, labels[0], labels[1]);
        }

        public final boolean handleKey(int key) {
            return false;
        }

        public final void tick(long time) {
        }
    }
}
