package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One line of text on a background of its own: a row of the table that FootballBetScreen shows
 * from a BXH reply.
 */
public final class ListItem extends Widget {
    private int background = 0xffffff;

    public ListItem(String text) {
        this.setText(text);
        this.height = this.font.getHeight() + 4;
    }

    public final void setBackgroundColor(int color) {
        this.background = color;
    }

    public final void paint(Graphics g) {
        g.setColor(this.background);
        g.fillRect(0, 0, this.width, this.height);
        g.setColor(0);
        this.font.drawString(g, this.getText(), 2, 2);
    }

    /** The name SearchScreen's BXH table uses. */
    public final void setBackground(int color) {
        this.setBackgroundColor(color);
    }
}
