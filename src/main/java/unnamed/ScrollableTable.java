/*
 * A grouped two-column table drawn once into an off-screen image and shown through a vertical
 * scroll offset. Each group is a NamedList of StringPair rows. The group name sits in the left
 * third, centred over its rows, and each pair fills the right two thirds. setItems sizes the image
 * and scroll limits and marks it dirty. paintContent redraws the image only when dirty, then draws
 * it at -scrollOffset, possibly with a scroll thumb. Drags (while AppConfig.isBusy) and held
 * up/down keys move scrollOffset within 0..maxScroll through update(), and a timer hides the thumb
 * shortly after movement stops.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.AppConfig;
import sms.ScreenManager;

public final class ScrollableTable extends Widget2 {
    private boolean autoScrolling = false;

    /**
     * 1 scrolls toward the top (offset falls) and 2 toward the bottom (offset rises); set by
     * handleKeyPressed.
     */
    private byte scrollDirection = 1;

    /**
     * Pixels moved per update. It grows by 3 each update during long drags or held keys and drops
     * back to 2 on release.
     */
    private int scrollSpeed = 3;

    private Image buffer;

    private int visibleRows;

    private int scrollOffset = 0;

    /**
     * Largest scrollOffset: image height minus widget height, or 0 when every row fits.
     */
    private int maxScroll = 0;

    /**
     * True while the thumb should be drawn. Each move sets it, and update clears it once
     * scrollTimer runs out.
     */
    private boolean scrolling = false;

    /**
     * Milliseconds left before the thumb hides. Moves set it to 0, so the countdown in update runs
     * only after a release sets 200.
     */
    private int scrollTimer = -1;

    // set when the off-screen buffer has to be redrawn
    private boolean dirty = false;

    private Vector groups;

    private int lineColor = 0xcccccc;

    private int headerLineColor = 0xcecece;

    private int altRowColor = 0xefefef;

    private int groupLabelX = 1;
    
    private int cellPadding = 6;

    private int rightPadding = 16;

    private boolean needsScrollBar;

    /**
     * Used as the thumb's width in paintContent.
     */
    private int scrollBarHeight;

    /**
     * Used as the thumb's height: the inner height scaled by the visible share of the image.
     */
    private int scrollBarY;

    /**
     * fontHeight plus 4 pixels, the pitch of every row in the image.
     */
    private int rowHeight;

    private int fontHeight;

    // press point and last drag position of the pointer
    private int touchStartX, touchStartY, touchY;

    /**
     * Counts the rows of all groups, skipping groups with no item list, to size the image, then
     * resets the view to the top. E.g. a 12-pixel font gives rowHeight 16. Ten rows make a
     * 163-pixel image, and a 100-pixel widget (6 visible rows) then gets maxScroll 63.
     */
    public final void setItems(Vector items) {
        groups = items;

        int maxRows = 0;
        for (Enumeration e1 = items.elements(); e1.hasMoreElements();) {
            NamedList group = (NamedList) e1.nextElement();
            if (group.getItems() != null) {
                maxRows += group.getItems().size();
            }
        }

        visibleRows = height / rowHeight;

        // The buffer is made also when all rows fit. Rows start at y 2, and the last row's bottom
        // line needs one more pixel.
        buffer = Image.createImage(getWidth(), 
                                            maxRows * rowHeight + 3);

        dirty = true;
        // New items are shown from the top.
        scrollOffset = 0;
        if (visibleRows < maxRows) {
            needsScrollBar = true;

            maxScroll = buffer.getHeight() - getHeight();
        }
        else {
            visibleRows = maxRows;
            needsScrollBar = false;
            maxScroll = 0;
        }

        // The denominator equals maxScroll + height here, so the thumb is (height-2) times the
        // visible fraction; e.g. height 100 and maxScroll 63 give 98*100/163 = 60 pixels.
        if (needsScrollBar) {
            scrollBarHeight = 4;
            scrollBarY = ((height - 2)
                            * height
                            / 
                (buffer.getHeight() - getHeight() + height));
        }
    }

    /**
     * rowHeight must be set before setItems, which divides by it and sizes the image with it.
     */
    public ScrollableTable(int x, int y, int width, int height, Vector items) {
        super(x, y, width, height);

        fontHeight = font.getHeight();
        rowHeight = fontHeight + 4;

        setItems(items);
    }

    protected final void paintContent(Graphics g) {
        Graphics offscreen;
        // The image is rebuilt only after setItems. Rows start at y 2, and each is rowHeight tall.
        if (dirty) {
            Vector rows;
            Enumeration itemEnum1, rowEnum;
            NamedList group;
            int rowIndex, groupIndex;
            itemEnum1 = groups.elements();
            rowIndex = 2;
            groupIndex = 0;
            offscreen = buffer.getGraphics();
            for (; itemEnum1.hasMoreElements();) {
                group = (NamedList) itemEnum1.nextElement();

                int groupStart = rowIndex;
                int rowCount = 0;
                for (rowEnum = (rows = group.getItems()).elements(); 
                rowEnum.hasMoreElements();) {

                    // Odd rows within a group get a light fill over the right two thirds. The fill
                    // starts one pixel down, sparing the separator line drawn by the row above.
                    if (rowCount % 2 != 0) {
                        offscreen.setColor(altRowColor);
                        offscreen.fillRect(getWidth() / 3, rowIndex 
                                        + 1, 2 * getWidth() / 3, 
                                        rowHeight - 1);
                    }

                    StringPair cells = (StringPair) rowEnum.nextElement();

                    offscreen.setColor(0x000000);

                    // Null cells print as empty. The second cell is right-aligned rightPadding
                    // from the edge by measuring its width.
                    String temp = cells.getFirst();
                    if (cells.getFirst() == null) {
                        temp = "";
                    }
                    font.drawString(offscreen, temp, 
                            getWidth() / 3 + cellPadding, 
                            rowIndex);

                    String temp1 = cells.getSecond();
                    if (cells.getSecond() == null) {
                        temp1 = "";
                    }
                    font.drawString(offscreen, temp1, 
                            getWidth() - rightPadding - font.stringWidth(
                                            temp1), 
                            rowIndex);

                    offscreen.setColor(lineColor);
                    offscreen.drawLine(getWidth() / 3, 
                                              rowIndex + rowHeight, 
                                              getWidth(), 
                                              rowIndex + rowHeight);

                    rowIndex += rowHeight;
                    rowCount++;
                }

                // Odd groups shade the label column across all their rows; a one-row group shades
                // its whole row across the full width instead.
                if (groupIndex % 2 != 0) {
                    offscreen.setColor(altRowColor);

                    if (rows.size() > 1) {
                        offscreen.fillRect(0, 
                                    groupStart + 1, 
                                    getWidth() / 3, 
                                    rowIndex - groupStart - 1);
                    }
                    else {
                        offscreen.fillRect(0, rowIndex 
                                        - rowHeight + 1, 
                                getWidth(), 
                                rowHeight - 1);
                    }
                }

                offscreen.setColor(lineColor);
                offscreen.drawLine(0, rowIndex, 
                                          getWidth() / 3, rowIndex);

                // Centres the label on the group's rows: e.g. three 16-pixel rows from y 2 end at
                // 50, giving labelY = 2 + (48 - 12)/2 = 20 with a 12-pixel font.
                int labelY = groupStart + ((rowIndex - groupStart) - fontHeight)
                                / 2;

                offscreen.setColor(0x000000);

                String temp2 = group.getName();
                if (group.getName() == null) {
                    temp2 = "";
                }
                defaultFont.drawString(offscreen, 
                        temp2, 
                        groupLabelX, labelY);

                groupIndex++;
            }

            // A vertical divider at one third of the width runs from the top to the last row's
            // bottom.
            if (groups != null && groups.size() > 0) {
                offscreen.setColor(headerLineColor);
                offscreen.drawLine(getWidth() / 3, 
                                          0, getWidth() / 3, rowIndex);
            }

            dirty = false;
        }

        if (groups != null) {
            if (buffer != null) {
                // Drawing the image shifted up by scrollOffset makes the widget show rows from
                // that offset on.
                g.drawImage(buffer, 0, -scrollOffset, 
                                            Graphics.LEFT 
                                            | Graphics.TOP);
            }

            offscreen = g;
            // The thumb's top runs from 1 at offset 0 to height - thumb - 1 at maxScroll. E.g.
            // offset 63 of 63 with a 60-pixel thumb gives 63*(100-60-2)/63 + 1 = 39.
            if (needsScrollBar && scrolling) {
                offscreen.setColor(0x999999);
                offscreen.fillRoundRect(
                                width 
                                - AppConfig.lineSpacing - 2, 
                                scrollOffset * (height 
                                - scrollBarY - 2)
                                / 
                                    (buffer
                                                    .getHeight() 
                                                    - getHeight()) + 1, 
                                scrollBarHeight, 
                                scrollBarY, 6, 6);
            }
        }
    }

    /**
     * Called with elapsed milliseconds. It first counts down the hide timer and clears scrolling
     * when it expires. When AppConfig.isBusy is set, a release ends the call here and a drag moves
     * the view. A press without movement, or any call while not busy, falls through to held-key
     * scrolling.
     */
    public final void update(int deltaTime) {
        if (needsScrollBar && scrolling && scrollTimer > 0) {
            scrollTimer -= deltaTime;
            if (scrollTimer <= 0) {
                scrolling = false;
                
                repaint();
                
                scrollTimer = 400;
            }
        }

        if (AppConfig.isBusy && !isPressed()) {
            return;
        }

        if (AppConfig.isBusy && isPressed()) {
            // A pointer moving up scrolls the content down. Moves under 10 pixels since the last
            // step reset the speed to 2, while longer ones add 3 each update; e.g. steady 15-pixel
            // moves give 5, 8, 11. The offset is clamped to maxScroll. touchStartY then moves to
            // touchY so the next step measures only new movement.
            if (touchY < touchStartY) {
                if (java.lang.Math.abs(touchY - touchStartY) < 10) {
                    scrollSpeed = 2;
                }
                else {
                    scrollSpeed += 3;
                }
                if (scrollOffset < maxScroll) {
                    scrolling = true;
                    scrollTimer = 0;
                    scrollOffset += scrollSpeed;
                    if (scrollOffset > maxScroll) {
                        scrollOffset = maxScroll;
                    }
                    repaint();
                }
            	
                touchStartY = touchY;
                return;
            }
            else if (touchY > touchStartY) {
                if (java.lang.Math.abs(touchY - touchStartY) < 10) {
                    scrollSpeed = 2;
                }
                else {
                    scrollSpeed += 3;
                }
                if (scrollOffset > 0) {
                    scrolling = true;
                    scrollTimer = 0;
                    scrollOffset -= scrollSpeed;
                    if (scrollOffset < 0) {
                        scrollOffset = 0;
                    }

                    repaint();
                }

                touchStartY = touchY;
                return;
            }
        }

        // While a key is held, the speed grows by 3 per update from the 2 set on release (5, 8, 11
        // and so on). Direction 1 moves up and 2 moves down, each clamped to its end. repaint runs
        // every update, even at a limit.
        if (autoScrolling) {
                
            scrollSpeed += 3;

            if (scrollDirection == 1) {
                if (scrollOffset > 0) {
                    scrolling = true;
                    scrollTimer = 0;
                    scrollOffset -= scrollSpeed;
                    if (scrollOffset < 0) {
                        scrollOffset = 0;
                    }
                }
            }
            else if (scrollDirection == 2) {
                if (scrollOffset < maxScroll) {
                    scrolling = true;
                    scrollTimer = 0;
                    scrollOffset += scrollSpeed;
                    if (scrollOffset > maxScroll) {
                        scrollOffset = maxScroll;
                    }
                }
            }

            repaint();
        }
    }

    /**
     * Records the press point that the first drag step is measured from.
     */
    public final void handlePointerPressed(int x, int y) {
        super.handlePointerPressed(x, y);
        
        touchStartX = x;
        touchStartY = y;
    }

    public final void handlePointerDragged(int x, int y) {
        super.handlePointerDragged(x, y);
        
        touchY = y;
    }

    /**
     * Starts the 200 ms countdown after which update hides the thumb, and resets the speed for the
     * next gesture.
     */
    public final void handlePointerReleased(int x, int y) {
        super.handlePointerReleased(x, y);
        
        scrollTimer = 200;
        scrollSpeed = 2;
    }

    /**
     * Held-key scrolling starts only when the table overflows and there is room in that direction.
     * For down, the image bottom must still lie below the view.
     */
    public final void handleKeyPressed(int keyCode) {
        if (needsScrollBar) {
            if (keyCode == ScreenManager.keyDown) {
                if (scrollOffset + getHeight() 
                        < buffer.getHeight()) {
                    scrollDirection = 2;
                    autoScrolling = true;
                }
            }
            else if (keyCode == ScreenManager.keyUp) {
                if (scrollOffset > 0) {
                    scrollDirection = 1;
                    autoScrolling = true;
                }
            }
        }
    }
    
    /**
     * Any key release stops held scrolling, resets the speed and schedules the thumb to hide after
     * 200 ms.
     */
    public final void handleKeyReleased(int keyCode) {
        autoScrolling = false;
        scrollSpeed = 2;
        scrollTimer =200;
        repaint();
    }
}
