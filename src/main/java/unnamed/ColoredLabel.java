/*
 * Extends AlignedLabel with a second string painted after the label's own content. The suffix and
 * its color are set separately, and start as null and black (0x000000).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ColoredLabel extends AlignedLabel {

    private int suffixColor = 0x000000;
    private String suffix;

    public final void setSuffixColor(final int c) {
        this.suffixColor = c;
    }

    public final void setSuffix(final String text) {
        this.suffix = text;
    }

    public ColoredLabel(final String text, final int width, final int curTransformIndex, final int value, final int letterCount) {
        super(text, width, curTransformIndex, value, letterCount);
    }

    protected final void paintContent(final Graphics g) {
        super.paintContent(g);
        // suffix is drawn right after the main text in suffixColor, only when both strings are set.
        if ((this.suffix != null) && (this.text != null)) {
            g.setColor(this.suffixColor);
            // The suffix x is textX plus the main text's width in the label font, on the same y.
            // For example, textX 4 and a 50 px text put the suffix at 54.
            this.font.drawString(g, this.suffix, (this.textX + this.font.stringWidth(text)), this.textY);
        }
    }
}
