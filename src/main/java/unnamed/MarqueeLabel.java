/*
 * A one-line boxed label that, once its text is at least the box width minus 10, scrolls it left 2
 * pixels per step. Two copies are spaced gapWidth apart so one follows the other. update() drives
 * the motion from elapsed time. paintContent draws the fill, a double border and the text inside a
 * clip with 5-pixel side margins.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MarqueeLabel extends Widget2 {

    private String text1;
    
	private int timer = 1000;
	
	private boolean started = false;

    private int scrollX1 = 5;
    
    private int scrollX2 = 0;

    private int pauseLength = 10;

    private int resetPosition = 0;

    private int pauseTimer = pauseLength;

    private int textWidth;

    private int startThreshold;

    private static int gapWidth = 50;

    private BitmapFont font = mediumFont;
    
    public MarqueeLabel(String text1, int w, int h) {
    	
        this.text1 = text1;

        setSize(w, h);

        startThreshold = width - 10;

        textWidth = font.measureWidth(this.text1, '\u0109', (byte) 7);
    }

    /**
     * Nothing happens for the first 1000 ms. After that, timer stays at or below zero and every
     * call proceeds. Text narrower than width - 10 never starts scrolling and stays still at x 5.
     */
    public final void update(int deltaTime) {
    	timer -= deltaTime;
    	if (timer > 0) {
    		return;
    	}
    	
        if (!started) {
            if (textWidth >= startThreshold) {
                started = true;

                resetPosition = -textWidth;
                scrollX2 = scrollX1 + textWidth + gapWidth;
            }
        }
        else {
            pauseTimer -= deltaTime;
            if (pauseTimer < 0) {
                pauseTimer = pauseLength;

                scrollX1 -= 2;
                scrollX2 -= 2;

                // When a copy has fully left on the left (x below -textWidth), it jumps behind the
                // other. E.g. with textWidth 120 the copies start at 5 and 175; once the first
                // reaches -121 the second is at 49, and the first moves to 49 + 120 + 50 = 219.
                if (scrollX1 < resetPosition) {
                    scrollX1 = scrollX2 + textWidth + gapWidth;
                }
                if (scrollX2 < resetPosition) {
                    scrollX2 = scrollX1 + textWidth + gapWidth;
                }

                repaint();
            }
        }
    }

    protected final void paintContent(Graphics g) {
        g.setColor(16777164);
        g.fillRect(0, 0, width, height);

        g.setColor(16750848);
        g.drawRect(0, 0, width - 1, height - 1);
        g.drawRect(1, 1, width - 3, height - 3);

        g.setColor(0x000000);

        // The clip keeps scrolling text inside the 5-pixel margins, and the text is centred
        // vertically and raised 1 pixel.
        g.setClip(5, 0, width - 10, height);
        if (started) {
            font.drawString(g, text1, scrollX1, ((height - font.getHeight()) >> 1) - 1);
            font.drawString(g, text1, scrollX2, ((height - font.getHeight()) >> 1) - 1);
        }
        else {
            font.drawString(g, text1, 5, ((height - font.getHeight()) >> 1) - 1);
        }
    }
}
