/*
 * A text panel that keeps a list of laid-out lines and draws as many as fit, from scrollIndex
 * down, inside a padded clip. It reports the visible share to a scroll indicator that subclasses
 * draw. addWrappedText turns a string into word-wrapped ItemDescriptor lines, handleKey moves
 * scrollIndex one item at a time, and paint reads both. Subclasses also supply the background
 * drawing.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class ScrollablePanel extends BaseMenu {

    private Vector items;
    private int paddingX;
    private int paddingY;
    private int scrollIndex;

    public ScrollablePanel(String s) {
        super(s, 3);
        items = new Vector();
        paddingX = 10;
        paddingY = 10;
        scrollIndex = 0;
    }

    /**
     * Splits on spaces and appends each word with a trailing space while the line stays strictly
     * narrower than width - 2*paddingX; e.g. width 200 gives a 180-pixel limit. A word that would
     * not fit closes the current line as an item and starts a new one. Runs of spaces give empty
     * words, which are skipped. An empty string still adds one empty item, keeping a blank line.
     * Lines are wrapped for the width at call time.
     */
    public final void addWrappedText(String s, TextRenderer pettext, int code, int pet) {
        if (s.length() == 0) {
            items.addElement(new ItemDescriptor(code, s, pet, pettext));
            return;
        }

        StringBuffer word = new StringBuffer();
        StringBuffer line = new StringBuffer();
        int lineWidth = 0;
        for (int i = 0; i < s.length(); i++) {
            word.setLength(0);

            while (i < s.length() && s.charAt(i) != ' ' && i < s.length()) {
                word.append(s.charAt(i));
                i++;
            }

            if (word.length() > 0) {
                word.append(" ");
                if (lineWidth + pettext.stringWidth(word.toString()) < width - 2 * paddingX) {
                    lineWidth = lineWidth + pettext.stringWidth(word.toString());
                    line.append(word.toString());
                }
                else {
                    items.addElement(new ItemDescriptor(code, line.toString(), pet, pettext));
                    line.setLength(0);
                    line.append(word.toString());
                    lineWidth = 0;
                    lineWidth = lineWidth + pettext.stringWidth(word.toString());
                }
            }
        }

        if (line.length() > 0) {
            items.addElement(new ItemDescriptor(code, line.toString(), pet, pettext));
            line.setLength(0);
        }
        word.setLength(0);
    }

    protected abstract void paintBackground(Graphics g, int x, int y, int anchor);

    protected abstract void paintScrollIndicator(Graphics g, int x, int y, int anchor, int height, int maxpos);

    /**
     * Moving down is allowed only while the items from scrollIndex onward take more than the inner
     * height. Each item's extent is getWidth()+getHeight(), the same sum paint uses. Moving up
     * stops at 0.
     */
    private void scrollBy(boolean scrolldown) {
        if (scrolldown) {
            int totalHeight = 0;
            for (int i = scrollIndex; i < items.size(); i++) {
                Measurable m = (Measurable) items.elementAt(i);
                totalHeight += m.getWidth() + m.getHeight();
            }
            if (totalHeight > height - 2 * paddingY) {
                scrollIndex++;
            }
        }
        else if (scrollIndex > 0) {
            scrollIndex--;
        }
    }

    public final void tick(long tick) {
    }

    /**
     * Up and down are consumed; any other key returns false so the caller may handle it.
     */
    public final boolean handleKey(int key) {
        if (key == KeyCodes.keyUp) {
            scrollBy(false);
            return true;
        }
        if (key == KeyCodes.keyDown) {
            scrollBy(true);
            return true;
        }
        return false;
    }

    /**
     * Draws the background, then narrows the clip to the padded area. Items are drawn from
     * scrollIndex until their summed extent passes the inner height. maxpos becomes the item
     * before the one that overflowed, or the last item when everything fit. The caller's clip is
     * restored before the indicator is drawn.
     */
    public final void paint(Graphics g) {
        int pX = x;
        int pY = y;
        int anchor = 0;
        paintBackground(g, pX, pY, anchor);
        if (items == null || items.size() == 0) {
            return;
        }
        int gap = 0;
        int textX = pX + paddingX;
        pY += paddingY;
        int clpX = g.getClipX();
        int clpY = g.getClipY();
        int clpWidth = g.getClipWidth();
        int clpHeight = g.getClipHeight();
        g.setClip(textX, pY, width - 2 * paddingX, height - 2 * paddingY);
        int maxpos = -1;
        for (int i = scrollIndex; i < items.size(); i++) {
            Measurable m = (Measurable) items.elementAt(i);
            gap += m.getWidth() + m.getHeight();
            if (gap > height - 2 * paddingY && !(m instanceof ImageItem)) {
                maxpos = i - 1;
                break;
            }
            if (m instanceof ItemDescriptor) {
                ItemDescriptor item = (ItemDescriptor) m;
                // The item's code is tested as Graphics anchor bits: HCENTER centres the line on
                // the panel, RIGHT aligns it paddingX from the right edge, otherwise it starts at
                // textX.
                if ((item.getCode() & g.HCENTER) > 0) {
                    anchor = g.TOP | g.HCENTER;
                    item.getInfo().drawString(g, item.getText(), (pX + (width >> 1)), pY, anchor);
                }
                else if ((item.getCode() & g.RIGHT) > 0) {
                    anchor = g.TOP | g.RIGHT;
                    item.getInfo().drawString(g, item.getText(), pX + width - paddingX, pY, anchor);
                }
                else {
                    anchor = 0;
                    item.getInfo().drawString(g, item.getText(), textX, pY, anchor);
                }
                pY += item.getWidth() + item.getHeight();
            }
            else if (m instanceof ImageItem) {
                ImageItem ii = (ImageItem) m;
                int align = 0;
                if ((align & g.HCENTER) > 0) {
                    anchor = g.TOP | g.HCENTER;
                    g.drawImage(null, (pX + (width >> 1)), pY, anchor);
                }
                else if ((align & g.RIGHT) > 0) {
                    anchor = g.TOP | g.RIGHT;
                    g.drawImage(null, pX + width - paddingX, pY, anchor);
                }
                else {
                    anchor = 0;
                    g.drawImage(null, textX, pY, anchor);
                }
                pY += ii.getWidth() + ii.getHeight();
            }
        }
        if (maxpos == -1) {
            maxpos = items.size() - 1;
        }
        g.setClip(clpX, clpY, clpWidth, clpHeight);
        // cpt is the percent of items visible and cur the percent lying before the first visible
        // one; e.g. 20 items, scrollIndex 5 and maxpos 14 give cpt 50 and cur 25. When the last
        // item is visible, cur becomes 100 - cpt so integer rounding leaves no gap at the end: 3
        // items with scrollIndex 1 give cpt 66 and cur 34 instead of 33.
        int cpt = (maxpos - scrollIndex + 1) * 100 / items.size();
        int cur = ((scrollIndex) * 100) / items.size();
        if (maxpos == items.size() - 1) {
            cur = 100 - cpt;
        }
        paintScrollIndicator(g, x, y, 0, cpt, cur);
    }
}
