package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The text of a text ad (AdDetailScreen type 4), wrapped to the given width. The block is as tall
 * as its lines, and at least minHeight.
 */
public final class TextBlock extends Widget2 {
    private Vector lines;

    public TextBlock(String text, int width, int minHeight) {
        Paginator paginator = new Paginator(this.font, width - 2 * Widget.padding);
        paginator.setText(text);
        paginator.splitLines();
        this.lines = paginator.getLines();
        int blockHeight = this.lines.size() * this.font.getHeight() + 2 * Widget.padding;
        if (blockHeight < minHeight) {
            blockHeight = minHeight;
        }
        this.setSize(width, blockHeight);
    }

    protected void paintContent(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, this.width, this.height);
        g.setColor(0x666666);
        for (int i = 0; i < this.lines.size(); i++) {
            this.font.drawString(g, (String) this.lines.elementAt(i), Widget.padding, Widget.padding + i * this.font.getHeight());
        }
    }
}
