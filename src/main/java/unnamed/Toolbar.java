package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.ScreenManager;

/**
 * The soft-key bar at the bottom of a screen: the left and right key labels, and in the middle
 * either a progress bar (level, mode 1) or the position "position/itemCount" of the main menu (mode 3).
 * Mode 2 shows the labels only.
 */
public final class Toolbar extends Widget2 {
    private Image background = ScreenManager.getImage("/taskbar/bg.png");
    private int mode = 1;
    private int level = 0;
    private int itemCount = 0;
    private int position = 0;
    // The left soft key opens the screen's popup menu; screens without one clear the label.
    private String leftText = "Menu";
    private String rightText = "";

    public Toolbar(int width) {
        this.setSize(width, this.background != null ? this.background.getHeight() : this.font.getHeight() + 8);
    }

    public final void setMode(int mode) {
        this.mode = mode;
        this.repaint();
    }

    /**
     * Progress in percent.
     */
    public final void setLevel(int level) {
        this.level = level;
        this.repaint();
    }

    /**
     * Number of items in the main menu.
     */
    public final void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        this.repaint();
    }

    /**
     * Position (from 1) of the selected item of the main menu.
     */
    public final void setSelectedPosition(int position) {
        this.position = position;
        this.repaint();
    }

    public final void setLeftItem(SelectItem item) {
        this.setLeftText(item == null ? "" : item.getText());
    }

    public final void setRightItem(SelectItem item) {
        this.setRightText(item == null ? "" : item.getText());
    }

    public final void setLeftText(String text) {
        this.leftText = text == null ? "" : text;
        this.repaint();
    }

    public final void setLeftLabel(String text) {
        this.setLeftText(text);
    }

    public final void setRightText(String text) {
        this.rightText = text == null ? "" : text;
        this.repaint();
    }

    /**
     * Width of the area that acts as the left soft key when tapped.
     */
    public final int getLeftWidth() {
        return Math.max(this.width / 3, this.font.stringWidth(this.leftText) + 10);
    }

    /**
     * The middle of the bar only acts when it shows the menu position.
     */
    public final boolean isCenterEnabled() {
        return this.mode == 3 && this.itemCount > 0;
    }

    public final int getRightWidth() {
        return Math.max(this.width / 3, this.font.stringWidth(this.rightText) + 10);
    }

    protected void paintContent(Graphics g) {
        if (this.background != null) {
            for (int i = 0; i < this.width; i += this.background.getWidth()) {
                g.drawImage(this.background, i, 0, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            g.setColor(0x2B2B2B);
            g.fillRect(0, 0, this.width, this.height);
        }
        int textY = (this.height - this.font.getHeight()) >> 1;
        g.setColor(0xFFFFFF);
        this.font.drawString(g, this.leftText, 5, textY);
        this.font.drawString(g, this.rightText, this.width - 5 - this.font.stringWidth(this.rightText), textY);
        if (this.mode == 3 && this.itemCount > 0) {
            String positionText = this.position + "/" + this.itemCount;
            g.setColor(0xCCCCCC);
            this.smallFont.drawString(g, positionText, (this.width - this.smallFont.stringWidth(positionText)) >> 1, (this.height - this.smallFont.getHeight()) >> 1);
        } else if (this.mode == 1 && this.level > 0 && this.level <= 100) {
            int barWidth = this.width / 4;
            int barX = (this.width - barWidth) >> 1;
            int barY = (this.height >> 1) - 2;
            g.setColor(0x656565);
            g.fillRect(barX, barY, barWidth, 4);
            g.setColor(0xFFC022);
            g.fillRect(barX, barY, barWidth * this.level / 100, 4);
        }
    }

    // The other version's names, as its SearchScreen calls them on the bar (its "focused" item):
    // the tap bands of the soft keys, the right label, and the page position of mode 3.

    public final int getLeftBound() {
        return this.getLeftWidth();
    }

    public final int getWidthValue() {
        return this.getRightWidth();
    }

    public final void setLabel(String text) {
        this.setRightText(text);
    }

    /** True while the bar shows a position, that is while there are pages to go through. */
    public final boolean hasItems() {
        return this.isCenterEnabled();
    }

    public final int getPageCount() {
        return this.itemCount;
    }

    public final int getMaxPage() {
        return this.itemCount;
    }

    public final void setPage(int page) {
        this.setSelectedPosition(page);
    }

    public final void dispatch(int key) {
        this.handleKeyPressed(key);
    }
}
