/*
 * Draws a checkbox row: a highlight bar when selected, the label to the right of a square box, and
 * a filled inner square when checked. The title renderer's baseline sets the height, and that
 * height sizes both the row and the box.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CheckItem extends OptionItem {
	
    public CheckItem(int value, SelectableScrollPane owner, String label) {
        super(value, owner);

        setText(label);
    }
 
    /**
     * Title baseline plus 4 px; the box is this minus 4, so a baseline of 12 gives a 16 px row and
     * a 12 px box.
     */
    public final int getHeight() {
    return ChatMidlet.getInstance().screen.getTitleRenderer().getBaseline() + 4;
    }

    public final void paint(Graphics g, int x, int y, int anchor) {
        // layout always uses a fixed alignment of 3
        int align = 3;
        // With alignment 3 only bits 1 and 2 apply. The row, text and box origins each move up by
        // half the height, and the text and box move left by half the text width; the anchor
        // argument is not used.
        int rowY = y;
        if((align & 2) > 0) {
        rowY -= this.getHeight() >> 1;
        }

        if((align & 32) > 0) {
        rowY -= this.getHeight();
        }

        if(this.isSelected()) {
        g.setColor(ChatMidlet.getInstance().screen.getHighlightColor());
        g.fillRect(0, rowY, ChatMidlet.getInstance().screen.getScreenWidth(), this.getHeight());
        }

        int textX = x;
        int textY = y;
        if((align & 1) > 0) {
        textX -= this.getTextWidth() >> 1;
        }

        if((align & 8) > 0) {
        textX -= this.getTextWidth();
        }

        if((align & 2) > 0) {
        textY -= this.getHeight() >> 1;
        }

        if((align & 32) > 0) {
        textY -= this.getHeight();
        }

        textX += 8;
        TextRenderer renderer = ChatMidlet.getInstance().screen.getBodyRenderer();
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        // The label starts one row height right of the box origin, leaving room for the box, which
        // is 4 px narrower.
        renderer.drawString(g, this.text, textX + this.getHeight(), textY + (this.getHeight() >> 1), 6);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
       
        int boxX = x;
        int boxY = y;
        if((align & 1) > 0) {
        boxX -= this.getTextWidth() >> 1;
        }

        if((align & 8) > 0) {
        boxX -= this.getTextWidth();
        }

        if((align & 2) > 0) {
        boxY -= this.getHeight() >> 1;
        }

        if((align & 32) > 0) {
        boxY -= this.getHeight();
        }
        
        boxX += 8;
        // The box sits 2 px below the row top, with a white interior 1 px inside the frame; the
        // check fill is inset 3 px.
        int boxSize = this.getHeight() - 4;
        boxY += 2;
        g.setColor(0xFFFFFF);
        g.fillRect(boxX + 1, boxY + 1, boxSize - 1, boxSize - 1);
        g.setColor(ThemeColors.getBarColor());
        HudRenderer.drawFrame(g, boxX, boxY, boxSize, boxSize);
        g.setColor(ColorHelper.adjust(ThemeColors.getBarColor(), 30));
        if(this.isChecked()) {
           g.setColor(ChatMidlet.getInstance().screen.getSelectedColor());
           g.fillRect(boxX + 3, boxY + 3, boxSize - 5, boxSize - 5);
        }
 
    }
 
    public final void onTimer(long ticks) {
		
    }
}
