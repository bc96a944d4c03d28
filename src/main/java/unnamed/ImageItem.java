/*
 * Draws an optional image centered on a dark filled box of a set size, plus a two-pixel border
 * while focused.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageItem extends Widget2
{
  private Image image;

  public ImageItem(Image image, int width, int height)
  {
    this.image = image;
    setSize(width, height);
  }

  protected void paintContent(Graphics graphics)
  {
    graphics.setColor(1579032);
    graphics.fillRect(0, 0, this.width, this.height);
    // Anchor 3 is HCENTER|VCENTER, so the image center lands on the box center; a null image
    // leaves only the fill.
    if (this.image != null)
      graphics.drawImage(this.image, this.width >> 1, this.height >> 1, 3);
    if (isFocused())
    {
      graphics.setColor(16750848);
      graphics.drawRect(0, 0, this.width - 1, this.height - 1);
      graphics.drawRect(1, 1, this.width - 3, this.height - 3);
    }
  }
}
