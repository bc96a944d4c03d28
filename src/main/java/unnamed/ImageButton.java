/*
 * Draws a fixed-size button as a dark fill with an optional image centred on it, plus a two-pixel
 * orange frame while focused.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageButton extends Widget2 {
    private Image image;
    
    
    public ImageButton(Image image, int w, int h)
    {
        this.image=image;
        setSize(w, h);
    }
    
    protected void paintContent(Graphics g)
    {
        g.setColor(0x181818);
        g.fillRect(0,0,width,height);
        if(image!=null)
            g.drawImage(image,width>>1,height>>1,Graphics.VCENTER|Graphics.HCENTER);
        if(isFocused())
        {
            g.setColor(0xff9900);
            g.drawRect(0,0,width-1,height-1);
            g.drawRect(1,1,width-3,height-3);
        }
    }
}
