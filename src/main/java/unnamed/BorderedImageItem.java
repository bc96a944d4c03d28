/*
 * Draws an ImageItem, then always adds a two-pixel border of two nested rectangles, the same
 * border ImageItem itself draws only while focused.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class BorderedImageItem extends ImageItem
{
  BorderedImageItem(ComponentContainer container, Image image, int width, int height)
  {
    super(image, width, height);
  }

  protected final void paintContent(Graphics graphics)
  {
    super.paintContent(graphics);
    graphics.setColor(16750848);
    graphics.drawRect(0, 0, this.width - 1, this.height - 1);
    graphics.drawRect(1, 1, this.width - 3, this.height - 3);
  }
}
