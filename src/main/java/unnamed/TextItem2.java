/*
 * Radio-style row painted in a dark scheme: background, a rounded box highlighted when checked,
 * its text clipped to the box, then one half of the tick image. On screens 176 pixels wide or
 * narrower the Medium bitmap font replaces the default one.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.ScreenManager;

public final class TextItem2 extends RadioItem {
    public TextItem2(String label, String value) {
        super(label, value);
        if (((Displayable) ScreenManager.getCanvas()).getWidth() <= 176) {
            this.font = ScreenManager.getFont("/Medium.fnt");
        }
    }

    public final void paint(Graphics graphics) {
        this.saveClip(graphics);
        // The clip is kept within the item: y is at least 0 and the height at most the item's
        // height.
        int clipY = graphics.getClipY() > 0 ? graphics.getClipY() : 0;
        int clipHeight = graphics.getClipHeight() >= this.height ? this.height : graphics.getClipHeight();
        graphics.setClip(0, clipY, this.width, clipHeight);
        // Background 0x181818; the box is 0xFF9900 when checked and 0x333333 otherwise.
        graphics.setColor(1579032);
        graphics.fillRect(0, 0, this.width, this.height);
        if (this.isChecked()) {
            graphics.setColor(16750848);
            // The checked box is drawn one pixel wider and taller than the unchecked one.
            graphics.fillRoundRect(this.boxX, this.height - this.boxHeight >> 1, this.itemWidth + 1, this.boxHeight + 1, 5, 5);
        } else {
            graphics.setColor(3355443);
            graphics.fillRoundRect(this.boxX, this.height - this.boxHeight >> 1, this.itemWidth, this.boxHeight, 5, 5);
        }
        graphics.setColor(this.getTextColor());
        // Text is clipped to the box interior, from boxX + padding to 2 pixels short of the box's
        // right edge.
        graphics.setClip(this.boxX + this.padding, clipY, this.itemWidth - this.padding - 2, clipHeight);
        if (this.scrolling) {
            // While scrolling, the text is drawn at both firstX and secondX inside the same clip.
            this.font.drawString(graphics, this.getText2(), this.firstX, (this.height - this.font.getHeight() >> 1) - 1);
            this.font.drawString(graphics, this.getText2(), this.secondX, (this.height - this.font.getHeight() >> 1) - 1);
        } else {
            // The shift binds after the subtraction, so text is centred vertically and raised 1
            // pixel: height 20 with a 12-pixel font gives y = 3.
            this.font.drawString(graphics, this.getText2(), this.boxX + this.padding, (this.height - this.font.getHeight() >> 1) - 1);
        }
        this.restoreClip(graphics);
        // The icon image holds two halves side by side. The right half is drawn when the row is
        // under the cursor and the left half otherwise, centred (anchor 3) in the icon area. A new cropped image is
        // made on every paint.
        if (this.isSelected()) {
            if (this.tickImage != null) {
                graphics.drawImage(Image.createImage(this.tickImage, this.tickImage.getWidth() >> 1, 0, this.tickImage.getWidth() >> 1, this.tickImage.getHeight(), 0), this.boxX + (this.padding >> 1), this.height >> 1, 3);
            }
        } else if (this.tickImage != null) {
            graphics.drawImage(Image.createImage(this.tickImage, 0, 0, this.tickImage.getWidth() >> 1, this.tickImage.getHeight(), 0), this.boxX + (this.padding >> 1), this.height >> 1, 3);
        }
    }
}
