/*
 * Holds an array of option labels and one selected index. setItems replaces the array and resets
 * the index to 0, and handleCommand steps the index with wrap-around; both repaint. paintContent
 * fills the background, draws a bottom border line and, when there are options, the centred label,
 * adding the position and the arrows only when there is more than one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import sms.ScreenManager;

/**
 * One-line option bar of DictionaryScreen: shows the selected option between a left and a right
 * arrow, with its position; left and right pick the previous or next option. The size index (1 for
 * screens up to 176 px wide) picks the smaller font.
 */
public final class OptionBar extends Widget2 {
    private String[] items = new String[0];
    private int selected = 0;
    private int backgroundColor = 0;
    private int foregroundColor = 0xFFFFFF;
    private int highlightColor = 0xFFFFFF;
    private int borderColor = 0;

    public OptionBar(int height, byte sizeIndex) {
        // Any other size index keeps the inherited font.
        if (sizeIndex == 1) {
            this.font = this.secondaryFont;
        }
        this.setSize(ScreenManager.getCanvas().getWidth(), height);
    }

    public final void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public final void setForegroundColor(int color) {
        this.foregroundColor = color;
    }

    public final void setHighlightColor(int color) {
        this.highlightColor = color;
    }

    public final void setBorderColor(int color) {
        this.borderColor = color;
    }

    public final void setItems(String[] items) {
        // A null array becomes empty, so getCount returns 0 and both handleCommand and
        // paintContent return early instead of reading items.
        this.items = items == null ? new String[0] : items;
        this.selected = 0;
        this.repaint();
    }

    public final int getCount() {
        return this.items.length;
    }

    public final int getSelected() {
        return this.selected;
    }

    /**
     * Left and right move the selection, with wrap.
     */
    public final void handleCommand(int key) {
        if (this.items.length == 0) {
            return;
        }
        if (key == ScreenManager.keyLeft) {
            // Adding the length before subtracting keeps the value non-negative: with 3 items and
            // selected 0 this gives (0 + 3 - 1) % 3 = 2, the last option.
            this.selected = (this.selected + this.items.length - 1) % this.items.length;
        } else if (key == ScreenManager.keyRight) {
            this.selected = (this.selected + 1) % this.items.length;
        }
        // Repaints for any key, including ones that changed nothing.
        this.repaint();
    }

    protected void paintContent(Graphics g) {
        g.setColor(this.backgroundColor);
        g.fillRect(0, 0, this.width, this.height);
        g.setColor(this.borderColor);
        g.drawLine(0, this.height - 1, this.width, this.height - 1);
        if (this.items.length == 0) {
            return;
        }
        // Centres the text vertically: a bar 20 px high with a 14 px font gives textY 3.
        int textY = (this.height - this.font.getHeight()) >> 1;
        String label = this.items[this.selected];
        if (this.items.length > 1) {
            // The second of three options shows as "label (2/3)".
            label = label + " (" + (this.selected + 1) + "/" + this.items.length + ")";
            g.setColor(this.highlightColor);
            this.font.drawString(g, "<", Widget.padding, textY);
            // The right arrow is placed so its right edge sits one padding from the bar's right
            // edge.
            this.font.drawString(g, ">", this.width - Widget.padding - this.font.stringWidth(">"), textY);
        }
        g.setColor(this.foregroundColor);
        this.font.drawString(g, label, (this.width - this.font.stringWidth(label)) >> 1, textY);
    }
}
