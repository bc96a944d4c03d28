/*
 * Draws a title strip as tall as the header image. The text is centred or left-aligned, or moves
 * back and forth when it is too wide. The constructor and setText decide whether scrolling is
 * needed. update advances the scroll offset on a countdown driven by elapsed time, and
 * paintContent draws at that offset. Subclasses reach headerImage to paint their own background.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.ScreenManager;

public class TitleBar extends Widget2 {

    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_CENTER = 2;
    private int alignment = ALIGN_CENTER;
    /**
     * Shared reset value of the countdown in update; one 2 px step happens each time the countdown
     * falls below zero.
     */
    private static int scrollDelay = 100;
    private String text = null;
    private int textWidth = 0;
    private int textColor = 0xcccccc;
    private boolean scrolling = false;
    private int scrollOffset = 0;
    private boolean scrollForward = true;
    private int scrollCounter = scrollDelay;
    /**
     * -1 means no fill; paintBackground then paints nothing.
     */
    private int backgroundColor = -1;
    protected Image headerImage = null;
    private BitmapFont font = primaryFont;
    private boolean scrollEnabled = true;

    public TitleBar(final String text, final int defaultWidth) {
        this.setPainter(null);
        // Screens 176 px wide or less, or 360 px or more, use secondaryFont; widths in between use
        // primaryFont.
        if ((((Displayable) ScreenManager.getCanvas()).getWidth() <= 176) || (((Displayable) ScreenManager.getCanvas()).getWidth() >= 360)) {
            font = secondaryFont;
        } else {
            font = primaryFont;
        }
        this.headerImage = ScreenManager.getImage("/header-bar.png");
        this.setSize(defaultWidth, this.headerImage.getHeight());
        this.text = text;
        this.textWidth = this.font.stringWidth(text);
        // The title takes no pointer input.
        this.setActive(false);
        // Scrolling starts when the text is wider than the bar minus 5 px. For example, a 250 px
        // text in a 240 px bar scrolls.
        if (this.textWidth > defaultWidth - 5) {
            this.scrolling = true;
        } else {
            this.scrolling = false;
        }
    }

    public final void setText(final String text) {
        // An unchanged title returns early, keeping its scroll position and skipping the repaint.
        // A new title restarts scrolling from offset 0, moving forward.
        if (this.text.equals(text)) {
            return;
        }
        this.text = text;
        this.scrollOffset = 0;
        this.scrollForward = true;
        this.textWidth = this.font.stringWidth(text);
        if (this.textWidth > width - 5) {
            this.scrolling = true;
        } else {
            this.scrolling = false;
        }
        this.requestRepaint();
    }

    public final String getText() {
        return this.text;
    }

    public final void setFont(final BitmapFont font) {
        this.font = font;
    }

    public final void setAlignment(final int align) {
        this.alignment = align;
    }

    public final void setTextColor(final int color) {
        this.textColor = color;
    }

    /**
     * delta is subtracted from the countdown. Moving forward, the offset drops 2 px per step until
     * the text's right end sits more than 30 px inside the right edge. For width 200 and text 300
     * that happens at -132, since 200+132-30 = 302 > 300. Moving back, it rises until it passes
     * 30, reaching 32.
     */
    public void update(final int delta) {
        if (this.scrolling && this.scrollEnabled) {
            this.scrollCounter -= delta;
            if (this.scrollCounter < 0) {
                this.scrollCounter = scrollDelay;
                if (this.scrollForward) {
                    this.scrollOffset -= 2;
                    if (width - this.scrollOffset - 30 > (this.textWidth)) {
                        this.scrollForward = false;
                    }
                } else {
                    this.scrollOffset += 2;
                    if (this.scrollOffset > 30) {
                        this.scrollForward = true;
                    }
                }
                this.requestRepaint();
            }
        }
    }

    public final void setScrollEnabled(final boolean enabled) {
        this.scrollEnabled = enabled;
    }

    public final void setBackgroundColor(final int color) {
        this.backgroundColor = color;
    }

    public void paintBackground(final Graphics g) {
        if (this.backgroundColor != -1) {
            g.setColor(this.backgroundColor);
            g.fillRect(0, 0, width, height);
        }
    }

    public void paintContent(final Graphics g) {
        paintBackground(g);

        if (this.text != null) {
            g.setColor(this.textColor);
            if (this.scrolling) {
                // A scrolling title ignores alignment. Every branch centres the font vertically at
                // (height - font height)/2.
                this.font.drawString(g, this.text, this.scrollOffset, (height - this.font.getHeight()) / 2);
            } else if (this.alignment == ALIGN_CENTER) {
                // Centred x is half the width minus half the text width; for example, width 240
                // and a 100 px text start at 70.
                this.font.drawString(g, this.text, (width / 2) - (this.font.stringWidth(this.text) / 2), (height - this.font.getHeight()) / 2);
            } else if (this.alignment == ALIGN_LEFT) {
                // Left alignment uses no margin on bars 128 px wide or less and a 10 px margin on
                // wider bars.
                if (width <= 128) {
                    this.font.drawString(g, this.text, 0, (height - this.font.getHeight()) / 2);
                } else {
                    this.font.drawString(g, this.text, 10, (height - this.font.getHeight()) / 2);
                }
            }
        }
    }
}
