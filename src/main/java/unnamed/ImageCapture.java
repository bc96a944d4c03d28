package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Snapshots a screen into an off-screen image, darkened for use as the backdrop of an overlay.
 */
public final class ImageCapture {
    private ImageCapture() {
    }

    /**
     * dim is the unsigned opacity (0-255) of the black veil laid over the snapshot; (byte) -106
     * is 150.
     */
    public static Image captureScreen(MainScreen screen, byte dim) {
        int w = screen.getWidth();
        int h = screen.getHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        Image image = Image.createImage(w, h);
        Graphics g = image.getGraphics();
        g.setClip(0, 0, w, h);
        screen.paint(g);
        int alpha = dim & 0xFF;
        int[] row = new int[w];
        int[] rgb = new int[w * h];
        for (int j = 0; j < h; j++) {
            image.getRGB(row, 0, w, 0, j, w, 1);
            for (int i = 0; i < w; i++) {
                int p = row[i];
                int r = ((p >> 16) & 0xFF) * (255 - alpha) / 255;
                int gr = ((p >> 8) & 0xFF) * (255 - alpha) / 255;
                int b = (p & 0xFF) * (255 - alpha) / 255;
                rgb[j * w + i] = 0xFF000000 | (r << 16) | (gr << 8) | b;
            }
        }
        return Image.createRGBImage(rgb, w, h, false);
    }
}
