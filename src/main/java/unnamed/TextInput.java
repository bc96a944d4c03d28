/*
 * Keeps the typed text in a StringBuffer with a caret index. handleKey sends each key to
 * multi-tap, delete, caret movement or direct insertion. Every edit ends in changed, which passes
 * the text to the listener and repaints the owner, or the field itself when there is no owner.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import sms.ScreenManager;

/**
 * One-line text field typed with the number keys (multi-tap). Style 4 types capital letters.
 * The clear key deletes the character before the caret; left and right move the caret. Each
 * change is passed to the listener.
 */
public final class TextInput extends Widget2 {
    /**
     * Indexed by digit: the first tap gives the first character and each further tap moves on, so
     * key 2 gives 'a', 'b', 'c', '2' and then 'a' again.
     */
    private static final String[] KEY_CHARS = {" 0", ".,?!1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};

    private Widget2 owner;
    private TextListener listener;
    private StringBuffer text = new StringBuffer();
    private int caret = 0;
    private int style = 0;
    /**
     * -1 means no tap is in progress, so the next digit starts a new character.
     */
    private int lastKey = -1;
    private int tapIndex = 0;
    private long lastTime = 0;
    private int maxLength = 0;

    public TextInput(Widget2 owner, int width, int height, TextListener listener) {
        this.owner = owner;
        this.listener = listener;
        this.setSize(width, height);
    }

    /**
     * The component repainted on each change.
     */
    public final void setContainer(Widget2 owner) {
        this.owner = owner;
    }

    /**
     * Caps the number of characters; 0 leaves it open.
     */
    public final void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    private boolean isFull() {
        return this.maxLength > 0 && this.text.length() >= this.maxLength;
    }

    public final void setFont(BitmapFont font) {
        if (font != null) {
            this.font = font;
        }
    }

    public final void setStyle(int style) {
        this.style = style;
    }

    /**
     * Moves the caret.
     */
    public final void setIndex(int index) {
        this.caret = Math.max(0, Math.min(index, this.text.length()));
        // Resetting lastKey stops the next tap of the same key from overwriting the character left
        // of the new caret position.
        this.lastKey = -1;
    }

    public final String getText() {
        return this.text.toString();
    }

    public final void setText(String value) {
        this.text = new StringBuffer(value == null ? "" : value);
        this.caret = this.text.length();
        this.lastKey = -1;
        // setText repaints the field but does not notify the listener.
        this.changed(false);
    }

    public final void clear() {
        this.setText("");
    }

    public final void handleKey(int key) {
        long now = System.currentTimeMillis();
        if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) {
            String chars = KEY_CHARS[key - Canvas.KEY_NUM0];
            // The same key pressed again within a second replaces the character before the caret
            // instead of adding one, so this still works when the field is full. For example,
            // pressing 2 twice quickly types 'a' and then turns it into 'b'.
            if (key == this.lastKey && now - this.lastTime < 1000 && this.caret > 0) {
                this.tapIndex = (this.tapIndex + 1) % chars.length();
                this.text.setCharAt(this.caret - 1, this.typed(chars.charAt(this.tapIndex)));
            } else if (!this.isFull()) {
                this.tapIndex = 0;
                this.text.insert(this.caret, this.typed(chars.charAt(0)));
                this.caret++;
            }
            this.lastKey = key;
            this.lastTime = now;
            this.changed(true);
        } else if (key == ScreenManager.keyClear || key == 8) {
            if (this.caret > 0) {
                this.text.deleteCharAt(this.caret - 1);
                this.caret--;
            }
            this.lastKey = -1;
            this.changed(true);
        } else if (key == ScreenManager.keyLeft) {
            this.setIndex(this.caret - 1);
            this.repaint();
        } else if (key == ScreenManager.keyRight) {
            this.setIndex(this.caret + 1);
            this.repaint();
        } else if (key > 31 && key < 0xFFFF && !this.isFull()) {
            this.text.insert(this.caret, this.typed((char) key));
            this.caret++;
            this.lastKey = -1;
            this.changed(true);
        }
    }

    private char typed(char c) {
        if (this.style == 4 && c >= 'a' && c <= 'z') {
            return (char) (c - 'a' + 'A');
        }
        return c;
    }

    private void changed(boolean notify) {
        if (notify && this.listener != null) {
            this.listener.setInputText(this.text.toString());
        }
        if (this.owner != null) {
            this.owner.repaint();
        } else {
            this.repaint();
        }
    }

    protected void paintContent(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, this.width, this.height);
        g.setColor(this.isFocused() ? 0xFF9900 : 0x999999);
        g.drawRect(0, 0, this.width - 1, this.height - 1);
        String value = this.text.toString();
        int textY = (this.height - this.font.getHeight()) >> 1;
        // The caret sits after the text up to the caret, 3 px in from the left edge. For example,
        // with width 80 and caretX 100, the shift is 24: the text starts at -21 and the caret is
        // drawn at 76.
        int caretX = 3 + this.font.stringWidth(value.substring(0, this.caret));
        // Scrolls the text left when the caret would be outside the field.
        int shift = caretX > this.width - 4 ? caretX - (this.width - 4) : 0;
        g.setColor(0);
        this.font.drawString(g, value, 3 - shift, textY);
        if (this.isFocused()) {
            g.drawLine(caretX - shift, textY, caretX - shift, textY + this.font.getHeight());
        }
    }
}
