/*
 * Menu entry that paints by calling its owning Dialog's paint and ignores keys and ticks; the
 * index argument is not kept.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class DelegatingItem extends BaseMenu {
    private final Dialog owner;

    DelegatingItem(Dialog owner, String text, int index) {
        super(text, 200);
        this.owner = owner;
    }

    public final void paint(Graphics g) {
        owner.paint(g);
    }

    public final boolean handleKey(int keyCode) {
        return false;
    }

    public final void tick(long ticks) {
    }
}
