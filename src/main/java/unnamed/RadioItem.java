package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.ScreenManager;

/**
 * Toggle item drawn with a two-frame radio sprite and an orange fill when checked.
 */
public class RadioItem extends ToggleItem {

    public RadioItem(String label, String icon) {
        super(label, icon);

        this.iconImage = ScreenManager.getImage("/icon/radio.png");
        // The sprite holds two frames side by side. Example: a 32-pixel-wide sprite gives 16+8 =
        // 24.
        this.iconOffset = (this.iconImage.getWidth() >> 1) + 8;
    }

    public void paintItem(Graphics g) {
        this.paintBackground(g);

        // The clip is kept at or below y 0 and no taller than the item.
        int clipY = g.getClipY() > 0 ? g.getClipY() : 0;
        int clipWidth = g.getClipHeight() >= this.height ? this.height : g.getClipHeight();
        g.setClip(0, clipY, this.width, clipWidth);

        if (this.isChecked()) {
            g.setColor(0xFF9800);
            // Shift binds looser than minus, so this is (height - boxHeight) >> 1. Example: 30 and
            // 20 give 5.
            g.fillRoundRect(this.boxX, this.height - this.boxHeight >> 1, this.itemWidth + 1, this.boxHeight + 1, 5, 5);
            g.setColor(this.getActiveColor());
        } else {
            g.setColor(0xB4B4B4);
            g.drawRoundRect(this.boxX, this.height - this.boxHeight >> 1, this.itemWidth, this.boxHeight, 5, 5);
            g.setColor(0);
        }

        // The label is clipped between the icon and 2 pixels short of the box's right edge.
        g.setClip(this.boxX + this.iconOffset, clipY, this.itemWidth - this.iconOffset - 2, clipWidth);

        if (this.twoLine) {
            FontUtil.drawString(g, this.getLabel(), this.labelX, (this.height - FontUtil.getHeight() >> 1) - 1);
            FontUtil.drawString(g, this.getLabel(), this.valueX, (this.height - FontUtil.getHeight() >> 1) - 1);
        } else {
            FontUtil.drawString(g, this.getLabel(), this.boxX + this.iconOffset, (this.height - FontUtil.getHeight() >> 1) - 1);
        }

        this.paintDetail(g);

        if (this.isFocused()) {
            if (this.iconImage != null) {
                // A focused item shows the right frame, otherwise the left frame. Anchor 3 centres
                // the frame on the point.
                Image iconImage = Image.createImage(this.iconImage, this.iconImage.getWidth() >> 1, 0, this.iconImage.getWidth() >> 1, this.iconImage.getHeight(), 0);
                g.drawImage(iconImage, this.boxX + (this.iconOffset >> 1), this.height >> 1, 3);
            }
        } else if (this.iconImage != null) {
            Image iconImage = Image.createImage(this.iconImage, 0, 0, this.iconImage.getWidth() >> 1, this.iconImage.getHeight(), 0);
            g.drawImage(iconImage, this.boxX + (this.iconOffset >> 1), this.height >> 1, 3);
        }
    }
}
