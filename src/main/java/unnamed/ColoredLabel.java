package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ColoredLabel extends AlignedLabel {

    private int textColor = 0x000000;
    private String text2;

    public final void setTextColor(final int c) {
        this.textColor = c;
    }

    public final void setText2(final String text) {
        this.text2 = text;
    }

    public ColoredLabel(final String text, final int width, final int curTransformIndex, final int value, final int letterCount) {
        super(text, width, curTransformIndex, value, letterCount);
    }

    protected final void paintContent(final Graphics g) {
        super.paintContent(g);
        // text2 is drawn right after the main text in textColor, only when both strings are set.
        if ((this.text2 != null) && (this.text != null)) {
            g.setColor(this.textColor);
            this.font.drawString(g, this.text2, (this.textX + this.font.stringWidth(text)), this.textY);
        }
    }
}
