package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A one-line text box typed on the phone keypad. Digit keys cycle through their letters
 * (multi-tap); a pause of one second or another key fixes the letter. '#' switches upper and lower
 * case, the clear key deletes. Printable characters from a full keyboard are taken as they are.
 * With Vietnamese on, each fixed letter goes through the telex rules.
 */
public class TextInputField extends BaseMenu {
    private static final String[] KEYPAD = {" 0", ".,?!1'\"-()@/:_", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
    private static final int TAP_DELAY = 1000;
    private final StringBuffer text = new StringBuffer();
    private boolean enabled = true;
    private boolean vietnamese;
    private boolean upperCase;
    private boolean password;
    private ThemeColors theme;
    /** The key being tapped, or -1, the letter it is on, and the time since the last tap. */
    private int tapKey = -1;
    private int tapIndex;
    private long tapTime;

    public TextInputField(String name) {
        super(name, 0);
        this.theme = ChatMidlet.getInstance().screen;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setTheme(ThemeColors theme) {
        this.theme = theme;
    }

    public final void setPassword(boolean password) {
        this.password = password;
    }

    public final void setVietnamese(boolean on) {
        this.vietnamese = on;
    }

    public final boolean isVietnamese() {
        return vietnamese;
    }

    public final String getText() {
        return text.toString();
    }

    public final void setText(String s) {
        tapKey = -1;
        text.setLength(0);
        text.append(s);
    }

    public final void clear() {
        setText("");
    }

    /** Fixes the letter being tapped, if any. */
    public void close() {
        if (tapKey >= 0) {
            commitTap();
        }
    }

    public final void insertChar(char c) {
        close();
        if (vietnamese) {
            VietnameseTelex.applyTelexKey(text, text.length(), c);
        } else {
            text.append(c);
        }
    }

    public final void insertWord(String word) {
        close();
        text.append(word);
    }

    public final void showSymbols() {
        openPicker(new SymbolKeyAdapter(this));
    }

    public final void showEmoticons() {
        openPicker(new TextInputAdapter(this));
    }

    private void openPicker(BaseMenu picker) {
        int h = theme.getFont().getHeight() * 3;
        picker.setBounds(2, getY() - h - 2, theme.getWidth() - 4, h);
        picker.show();
        ChatMidlet.getInstance().uiManager.getCurrent().openOverlay(picker);
    }

    /** Returns whether the key was used for editing. */
    public boolean handleKeyPress(int key) {
        if (key == KeyCodes.keyClear) {
            if (tapKey >= 0) {
                text.setLength(text.length() - 1);
                tapKey = -1;
            } else if (text.length() > 0) {
                text.setLength(text.length() - 1);
            }
            return true;
        }
        if (key == '#') {
            close();
            upperCase = !upperCase;
            return true;
        }
        if (key >= '0' && key <= '9') {
            String letters = KEYPAD[key - '0'];
            if (key == tapKey && tapTime < TAP_DELAY) {
                tapIndex = (tapIndex + 1) % letters.length();
                text.setCharAt(text.length() - 1, letter(letters.charAt(tapIndex)));
            } else {
                close();
                tapIndex = 0;
                text.append(letter(letters.charAt(0)));
                tapKey = key;
            }
            tapTime = 0;
            return true;
        }
        if (key >= 32 && key != '*') {
            insertChar((char) key);
            return true;
        }
        return false;
    }

    /** The letter being tapped is only fixed (and run through telex) when tapping ends. */
    private char letter(char c) {
        return upperCase ? Character.toUpperCase(c) : c;
    }

    public boolean handleKey(int key) {
        return handleKeyPress(key);
    }

    public void tick(long time) {
        if (tapKey >= 0) {
            tapTime += time;
            if (tapTime >= TAP_DELAY) {
                commitTap();
            }
        }
    }

    /** Ends tapping; with Vietnamese on, the tapped letter is re-entered through telex. */
    private void commitTap() {
        tapKey = -1;
        if (vietnamese && text.length() > 0) {
            char c = text.charAt(text.length() - 1);
            text.setLength(text.length() - 1);
            VietnameseTelex.applyTelexKey(text, text.length(), c);
        }
    }

    public void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(x, y, width, height);
        g.setColor(enabled ? theme.getBorderColor() : ThemeColors.getBarColor());
        g.drawRect(x, y, width, height);
        String shown = getText();
        if (password) {
            StringBuffer stars = new StringBuffer();
            for (int i = 0; i < shown.length(); i++) stars.append('*');
            shown = stars.toString();
        }
        TextRenderer font = theme.getFont();
        int textWidth = font.stringWidth(shown);
        int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
        g.clipRect(x + 2, y, width - 4, height);
        // Long text is shifted left so its end, where typing happens, stays in view.
        int textX = x + 3;
        if (textWidth > width - 8) {
            textX = x + width - 5 - textWidth;
        }
        font.drawString(g, shown, textX, y + (height >> 1), Graphics.LEFT | Graphics.VCENTER);
        if (enabled) {
            g.setColor(0x000000);
            g.fillRect(textX + textWidth + 1, y + 3, 1, height - 6);
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }
}
