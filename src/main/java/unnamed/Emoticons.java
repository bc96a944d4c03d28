/*
 * Maps text emote codes to PNG resources and draws them. A code's position in codes picks the
 * resource, and each image is loaded on first use into the parallel images cache, which the static
 * block sizes to codes.length.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Don't change order of emotes
public final class Emoticons {
    /**
     * Slot i caches the image for codes[i]; a slot stays null after a failed load, so the load is
     * tried again on the next call.
     */
    private static Image[] images;
    public static final String[] codes = new String[]{":)", ":/", ":o", ">:)", "o:-)", ":-&", "(:|", "@-)", ":)]", "x_x", ":(", ":x", "x-(", ":((", ":-b", ":-$", "=p~", ":^o", ":-c", ":!!", ";)", ":\">", ":->", ":))", "=:", "[-(", ":-?", ":-w", "~x(", "\\m/", ":d", ":p", "b-)", ":|", "|-)", ":o)", "#-o", ":-<", ":-h", ":-bd", ";;)", ":-*", ":-s", "/:)", "8-|", "8-}", "=d>", ">:p", ":-t", ":-q", ">:d<", "=((", "#:-s", "=))", "l-)", "<:p", ":-ss", "<):)", "8->", "^#(^"};

    /**
     * Only the input is lowercased before an exact compare, so entries in codes must stay
     * lowercase; for example ":D" finds ":d" at index 30.
     */
    private static int indexOf(String emoteCode) {
        String normalizedCode = emoteCode.toLowerCase();
        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equals(normalizedCode)) {
                return i;
            }
        }
        return -1;
    }

    public static int getImageWidth(String emoteCode) {
        int index = indexOf(emoteCode);
        if (images[index] == null) {
            // key image
            char letter = (char) (97 + index / 10);
            int number = index % 10 + 1;
            try {
                images[index] = Image.createImage(new StringBuffer().append("/emoticons/").append(letter).append("").append(number).append(".png").toString());
            } catch (Exception e) {
            }
        }
        if (images[index] != null) {
            return images[index].getWidth();
        }
        // Fallback size when the image could not be loaded.
        return 16;
    }

    public static int getImageHeight(String emoteCode) {
        int index = indexOf(emoteCode);
        if (images[index] == null) {
            // key image
            char letter = (char) (97 + index / 10);
            int number = index % 10 + 1;
            try {
                images[index] = Image.createImage(new StringBuffer().append("/emoticons/").append(letter).append("").append(number).append(".png").toString());
            } catch (Exception e) {
            }
        }
        if (images[index] != null) {
            return images[index].getHeight();
        }
        return 16;
    }

    public final static void draw(Graphics g, String emoteCode, int dx, int dy, int anchor) {
        int index = indexOf(emoteCode);
        if (images[index] == null) { // key image
            char letter = (char) (97 + index / 10);
            int number = index % 10 + 1;
            try {
                images[index] = Image.createImage(new StringBuffer().append("/emoticons/").append(letter).append("").append(number).append(".png").toString());
            } catch (Exception e) {
            }

        }
        if (images[index] != null) {
            g.drawImage(images[index], dx, dy, anchor);
        }
    }

    public final static boolean contains(String emoteCode) {
        if (indexOf(emoteCode) != -1) {
            return true;
        }
        return false;
    }

    static {
        images = new Image[codes.length];
    }
}
