/*
 * A list row that draws a single image centred in a row as wide as the canvas and as tall as the
 * image. When it reports itself selected, it adds a two-pixel orange frame. A null image makes a
 * zero-height row that draws nothing.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.ScreenManager;

public final class ImageLine extends Widget {
    
    private boolean highlighted = false;
    private int offsetX = 0;
    private int offsetY = 0;
    private Image image = null;
    /**
     * Colour of the graphics context before painting, put back afterwards.
     */
    private int savedColor;

    public final void setImage(Image img) {
        this.image = img;
    }

    public ImageLine(Image image, int y) {
        this.image = image;
        this.setWidth(((Displayable) ScreenManager.getCanvas()).getWidth());
        
        if (image == null)
            height = 0;
        else 
            height = image.getHeight();
        // The second argument is passed to setOriginX.
        setOriginX(y);
    }

    public final void paint(Graphics g) {
        savedColor = g.getColor();

        // Images only 1 px high are skipped, as is a null image.
        if ((this.image != null) && (this.image.getHeight() != 1)) {
            // For example, a 240 px row with a 100 px image gives an offset of 70.
            this.offsetX = (this.width - this.image.getWidth()) >> 1;
            this.offsetY = (this.height - this.image.getHeight()) >> 1;
            this.saveClip(g);
            // The clip keeps the frame and image inside the image's own rectangle.
            g.setClip(this.offsetX, this.offsetY, this.image.getWidth(), this.image.getHeight());

            g.drawImage(this.image, this.width >> 1, this.height >> 1, Graphics.HCENTER | Graphics.VCENTER);
            
            if (this.isSelected()) {
                g.setColor(0xFF9900);
                // Two nested one-pixel rectangles form a 2 px frame inside the image bounds.
                g.drawRect(this.offsetX, this.offsetY, this.image.getWidth() - 1, this.image.getHeight() - 1);
                g.drawRect(this.offsetX + 1, this.offsetY + 1, this.image.getWidth() - 3, this.image.getHeight() - 3);
            }

            
            this.restoreClip(g);
        }

        g.setColor(savedColor);
    }

    public final void setSelected(boolean b) {
        // Selection state is not tracked for image lines.
    }

    public final String toString() {
        return "Image Line";
    }
}
