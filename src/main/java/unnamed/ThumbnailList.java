/*
 * Dark list of rows, each showing a thumbnail with one line of text. visibleCount rows show at
 * once, starting at scrollOffset, and focusedIndex is the position inside that window. The focused
 * row gets a rounded highlight and white text. scrollText moves that text sideways when it is too
 * long. handleKey moves the focus up and down with wrap-around, and paintRows draws everything
 * from these three fields.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.ScreenManager;

public final class ThumbnailList extends ListWidget {
    private BitmapFont font;

    private int gap = 10;
    private int rowGap = 10;
    private int focusedIndex = 0;
    private int visibleCount = 0;
    private int scrollOffset = 0;
    private int topY = 0;
    private int paddingX = 0;
    private int paddingY = 0;
    private int itemHeight = 0;
    private int imageX = 20;
    private int scrollDelay = 70;
    private int textScrollX;

    /**
     * Every size comes from the first image's height. For example, a 30 px height gives imageX 20,
     * gap 10 and rowGap 9. The images array must be at least as long as texts.
     */
    public ThumbnailList(int x, int y, int w, int h, String[] items, Image[] images, int[] data) {
        super(x, y, w, h, items, images, data);

        this.font = listFont;

        getStyle().setBackground(new ColorStyle(0x181818));
        
        this.itemHeight = images[0].getHeight();
        this.imageX = 2 * this.itemHeight / 3;
        this.gap = this.itemHeight / 3;
        this.rowGap = this.itemHeight / 3 - 1;

        int screenHeight = ((Displayable) ScreenManager.getCanvas()).getHeight();
        // On 208 px screens the row gap becomes 13/20 of the image height, 19 for 30 px; on 220 px
        // screens it becomes 15/20, which is 22.
        if (screenHeight == 208)
            this.rowGap = 13 * this.itemHeight / 20;
        else if (screenHeight == 220) {
            this.rowGap = 15 * this.itemHeight / 20;
        }

        // For example, h 200, itemHeight 30 and rowGap 9 give 200 / 39 = 5 rows, or fewer if there
        // are fewer texts. The block is then centred: (200 - 150 - 36) / 2 = 7.
        this.visibleCount = Math.min(h / (this.itemHeight + this.rowGap), texts.length);
        this.topY = (getHeight() - this.visibleCount * this.itemHeight - (this.visibleCount - 1) * this.rowGap) / 2;

        this.focusedIndex = 0;
        this.scrollOffset = 0;

        // Horizontal scrolling starts at the text column of the focused row.
        this.textScrollX = this.imageX + images[(this.scrollOffset + this.focusedIndex)].getWidth() + this.gap;
    }

    protected final void paintRows(Graphics g) {
        // The full clip is kept so that it can be restored after each row's text clip.
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();

        if (getBackground() != -1) {
            g.setColor(getBackground());
            g.fillRect(0, 0, this.width, this.height);
        }

        g.setColor(0x333333);
        // The highlight reaches a fifth of the image height above and below the focused image.
        g.fillRoundRect(
                0, 
                this.topY + this.focusedIndex * (this.rowGap + this.images[this.scrollOffset + this.focusedIndex].getHeight()) - this.images[this.scrollOffset + this.focusedIndex].getHeight() / 5, 
                getWidth(), 
                this.images[this.scrollOffset + this.focusedIndex].getHeight() + 2 * this.images[this.scrollOffset + this.focusedIndex].getHeight() / 5, 
                4, 
                4);

        int textHeight = this.font.getHeight();
        int topBottomEdgeColor = 0;
        int bottomEdgeColor = 0;
        int color = 0x333333;

        // The line above the first row takes the same colour as the lines that frame a focused
        // row.
        if (this.focusedIndex == 0) {
            color = 16750848;
        }
        g.setColor(color);
        g.drawLine(0, this.topY - this.rowGap / 2, getWidth(), this.topY - this.rowGap / 2);

        for (int i = 0; i < this.visibleCount; i++) {
            g.drawImage(this.images[(this.scrollOffset + i)], this.imageX, this.topY + i * (this.rowGap + this.images[(this.scrollOffset + i)].getHeight()), 20);
            
            // Text is clipped to the column right of the image, so scrolling text never covers the
            // thumbnail.
            g.setClip(
                    this.imageX + this.images[(this.scrollOffset + i)].getWidth() + this.gap, 
                    this.topY + i * (this.rowGap + this.images[(this.scrollOffset + i)].getHeight()), 
                    getWidth() - 2 * this.imageX - 2 * this.images[this.scrollOffset + this.focusedIndex].getWidth() / 3 - this.gap, 
                    this.images[(this.scrollOffset + i)].getHeight());
            if (i != this.focusedIndex) {
                topBottomEdgeColor = 0;
                g.setColor(0xcccccc);
                this.font.drawString(g, 
                        this.texts[(this.scrollOffset + i)], 
                        this.imageX + this.images[(this.scrollOffset + i)].getWidth() + this.gap, 
                        this.topY + i * (this.rowGap + this.images[(this.scrollOffset + i)].getHeight()) + (this.images[(this.scrollOffset + i)].getHeight() - textHeight) / 2);
        
                // The line under the row just above the focus takes the frame colour, so with the
                // line under the focused row the focus is framed top and bottom.
                if (i == this.focusedIndex - 1) {
                    topBottomEdgeColor = 16750848;
                } else
                    topBottomEdgeColor = 3355443;
            } else {
                topBottomEdgeColor = 16777215;
                g.setColor(topBottomEdgeColor);
                // The focused row is drawn at the horizontally scrolling text position.
                this.font.drawString(g, 
                        this.texts[(this.scrollOffset + this.focusedIndex)], 
                        this.textScrollX, 
                        this.topY + i * (this.rowGap + this.images[(this.scrollOffset + this.focusedIndex)].getHeight()) + (this.images[(this.scrollOffset + this.focusedIndex)].getHeight() - textHeight) / 2);

                topBottomEdgeColor = 16750848;
            }

            g.setClip(cx, cy, cw, ch);
            g.setColor(topBottomEdgeColor);

            g.drawLine(0, 
                    this.topY + i * (this.rowGap + this.images[(this.scrollOffset + i)].getHeight()) + this.images[(this.scrollOffset + i)].getHeight() + this.rowGap / 2, 
                    getWidth(), 
                    this.topY + i * (this.rowGap + this.images[(this.scrollOffset + i)].getHeight()) + this.images[(this.scrollOffset + i)].getHeight() + this.rowGap / 2);
        }
    }

    /**
     * Down moves the focus inside the window, scrolls the window at its bottom, and wraps to the
     * first row at the end; up mirrors this. For example, with 8 texts and 5 visible, down at
     * offset 3 and focus 4 goes to 0 and 0, and up from there goes back.
     */
    public final void handleKey(int keyCode) {
        if (keyCode == ScreenManager.keyDown) {
            if (this.focusedIndex < this.visibleCount - 1) {
                if (this.scrollOffset + (this.focusedIndex + 1) < this.texts.length) {
                    
                    this.focusedIndex += 1;
                    updateSelection();
                }
            } else if (this.focusedIndex == this.visibleCount - 1) {
                if (this.scrollOffset + (this.focusedIndex + 1) < this.texts.length) {
                    
                    this.scrollOffset += 1;
                    updateSelection();
                } else {
                    
                    this.scrollOffset = 0;
                    this.focusedIndex = 0;
                    updateSelection();
                }
            }
        }

        if (keyCode == ScreenManager.keyUp) {
            if (this.focusedIndex > 0) {
                
                this.focusedIndex -= 1;
                updateSelection();
            } else if (this.focusedIndex == 0)
                if (this.scrollOffset > 0) {
                    
                    this.scrollOffset -= 1;
                    updateSelection();
                } else {
                    
                    this.scrollOffset = (this.texts.length - this.visibleCount);
                    this.focusedIndex = (this.visibleCount - 1);
                    updateSelection();
                }
        }
        // Repaints after every key, handled or not.
        super.refresh();
    }

    public final void resize(int span) {
        super.resize(span);
    }

    public final void onKeyPressed(int keyCode) {
        handleKey(keyCode);
    }

    public final int getSelectedIndex() {
        // Absolute index of the focused text.
        return this.scrollOffset + this.focusedIndex;
    }

    public final void scrollText(int deltaTime) {
        // Scrolls only when the focused text is wider than the space to the right of the
        // thumbnail; otherwise the text stays at its column start.
        if (this.imageX + this.images[(this.scrollOffset + this.focusedIndex)].getWidth() + this.gap + this.listFont.stringWidth(this.texts[(this.scrollOffset + this.focusedIndex)]) > getWidth() - this.imageX + this.images[(this.scrollOffset + this.focusedIndex)].getWidth() / 5) {
            this.scrollDelay -= deltaTime;
        
            // Every 70 ms of elapsed time the text moves 3 px left.
            if (this.scrollDelay < 0) {
                this.scrollDelay = 70;
        
                // Once the text's right end has passed the column start, it restarts near the
                // right edge.
                if (this.textScrollX + this.listFont.stringWidth(this.texts[(this.scrollOffset + this.focusedIndex)]) < this.imageX + this.images[(this.scrollOffset + this.focusedIndex)].getWidth() + this.gap) {
                    this.textScrollX = (getWidth() - this.imageX + this.images[(this.scrollOffset + this.focusedIndex)].getWidth() / 5);
                }
                this.textScrollX -= 3;
                updateSelection();
            }
        } else {
        
            this.textScrollX = (this.imageX + this.images[(this.scrollOffset + this.focusedIndex)].getWidth() + this.gap);
        }super.scrollText(deltaTime);
    }
}
