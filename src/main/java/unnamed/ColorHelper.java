package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Colour arithmetic, vertical gradients and the small arrows of the chat module.
 */
public final class ColorHelper {

    /**
     * Moves each channel pct percent toward white; a negative pct moves it toward black.
     */
    public static int adjust(int color, int pct) {
        int r = (color >> 16) & 0xFF, g = (color >> 8) & 0xFF, b = color & 0xFF;
        if (pct >= 0) {
            r += pct * (255 - r) / 100;
            g += pct * (255 - g) / 100;
            b += pct * (255 - b) / 100;
        } else {
            r += pct * r / 100;
            g += pct * g / 100;
            b += pct * b / 100;
        }
        return (r << 16) | (g << 8) | b;
    }

    /**
     * Scales each channel to pct percent of its value, e.g. 80 darkens by a fifth.
     */
    public static int blend(int color, int pct) {
        int r = ((color >> 16) & 0xFF) * pct / 100;
        int g = ((color >> 8) & 0xFF) * pct / 100;
        int b = (color & 0xFF) * pct / 100;
        return (r << 16) | (g << 8) | b;
    }

    /**
     * A one pixel wide image of h rows going from top to bottom colour; drawGradient stretches it.
     */
    public static Image createGradient(int top, int bottom, int h) {
        if (h < 1) h = 1;
        int[] rgb = new int[h];
        int r1 = (top >> 16) & 0xFF, g1 = (top >> 8) & 0xFF, b1 = top & 0xFF;
        int r2 = (bottom >> 16) & 0xFF, g2 = (bottom >> 8) & 0xFF, b2 = bottom & 0xFF;
        for (int i = 0; i < h; i++) {
            int r = r1 + (r2 - r1) * i / h;
            int g = g1 + (g2 - g1) * i / h;
            int b = b1 + (b2 - b1) * i / h;
            rgb[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
        return Image.createRGBImage(rgb, 1, h, false);
    }

    /**
     * Repeats the gradient column across w pixels. Rows beyond the image height repeat its last row.
     */
    public static void drawGradient(Graphics g, int x, int y, int w, int h, Image gradient) {
        if (gradient == null) return;
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(x, y, w, h);
        for (int i = 0; i < w; i++) {
            g.drawImage(gradient, x + i, y, Graphics.TOP | Graphics.LEFT);
        }
        int gh = gradient.getHeight();
        if (h > gh) {
            int[] last = new int[1];
            gradient.getRGB(last, 0, 1, 0, gh - 1, 1, 1);
            g.setColor(last[0] & 0xFFFFFF);
            g.fillRect(x, y + gh, w, h - gh);
        }
        g.setClip(cx, cy, cw, ch);
    }

    /** A small triangle pointing left, its tip at (x, y). */
    public static void drawLeftArrow(Graphics g, int x, int y, int color) {
        g.setColor(color);
        g.fillTriangle(x, y, x + 3, y - 3, x + 3, y + 3);
    }

    /** A small triangle pointing right, its tip at (x, y). */
    public static void drawRightArrow(Graphics g, int x, int y, int color) {
        g.setColor(color);
        g.fillTriangle(x, y, x - 3, y - 3, x - 3, y + 3);
    }
}
