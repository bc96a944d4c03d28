package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import sms.ScreenManager;

/**
 * Checkbox row for the auto-login option: a centered label with a 10x10 box drawn to its left.
 */
public final class AutoLoginScreen extends ToggleItem {

    public AutoLoginScreen(final String leftLabel, final String rightValue) {
        super(leftLabel, rightValue);
        // Screens 176 px wide or narrower use the Medium font for the label.
        if (((Displayable) ScreenManager.getCanvas()).getWidth() <= 176) {
            this.labelFont = ScreenManager.getFont("/Medium.fnt");
        }
        // Centers the fixed label across fullWidth, measured from boxX. With fullWidth 240 and a
        // 100 px label, padding is 70 - boxX.
        this.padding = (this.fullWidth - this.labelFont
                .stringWidth("\u0110\u0103ng nh\u1eadp t\u1ef1 \u0111\u1ed9ng") >> 1)
                - this.boxX;
    }
    
    public final void paintItem(final Graphics graphics) {
        this.paintBackground(graphics);
        // The clip is limited to this item: its top is kept at 0 or more and its height at most
        // itemHeight.
        final int clipY = graphics.getClipY() > 0 ? graphics.getClipY() : 0;
        final int clipHeight = graphics.getClipHeight() >= this.itemHeight ? this.itemHeight
                : graphics.getClipHeight();
        graphics.setClip(0, clipY, this.fullWidth, clipHeight);
        graphics.setColor(1579032);
        graphics.fillRect(0, 0, this.fullWidth, this.itemHeight);
        graphics.setClip(this.boxX + this.padding, clipY,
                this.itemWidth - this.padding - 2, clipHeight);
        graphics.setColor(this.getTextColor());
        if (this.scrolling) {
            this.labelFont.drawString(graphics, this.getText(), this.marqueeX1,
                    (this.itemHeight - this.labelFont.getHeight() >> 1) - 1);
            this.labelFont.drawString(graphics, this.getText(), this.marqueeX2,
                    (this.itemHeight - this.labelFont.getHeight() >> 1) - 1);
        }
        else {
            this.labelFont.drawString(graphics, this.getText(), this.boxX + this.padding,
                    (this.itemHeight - this.labelFont.getHeight() >> 1) - 1);
        }
        this.paintForeground(graphics);
        graphics.setColor(16777215);
        // The box sits checkImage's width plus 7 px left of where the text starts. Focus adds a
        // square ring and a rounded ring around it.
        final int boxLeft = this.boxX + this.padding - this.checkImage.getWidth() - 7;
        graphics.fillRect(boxLeft, (this.itemHeight >> 1) - 5, 10, 10);
        graphics.setColor(6710886);
        graphics.drawRect(boxLeft, (this.itemHeight >> 1) - 5, 10, 10);
        if (this.isFocused()) {
            graphics.setColor(16750848);
            graphics.drawRect(boxLeft - 1, (this.itemHeight >> 1) - 6, 12, 12);
            graphics.drawRoundRect(boxLeft - 2, (this.itemHeight >> 1) - 7, 14, 14, 5, 5);
        }
        if (this.isChecked()) {
            graphics.drawImage(this.checkImage, boxLeft
                    + (this.checkImage.getWidth() >> 1), this.itemHeight >> 1, 3);
        }
    }
}
