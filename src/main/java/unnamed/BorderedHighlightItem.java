/*
 * Draws the list content from ItemList, then a two-pixel border made of two nested one-pixel
 * rectangles in a fixed color around its whole area.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class BorderedHighlightItem extends ItemList
{
  BorderedHighlightItem(ComponentContainer container, int width, int height, BitmapFont font)
  {
    super(width, height, font);
  }

  protected final void paintContent(Graphics graphics)
  {
    super.paintContent(graphics);
    graphics.setColor(16750848);
    graphics.drawRect(0, 0, this.width - 1, this.height - 1);
    graphics.drawRect(1, 1, this.width - 3, this.height - 3);
  }
}
