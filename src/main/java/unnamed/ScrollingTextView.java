package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A vertical list widget displaying wrapped text content with scrolling.
 * <p>
 * Visible lines are rendered into an off-screen image which is drawn
 * shifted by the partial-line offset. Supports keyboard/pointer scroll input
 * and shows a scrollbar while scrolling.
 */
public final class ScrollingTextView extends Widget2 {

    /* ---- Layout ---- */
    private int visibleLines = 0;      // number of text lines fitting in widget
    private int lineHeight = 0;        // height of each text line

    /* ---- Scroll state ---- */
    private int scrollOffset = 0;      // total scroll offset in pixels
    private int scrollSpeed = 3;       // pixels per frame when scrolling
    private int offsetRemainder = 0;   // pixel offset within the top line

    /* ---- Text source ---- */
    private MessageBuffer textStore = new MessageBuffer();
    private String currentLine = null;
    private Paginator wrapper = null;
    private Vector lineBuffer = new Vector();  // fully wrapped text lines
    private int maxScroll = 0;         // maximum scroll offset in pixels
    private Image lineImage = null;    // pre-rendered visible text buffer

    /* ---- Scroll input ---- */
    private boolean autoScrolling = false;
    private byte scrollDirection = 1; // 1=up (towards top), 2=down (towards bottom)
    private boolean atTop = true;
    private boolean hasPointer = false;
    /**
     * This value is used as the scrollbar thumb width.
     */
    private int scrollbarInset = sms.AppConfig.lineSpacing - 1;
    private int thumbHeight = 0;       // scroll thumb height pixels
    private int contentHeight;         // total content height for scroll thumb calculation
    private boolean scrollable = false;
    private boolean scrolling = false; // true while the scrollbar is shown
    private int flingTimeout = 400;    // ms before the scrollbar is hidden again

    /* ---- Pointer state: press point and last drag position ---- */
    private int pressedX, pressedY, draggedY;

    private boolean pendingWait = false;
    private int waitFrames = 3;
    private static final int WAIT_FRAMES = 3;

    public ScrollingTextView(int width, int height, int extra) {
        lineHeight = 20;
        // One extra line covers the partly visible row when scrolled, e.g. height 100 gives 6
        // lines.
        visibleLines = height / 20 + 1;
        setSize(width, height);
        wrapper = new Paginator(font, width - 10);
        try {
            // Holds one more row than visibleLines, e.g. 7 × 20 = 140 px for height 100. On
            // failure lineImage stays null.
            lineImage = Image.createImage(width - 5, (visibleLines + 1) * 20);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Set the plain-text content for the list */
    public final void setText(String text) {
        if (text == null) {
            atTop = true;
            return;
        }
        atTop = false;
        textStore.setText(text);
        // Only the first paragraph is wrapped and shown.
        parseText((String) textStore.paragraphs.elementAt(0));
    }

    /** Return the paragraphs as an array; blank ones become "Nghĩa từ" */
    public final String[] getLines() {
        String[] result = null;
        result = new String[textStore.paragraphs.size()];
        for (int idx = 0; idx < result.length; idx++) {
            String line = (String) textStore.paragraphs.elementAt(idx);
            // Whitespace-only paragraphs are replaced by the fixed label.
            if (line.trim().length() == 0) {
                result[idx] = "Nghĩa từ";
            } else {
                result[idx] = line;
            }
        }
        return result;
    }

    /**
     * Parse raw text into wrapped lines for display.
     * Calculates scroll bounds and thumb geometry.
     */
    public final void parseText(String text) {
        Vector lines = textStore.wrap(text);
        lineBuffer = new Vector();
        for (int idx = 0; idx < lines.size(); idx++) {
            wrapper.setText((String) lines.elementAt(idx));
            wrapper.splitLines();
            Vector wrappedLines = wrapper.getLines();
            for (int j = 0; j < wrappedLines.size(); j++) {
                lineBuffer.addElement(wrappedLines.elementAt(j));
            }
            // The space-led separators are drawn bold at x 16 by paintContent. The three-space
            // separator ends each paragraph, and the four-space line ends the list.
            lineBuffer.addElement("   ");
        }
        lineBuffer.addElement("    ");

        scrollOffset = 0;   // reset scroll position

        // Reset state for new text
        scrollable = false;
        visibleLines = height / lineHeight + 1;

        // Example: 10 lines, height 100 gives visibleLines 6, maxScroll 80, contentHeight 180 and
        // thumbHeight 55. With 6 lines or fewer, maxScroll is 0 or less and scrollable stays
        // false.
        contentHeight = (lineBuffer.size() - 1) * lineHeight;
        maxScroll = (lineBuffer.size() - visibleLines) * lineHeight;
        if (lineBuffer.size() > visibleLines) {
            maxScroll = (lineBuffer.size() - visibleLines) * lineHeight;
            scrollable = true;
            contentHeight = (lineBuffer.size() - 1) * lineHeight;
            // contentHeight is positive here because the buffer holds at least two lines.
            thumbHeight = height * height / contentHeight;
        }
    }

    /** Shows paragraph index of the current text, as picked in the option bar */
    public final void showPart(int index) {
        parseText((String) textStore.paragraphs.elementAt(index));
    }

    /** True if the scroll position is at the top */
    public final boolean isAtTop() {
        if (scrollOffset == 0) {
            return true;
        }
        return false;
    }

    /** Return the current text content */
    public final String getText() { return textStore.text; }

    /**
     * Per-frame update: hides the scrollbar after the timeout, scrolls by
     * pointer drags, and scrolls with a growing speed while a key is held.
     */
    public final void tickScroll(int dt) {
        // The scrollbar hides after 400 ms of ticks, and the timer is rearmed.
        if (scrollable && scrolling && flingTimeout > 0) {
            flingTimeout -= dt;
            if (flingTimeout <= 0) {
                scrolling = false;
                repaint();
                flingTimeout = 400;
            }
        }

        // Becoming hidden while busy arms a wait. Once visible again it takes four ticks (3 down
        // to -1) before dragging is handled.
        if (sms.AppConfig.isBusy && !isVisible()) {
            pendingWait = true;
            waitFrames = WAIT_FRAMES;
            return;
        }
        if (sms.AppConfig.isBusy && isVisible()) {
            if (pendingWait) {
                waitFrames--;
                if (waitFrames < 0) {
                    pendingWait = false;
                    waitFrames = WAIT_FRAMES;
                    if (sms.AppConfig.pointerY < getY()) {
                        pressedY = 0;
                        return;
                    } else if (sms.AppConfig.pointerY >= getY() + getHeight()) {
                        pressedY = getHeight();
                        return;
                    }
                    return;
                }
                return;
            }
            // An upward drag scrolls forward. A move under 10 px sets speed 2, and a larger one
            // adds 3 per tick. pressedY then takes draggedY, so each delta is used once.
            if (draggedY < pressedY) {
                if (Math.abs(draggedY - pressedY) < 10) {
                    scrollSpeed = 2;
                } else {
                    scrollSpeed += 3;
                }
                if (scrollOffset < maxScroll) {
                    scrollOffset += scrollSpeed;
                    if (scrollOffset > maxScroll) {
                        scrollOffset = maxScroll;
                    }
                    repaint();
                }
                pressedY = draggedY;
                return;
            } else if (draggedY > pressedY) {
                if (Math.abs(draggedY - pressedY) < 10) {
                    scrollSpeed = 2;
                } else {
                    scrollSpeed += 3;
                }
                if (scrollOffset > 0) {
                    scrollOffset -= scrollSpeed;
                    if (scrollOffset < 0) {
                        scrollOffset = 0;
                    }
                    repaint();
                }
                pressedY = draggedY;
                return;
            }
        }

        if (autoScrolling) {
            // While a key is held, speed grows by 1 each tick from the value set on release.
            scrollSpeed++;
            if (scrollDirection == 1) {
                // Scrolling up
                if (scrollOffset > 0) {
                    scrollOffset -= scrollSpeed;
                    if (scrollOffset < 0) {
                        scrollOffset = 0;
                    }
                    repaint();
                }
                return;
            } else if (scrollDirection == 2) {
                // Scrolling down
                if (scrollOffset < maxScroll) {
                    scrollOffset += scrollSpeed;
                    if (scrollOffset > maxScroll) {
                        scrollOffset = maxScroll;
                    }
                    repaint();
                }
            }
        }
    }

    public final void handlePointerPressed(int x, int y) {
        super.handlePointerPressed(x, y);
        pressedX = x;
        pressedY = y;
    }

    public final void handlePointerDragged(int x, int y) {
        super.handlePointerDragged(x, y);
        draggedY = y;
    }

    public final void handlePointerReleased(int x, int y) {
        super.handlePointerReleased(x, y);
        flingTimeout = 400;
        scrollSpeed = 2;
    }

    public final void handleKeyPressed(int keyCode) {
        if (keyCode == sms.ScreenManager.keyDown) {
            scrollDirection = 2;
            autoScrolling = true;
            scrolling = true;
            return;
        } else if (keyCode == sms.ScreenManager.keyUp) {
            scrollDirection = 1;
            autoScrolling = true;
            scrolling = true;
            return;
        } else {
            return;
        }
    }

    public final void handleKeyRepeated(int keyCode) {
        // Repeats keep the current speed, so it keeps growing.
        handleKeyPressed(keyCode);
    }

    public final void handleKeyReleased(int keyCode) {
        autoScrolling = false;
        scrollSpeed = 3;
    }

    /**
     * Renders the visible lines into the off-screen image, draws it shifted
     * up by the partial-line offset, then draws the scrollbar while scrolling.
     */
    protected final void paintContent(Graphics g) {
        // Nothing is drawn until setText receives non-null text.
        if (atTop) {
            return;
        }
        // Example: scrollOffset 45 starts at line 2, and the image is drawn 5 px higher.
        offsetRemainder = scrollOffset % lineHeight;
        ScrollingTextView self = this;

        Graphics imgG = lineImage.getGraphics();
        imgG.setColor(0xFFFFFF);
        imgG.fillRect(0, 0, self.lineImage.getWidth(), self.lineImage.getHeight());
        imgG.setColor(0xFF0000);
        
        // Draw the lines
        int lineIndex = self.scrollOffset / self.lineHeight;
        // This lowers visibleLines for short buffers until the next parseText. Because
        // scrollOffset never exceeds maxScroll, lineIndex + visibleLines never passes the buffer
        // size.
        if (lineBuffer.size() <= self.visibleLines) {
            self.visibleLines = lineBuffer.size();
        }

        for (int row = 0; row < self.visibleLines; row++) {
            self.currentLine = (String) lineBuffer.elementAt(lineIndex);
            // A space-led line is drawn bold; an empty line falls through to the plain branch.
            if (self.currentLine.length() > 0 && self.currentLine.charAt(0) == 32) {
                if (self.currentLine.length() > 1 && self.currentLine.charAt(1) != 32) {
                    imgG.setColor(0x000000);
                    self.font.drawString(imgG, new StringBuffer().append(" ").append(self.currentLine).toString(), 6, row * self.lineHeight);
                } else {
                    imgG.setColor(0x000000);
                    self.font.drawString(imgG, self.currentLine, 16, row * self.lineHeight);
                }
            } else {
                imgG.setColor(0x166CE);
                self.font.drawString(imgG, self.currentLine, 6, row * self.lineHeight);
            }
            lineIndex++;
        }
        self.paintChildren(imgG);
        
        // Draw the scrolling list to the screen
        paintBackground(g);
        g.drawImage(lineImage, 0, -offsetRemainder, Graphics.TOP | Graphics.LEFT);
        paintChildren(g);
                
        // Draw the scroll bar
        if (scrollable && scrolling) {
            g.setColor(0x999999);
            // Thumb top is height × scrollOffset / contentHeight, e.g. 100 × 80 / 180 = 44.
            g.fillRoundRect(width - scrollbarInset - 1, height * scrollOffset / contentHeight, scrollbarInset, thumbHeight, 6, 6);
        }
    }
}
