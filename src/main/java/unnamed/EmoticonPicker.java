/*
 * A pop-up grid that keeps one index into Emoticons.codes: handleKey moves it with wrap-around,
 * and paint scrolls the grid so that cell stays in view.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A grid of the emoticons. The arrows move, FIRE or select inserts the chosen code through
 * onSelect, '*' closes without choosing.
 */
public abstract class EmoticonPicker extends BaseMenu {
    private static final int CELL = 20;
    private int selected;

    public EmoticonPicker() {
        super("Emoticon", 301);
    }

    public abstract void onSelect(String code);

    private int columns() {
        // The width less a 2-px margin on each side, in 20-px cells, but never below 1 so the
        // modulo and division elsewhere see no zero; width 100 gives 96/20 = 4 columns.
        return Math.max(1, (width - 4) / CELL);
    }

    public final boolean handleKey(int key) {
        int count = Emoticons.codes.length;
        if (key == KeyCodes.keyLeft) {
            selected = (selected + count - 1) % count;
        } else if (key == KeyCodes.keyRight) {
            selected = (selected + 1) % count;
        } else if (key == KeyCodes.keyUp) {
            // Adding count before the modulo keeps the sum from going negative: with 10 codes, 4
            // columns and selected 1, (1+10-4)%10 = 7.
            selected = (selected + count - columns()) % count;
        } else if (key == KeyCodes.keyDown) {
            selected = (selected + columns()) % count;
        } else if (key == '*') {
            close();
        } else if (key == KeyCodes.keyFire || key == KeyCodes.keySoftLeft || key == 10 || key == 13) {
            // The menu is closed before onSelect runs, so onSelect may open another menu.
            close();
            onSelect(Emoticons.codes[selected]);
        } else {
            return false;
        }
        return true;
    }

    public final void paint(Graphics g) {
        ThemeColors screen = ChatMidlet.getInstance().screen;
        g.setColor(screen.getBgColor());
        g.fillRect(x, y, width, height);
        g.setColor(screen.getBorderColor());
        g.drawRect(x, y, width, height);
        int cols = columns();
        int rows = Math.max(1, height / CELL);
        // Picks the first shown row so the selected row is the last one visible; with 4 columns, 3
        // rows and selected 13, (3-3+1)*4 = 4, which shows cells 4 to 15.
        int first = (selected / cols - rows + 1) * cols;
        if (first < 0) first = 0;
        for (int i = first; i < Emoticons.codes.length && i < first + rows * cols; i++) {
            int cx = x + 2 + ((i - first) % cols) * CELL;
            int cy = y + ((i - first) / cols) * CELL;
            if (i == selected) {
                g.setColor(screen.getHighlightColor());
                g.fillRect(cx, cy, CELL, CELL);
            }
            Emoticons.draw(g, Emoticons.codes[i], cx + (CELL >> 1), cy + (CELL >> 1), Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    public final void tick(long time) {
    }
}
