/*
 * Paints a rounded button, orange when selected and dark grey when not, with a light border and
 * its label centred.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A labelled button; the selected one is drawn highlighted.
 */
public final class TextButton extends Widget2 {
    public boolean selected = false;
    private String text;

    public TextButton(String text) {
        this.text = text;
    }

    public final String getText() {
        return this.text;
    }

    public void paint(Graphics g) {
        g.setColor(this.selected ? 0xFF9900 : 0x414141);
        g.fillRoundRect(0, 0, this.width, this.height, 6, 6);
        g.setColor(0xCCCCCC);
        g.drawRoundRect(0, 0, this.width - 1, this.height - 1, 6, 6);
        g.setColor(0xFFFFFF);
        // The >> 1 halves the free space; for example, width 60 and a 40 px label put the text at
        // x = 10.
        this.font.drawString(g, this.text, (this.width - this.font.stringWidth(this.text)) >> 1, (this.height - this.font.getHeight()) >> 1);
    }
}
