/*
 * A toggle row drawn with a radio icon. When checked it shows a filled orange box, otherwise a
 * grey outline. The label is clipped inside the box and, while scrolling, drawn as two copies. The
 * icon image holds two frames side by side.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.ScreenManager;

public class RadioItem extends ToggleItem {

    public RadioItem(String label, String icon) {
        super(label, icon);

        this.tickImage = ScreenManager.getImage("/icon/radio.png");
        // The padding leaves room for one frame: a 32-pixel-wide image gives 16-pixel frames and
        // padding 24.
        this.padding = (this.tickImage.getWidth() >> 1) + 8;
    }

    public void paint(Graphics g) {
        this.saveClip(g);

        // The clip top is clamped at 0, and its height at the item height.
        int clipY = g.getClipY() > 0 ? g.getClipY() : 0;
        int clipWidth = g.getClipHeight() >= this.height ? this.height : g.getClipHeight();
        g.setClip(0, clipY, this.width, clipWidth);

        if (this.isChecked()) {
            g.setColor(0xFF9800);
            // Minus binds tighter than the shift, so the box is centred vertically.
            g.fillRoundRect(this.boxX, this.height - this.boxHeight >> 1, this.itemWidth + 1, this.boxHeight + 1, 5, 5);
            g.setColor(this.getTextColor());
        } else {
            g.setColor(0xB4B4B4);
            g.drawRoundRect(this.boxX, this.height - this.boxHeight >> 1, this.itemWidth, this.boxHeight, 5, 5);
            g.setColor(0);
        }

        // The label is clipped to the box to the right of the icon, so text stays off the icon.
        g.setClip(this.boxX + this.padding, clipY, this.itemWidth - this.padding - 2, clipWidth);

        // firstX and secondX place two copies of the label so that one follows the other while it
        // scrolls.
        if (this.scrolling) {
            this.font.drawString(g, this.getText2(), this.firstX, (this.height - this.font.getHeight() >> 1) - 1);
            this.font.drawString(g, this.getText2(), this.secondX, (this.height - this.font.getHeight() >> 1) - 1);
        } else {
            this.font.drawString(g, this.getText2(), this.boxX + this.padding, (this.height - this.font.getHeight() >> 1) - 1);
        }

        // The clip is restored before the icon is drawn, so the text clip does not cut the icon.
        this.restoreClip(g);

        if (this.isSelected()) {
            if (this.tickImage != null) {
                // The row under the cursor shows the right frame, otherwise the left frame. Anchor 3 centres
                // the frame on the point.
                g.drawImage(Image.createImage(this.tickImage, this.tickImage.getWidth() >> 1, 0, this.tickImage.getWidth() >> 1, this.tickImage.getHeight(), 0), this.boxX + (this.padding >> 1), this.height >> 1, 3);
            }
        } else if (this.tickImage != null) {
            // The icon is centred half the padding in from the box's left edge, at mid-height.
            g.drawImage(Image.createImage(this.tickImage, 0, 0, this.tickImage.getWidth() >> 1, this.tickImage.getHeight(), 0), this.boxX + (this.padding >> 1), this.height >> 1, 3);
        }
    }
}
