/*
 * Selectable row that draws a rounded box around its text and a checkbox in the box's left
 * padding. It shows a tick image when checked. Long text scrolls as two copies whose x positions
 * reset sets from the measured text width.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ToggleItem extends ScrollingItem {
   protected int boxHeight = 30;
   protected int itemWidth;
   protected int padding = 20;
   protected int boxX;
   private int charWidth;

   public ToggleItem(String text, String action) {
      super(text, action);
      this.boxX = Widget.padding;
      this.setDisabled(false);
      // By default the box spans the item minus Widget.padding on each side, and is 4 pixels
      // shorter than the item.
      this.itemWidth = this.width - 2 * Widget.padding;
      this.boxHeight = this.height - 4;
      // The measured text width spaces the two scrolling copies.
      this.charWidth = this.font.measureWidth(this.getText2(), BitmapFont.COLOR_MARK, (byte)7);
   }

   public final void reset() {
      this.firstX = this.boxX + this.padding;
      // The second copy follows the first by the text width plus gapWidth. With boxX 4, padding 20
      // and width 100, firstX is 24 and secondX is 124 plus gapWidth.
      this.secondX = this.firstX + this.charWidth + gapWidth;
   }

   public final void setItemWidth(int newWidth) {
      this.itemWidth = newWidth;
      // Subtraction binds tighter than the shift, so the box is centred: width 176 and itemWidth
      // 150 give boxX 13.
      this.boxX = this.width - this.itemWidth >> 1;
   }

   public void paint(Graphics g) {
      this.saveClip(g);
      // The clip is clamped to the item's own height before drawing.
      int clipY = g.getClipY() > 0?g.getClipY():0;
      int clipHeight = g.getClipHeight() >= this.height?this.height:g.getClipHeight();
      g.setClip(0, clipY, this.width, clipHeight);
      if(this.isSelected()) {
         g.setColor(16750848);
         // The same shift precedence centres the box vertically within the item.
         g.fillRoundRect(this.boxX, this.height - this.boxHeight >> 1, this.itemWidth + 1, this.boxHeight + 1, 5, 5);
         g.setColor(this.getTextColor());
      } else {
         g.setColor(11842740);
         g.drawRoundRect(this.boxX, this.height - this.boxHeight >> 1, this.itemWidth, this.boxHeight, 5, 5);
         g.setColor(0);
      }

      // The text is clipped to the box interior right of the padding, so scrolling copies cannot
      // overdraw the checkbox.
      g.setClip(this.boxX + this.padding, clipY, this.itemWidth - this.padding - 2, clipHeight);
      if(this.scrolling) {
         this.font.drawString(g, this.getText2(), this.firstX, (this.height - this.font.getHeight() >> 1) - 1);
         this.font.drawString(g, this.getText2(), this.secondX, (this.height - this.font.getHeight() >> 1) - 1);
      } else {
         this.font.drawString(g, this.getText2(), this.boxX + this.padding, (this.height - this.font.getHeight() >> 1) - 1);
      }

      // The clip is restored first because the checkbox lies in the padding outside the text clip.
      this.restoreClip(g);
      g.setColor(12369084);
      g.drawRect(this.boxX + (this.padding >> 1) - 5, (this.height >> 1) - 5, 10, 10);
      if(this.isChecked() && this.tickImage != null) {
         // Anchor 3 is HCENTER|VCENTER, so the tick is centred in the 10-pixel square.
         g.drawImage(this.tickImage, this.boxX + (this.padding >> 1), this.height >> 1, 3);
      }

   }
}
