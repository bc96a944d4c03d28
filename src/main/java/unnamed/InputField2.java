package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A text row of a chat form: a label line above a one-line text box. Typing goes to the box while
 * the row is selected.
 */
public final class InputField2 extends MenuItem {
    private final TextInputField box;
    private boolean multiLine;
    private int constraints;

    public InputField2(int id, SelectableScrollPane pane, String label) {
        super(id, pane);
        super.setText(label);
        box = new TextInputField(label);
    }

    public final String getText() {
        return box.getText();
    }

    /** Sets the typed text; the label is set once, by the constructor. */
    public final void setText(String s) {
        box.setText(s);
    }

    public final void setMultiLine(boolean multiLine) {
        this.multiLine = multiLine;
    }

    /** 1 is an e-mail style field (a user name). */
    public final void setConstraints(int constraints) {
        this.constraints = constraints;
    }

    public final void setPassword(boolean password) {
        box.setPassword(password);
    }

    public final void insertChar(char c) {
        box.insertChar(c);
    }

    public final boolean onKey(int key) {
        return box.handleKeyPress(key);
    }

    public final int getHeight() {
        return ChatMidlet.getInstance().screen.getFont().getHeight() * 2 + 10;
    }

    /** Drawn centred on (x, y) across the width of the form, whatever the anchor. */
    public final void paint(Graphics g, int x, int y, int anchor) {
        TextRenderer font = ChatMidlet.getInstance().screen.getFont();
        int w = container.getWidth() - 8;
        int left = x - (w >> 1);
        int top = y - (getHeight() >> 1);
        if (isSelected()) {
            g.setColor(ChatMidlet.getInstance().screen.getHighlightColor());
            g.fillRect(left - 2, top, w + 4, getHeight());
        }
        font.drawString(g, text, left, top + 2, Graphics.LEFT | Graphics.TOP);
        box.setEnabled(isSelected());
        box.setBounds(left, top + font.getHeight() + 3, w, font.getHeight() + 4);
        box.paint(g);
    }

    public final void onTimer(long time) {
        box.tick(time);
    }
}
