/*
 * Lets the user pick one value of a settings row. The constructor copies the row's values and
 * remembers which one the row has now. paintChildren draws as many rows as fit between the header
 * and the toolbar, starting at top, with a filled circle on the current value and a box around the
 * highlighted one. Up and Down move the highlight with wrap-around and shift top so it stays on
 * screen. choose writes the highlighted index into the row and asks the settings screen to hide
 * this chooser; the right soft key hides it without writing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import sms.ScreenManager;

/**
 * Chooser for one option row of the settings screen: lists the row's values, the current one
 * marked. Up and down move, Fire or the left soft key ("Chọn") writes the choice into the row, the
 * right soft key leaves it unchanged. Both go back to the settings screen.
 */
public final class OptionSelectScreen extends MainScreen {
    private SettingsScreen parentScreen;
    private SelectItem2 row;
    private String[] options;
    private TitleBar header;
    private SelectItem chooseCommand = new SelectItem("Chọn");
    /** The value the row has now. */
    private int selected;
    /** The highlighted value. */
    private int focus;
    private int top = 0;

    public OptionSelectScreen(SettingsScreen parent, SelectItem2 row, int rowIndex, int selected) {
        this.parentScreen = parent;
        this.row = row;
        this.options = row.getItems();
        this.selected = selected;
        // An out-of-range current value, such as -1, starts the highlight on the first value while
        // no circle is filled.
        this.focus = (selected >= 0 && selected < this.options.length) ? selected : 0;

        this.getStyle().setBackground(new ColorStyle(0x181818));
        this.header = new TitleBar(row.getText2(), this.width);
        this.header.setPosition(0, 0);
        this.header.setBackgroundColor(0x6e6e6e);
        this.header.setTextColor(0xcccccc);
        this.addChild(this.header);

        // The "Chọn" command comes back through onSelect and chooses like Fire does.
        this.showCommandMenu(this.chooseCommand);
        this.getToolbar().setLeftText("Chọn");
        this.getToolbar().setRightText("Trở lại");
    }

    private int rowHeight() {
        return this.font.getHeight() + 10;
    }

    private int listTop() {
        return this.header.getHeight() + 4;
    }

    private int visibleRows() {
        // Counts whole rows between the list top and the toolbar: toolbar at 300, list top 24 and
        // a 16 px font (26 px rows) give (300 - 24) / 26 = 10. At least one row is always
        // reported.
        int rows = (this.getToolbar().getY() - listTop()) / rowHeight();
        return rows < 1 ? 1 : rows;
    }

    protected final void paintChildren(Graphics g) {
        int rh = rowHeight();
        int y = listTop();
        int radius = this.font.getHeight() / 2;
        for (int i = this.top; i < this.options.length && i < this.top + visibleRows(); i++) {
            if (i == this.focus) {
                g.setColor(0x333333);
                // The box is rh - 2 tall, leaving a 2 px gap before the next row.
                g.fillRoundRect(2, y, this.width - 4, rh - 2, 4, 4);
                g.setColor(0xFF9900);
                g.drawRoundRect(2, y, this.width - 5, rh - 3, 4, 4);
            }
            // Centres the circle inside the box.
            int cy = y + (rh - 2 - 2 * radius) / 2;
            if (i == this.selected) {
                g.setColor(0xFF9900);
                g.fillArc(10, cy, 2 * radius, 2 * radius, 0, 360);
            } else {
                g.setColor(0x999999);
                g.drawArc(10, cy, 2 * radius, 2 * radius, 0, 360);
            }
            g.setColor(i == this.focus ? 0xFFFFFF : 0xCCCCCC);
            this.font.drawString(g, this.options[i], 20 + 2 * radius, y + (rh - 2 - this.font.getHeight()) / 2);
            y += rh;
        }
        // The header and toolbar are painted after the rows, so they stay on top.
        super.paintChildren(g);
    }

    public final void handleSoftKey(int key) {
        if (key == ScreenManager.keyFire || key == ScreenManager.keySoftLeft) {
            choose();
        } else if (key == ScreenManager.keySoftRight) {
            this.parentScreen.hideDialog();
        } else if (key == ScreenManager.keyUp || key == ScreenManager.keyDown) {
            int n = this.options.length;
            this.focus = key == ScreenManager.keyUp ? (this.focus + n - 1) % n : (this.focus + 1) % n;
            // Keeps the highlight inside the window: with 5 visible rows and top 0, moving to
            // value 5 sets top to 1; wrapping from the last value to 0 sets top back to 0.
            if (this.focus < this.top) {
                this.top = this.focus;
            } else if (this.focus >= this.top + visibleRows()) {
                this.top = this.focus - visibleRows() + 1;
            }
            this.repaint();
        }
    }

    /**
     * Only Up and Down repeat, so a held Fire or soft key does not choose again.
     */
    public final void onKeyRepeat(int key) {
        if (key == ScreenManager.keyUp || key == ScreenManager.keyDown) {
            handleSoftKey(key);
        }
    }

    /**
     * A tap on a value chooses it; taps on the toolbar act as the soft keys.
     */
    public final void handlePointerReleased(int x, int y) {
        if (y >= listTop() && y < this.getToolbar().getY()) {
            // Maps the tap to a value: with list top 24 and 26 px rows, a tap at y 80 with top 0
            // picks value 2.
            int i = this.top + (y - listTop()) / rowHeight();
            if (i < this.options.length && i < this.top + visibleRows()) {
                this.focus = i;
                choose();
            }
            // The tap inside the list area is consumed even when it lands below the last value;
            // the shared busy flag is cleared before returning.
            sms.AppConfig.isBusy = false;
            return;
        }
        super.handlePointerReleased(x, y);
    }

    public final void onSelect(CommandEvent event) {
        if (event.getCommand() == this.chooseCommand) {
            choose();
        }
    }

    private void choose() {
        // Writes the highlighted value, not the one the row had when the chooser opened.
        this.row.setSelectedIndex((byte) this.focus);
        this.parentScreen.hideDialog();
    }
}
