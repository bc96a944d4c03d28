/*
 * Draws a toggle row as a checkbox followed by its text, with the text centred across the row. The
 * constructor picks the font and computes padding from a fixed label. Paint uses that padding to
 * clip and place the text and to place the box to its left.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import sms.ScreenManager;

public final class AutoLoginScreen extends ToggleItem {

    public AutoLoginScreen(final String leftLabel, final String rightValue) {
        super(leftLabel, rightValue);
        // Canvases 176 pixels wide or narrower switch to the medium font before padding is
        // measured, so the centring uses the font that is actually drawn.
        if (((Displayable) ScreenManager.getCanvas()).getWidth() <= 176) {
            this.font = ScreenManager.getFont("/Medium.fnt");
        }
        // Padding is half the width left beside the fixed label, minus boxX. For example, a
        // 240-wide row with a 100-pixel label and boxX 10 gives (140 >> 1) - 10 = 60.
        this.padding = (this.width - this.font
                .stringWidth("\u0110\u0103ng nh\u1eadp t\u1ef1 \u0111\u1ed9ng") >> 1)
                - this.boxX;
    }
    
    public final void paint(final Graphics graphics) {
        this.saveClip(graphics);
        // A negative clip top is raised to 0, and the clip height is capped at the row height,
        // before the background is filled.
        final int clipY = graphics.getClipY() > 0 ? graphics.getClipY() : 0;
        final int clipHeight = graphics.getClipHeight() >= this.height ? this.height
                : graphics.getClipHeight();
        graphics.setClip(0, clipY, this.width, clipHeight);
        graphics.setColor(1579032);
        graphics.fillRect(0, 0, this.width, this.height);
        // Text is clipped to a strip that starts at the padded position and is itemWidth less
        // padding less 2 wide.
        graphics.setClip(this.boxX + this.padding, clipY,
                this.itemWidth - this.padding - 2, clipHeight);
        graphics.setColor(this.getTextColor());
        // While scrolling, the text is drawn at both firstX and secondX inside the strip;
        // otherwise it is drawn once at the padded start.
        if (this.scrolling) {
            this.font.drawString(graphics, this.getText2(), this.firstX,
                    (this.height - this.font.getHeight() >> 1) - 1);
            this.font.drawString(graphics, this.getText2(), this.secondX,
                    (this.height - this.font.getHeight() >> 1) - 1);
        }
        else {
            this.font.drawString(graphics, this.getText2(), this.boxX + this.padding,
                    (this.height - this.font.getHeight() >> 1) - 1);
        }
        this.restoreClip(graphics);
        graphics.setColor(16777215);
        // The 10-pixel box sits left of the text start, one tick-image width plus 7 pixels back.
        final int boxLeft = this.boxX + this.padding - this.tickImage.getWidth() - 7;
        graphics.fillRect(boxLeft, (this.height >> 1) - 5, 10, 10);
        graphics.setColor(6710886);
        graphics.drawRect(boxLeft, (this.height >> 1) - 5, 10, 10);
        if (this.isSelected()) {
            graphics.setColor(16750848);
            graphics.drawRect(boxLeft - 1, (this.height >> 1) - 6, 12, 12);
            graphics.drawRoundRect(boxLeft - 2, (this.height >> 1) - 7, 14, 14, 5, 5);
        }
        if (this.isChecked()) {
            graphics.drawImage(this.tickImage, boxLeft
                    + (this.tickImage.getWidth() >> 1), this.height >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
