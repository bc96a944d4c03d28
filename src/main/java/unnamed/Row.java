package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * Input row of a form: a label line above a rounded box that shows the value. The value is typed
 * in the input box the owner screen opens; a PASSWORD row shows it as stars.
 */
public class Row extends Widget {
    protected MainScreen owner;
    private String label;
    private String value;
    private int color = 0xcccccc;
    private boolean editable = true;
    private int inputType = TextField.ANY;
    protected int itemWidth;
    protected int boxX = Widget.padding;

    public Row(String label, String value, MainScreen owner) {
        this.label = label;
        this.value = value;
        this.owner = owner;
        this.setText(label);
        this.itemWidth = this.width - 2 * Widget.padding;
        // A label line, then the box: the medium font with 3 px above and below, plus gaps.
        this.height = this.font.getHeight() + this.mediumFont.getHeight() + 14;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    public final void setEditable(boolean editable) {
        this.editable = editable;
    }

    public final void setInputType(int type) {
        this.inputType = type;
    }

    /**
     * The box is centred in the row.
     */
    public final void setItemWidth(int newWidth) {
        this.itemWidth = newWidth;
        this.boxX = this.width - this.itemWidth >> 1;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    public final String getInput() {
        return this.value;
    }

    /**
     * Drops the cursor mark before the list moves to another row; the value is kept.
     */
    public final void clear() {
        this.setSelected(false);
    }

    public void paint(Graphics g) {
        this.saveClip(g);
        int clipY = g.getClipY() > 0 ? g.getClipY() : 0;
        int clipHeight = g.getClipHeight() >= this.height ? this.height : g.getClipHeight();
        g.setClip(0, clipY, this.width, clipHeight);
        g.setColor(this.color);
        this.font.drawString(g, this.label, this.boxX, 2);
        int boxY = this.font.getHeight() + 4;
        int boxHeight = this.mediumFont.getHeight() + 6;
        g.setColor(this.editable ? 0xffffff : 0xcccccc);
        g.fillRoundRect(this.boxX, boxY, this.itemWidth, boxHeight, 5, 5);
        if (this.isSelected()) {
            g.setColor(0xff9900);
            g.drawRoundRect(this.boxX, boxY, this.itemWidth, boxHeight, 5, 5);
            g.drawRoundRect(this.boxX + 1, boxY + 1, this.itemWidth - 2, boxHeight - 2, 5, 5);
        } else {
            g.setColor(0x999999);
            g.drawRoundRect(this.boxX, boxY, this.itemWidth, boxHeight, 5, 5);
        }
        String shown = this.value;
        if ((this.inputType & TextField.PASSWORD) != 0) {
            StringBuffer stars = new StringBuffer();
            for (int i = 0; i < this.value.length(); i++) {
                stars.append('*');
            }
            shown = stars.toString();
        }
        g.setClip(this.boxX + 4, boxY, this.itemWidth - 8, boxHeight);
        g.setColor(0);
        this.mediumFont.drawString(g, shown, this.boxX + 4, boxY + 3);
        this.restoreClip(g);
    }
}
