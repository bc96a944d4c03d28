package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A list item which always renders itself with a highlighted border.
 */
final class HighlightedItem extends ItemList {
    
    HighlightedItem(AdDetailScreen adDetailScreen, int w, int h,final BitmapFont f) {
        super(w, h,f);

        
    }
    
    /**
     * The border is drawn after the list content so it always stays on top.
     */
    protected final void paintContent(Graphics g) {
        super.paintContent(g);
        g.setColor(0xff9900);
        g.drawRect(0,0,width-1,height-1);
        g.drawRect(1,1,width-3,height-3);
    }
}
