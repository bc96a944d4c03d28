package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image button which always renders itself with a highlighted border.
 */
final class HighlightedImageButton extends ImageButton {
    
    HighlightedImageButton(AdDetailScreen adDetailScreen,
            Image   image,
            int     w, int h) {
        super(image, w, h);

    }
    
    /**
     * The two-pixel orange frame is drawn whether or not the button has focus, over the
     * ImageButton painting.
     */
    protected final void paintContent(Graphics g) {
        super.paintContent(g);
        g.setColor(0xff9900);
        g.drawRect(0,0,width-1,height-1);
        g.drawRect(1,1,width-3,height-3);
    }
}
