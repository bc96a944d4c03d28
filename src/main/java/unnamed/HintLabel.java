package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A one-line label of SearchScreen's command menu ("Chọn", "Tải game", "Xem chi tiết", the save
 * path).
 */
final class HintLabel extends Widget2 {
	private String hint = "";

	final void setHint(String hint) {
		this.hint = hint;
		this.repaint();
	}

	protected void paintContent(Graphics g) {
		g.setColor(0xFFFFFF);
		this.font.drawString(g, this.hint, 0, 0);
	}
}
