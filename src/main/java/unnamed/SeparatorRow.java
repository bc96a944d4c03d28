/*
 * A Row that paints a one-pixel light grey line along its bottom edge after its normal drawing;
 * the ProductScreen argument is not kept.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class SeparatorRow extends Row {
    SeparatorRow(ProductScreen screen, String label, String action, MainScreen owner ) {
        super(label, action, owner);
    }
    
    public final void paint(Graphics g) {
        super.paint(g);
        g.setColor(0xcccccc);  
        g.drawLine(0, height - 1, width, height - 1);
    }
}
