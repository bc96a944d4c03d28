/*
 * Panel that adds nothing to ItemList, with an empty paintEmpty that draws nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class BlankPanel extends ItemList {
   BlankPanel(LoginScreen m, int x, int y, BitmapFont font, int width, int height) {
      super(x, y, font, width, height);
   }

   public final void paintEmpty(Graphics g) {
   }
}
