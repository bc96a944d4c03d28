package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The clock and the traffic used, drawn in the tall header (layout model 0).
 */
public final class ClientInfoPanel extends BaseMenu {

    public ClientInfoPanel() {
        super("info", 0);
    }

    public final void paint(Graphics g) {
        HudRenderer.drawTime(g, 21, 20, ChatMidlet.clockHour, ChatMidlet.clockMinute, ChatMidlet.isAm, 0xFFCECECE, 0xFF000000);
        HudRenderer.drawSize(g, 71, 20, ChatMidlet.getSessionCount());
    }

    public final boolean handleKey(int key) {
        return false;
    }

    public final void tick(long time) {
    }
}
