package unnamed;

import javax.microedition.lcdui.Graphics;

// Item list that draws a rounded border.
public final class RoundedBorderPanel extends ItemList
{
	public RoundedBorderPanel(int id, String title, BitmapFont font,
			int panelId) {
		super(id, title, font);
	}

	//paint border
	protected final void paintBorder(Graphics g)
	{
		super.paintBorder(g);
		g.setColor(0xffffff);
		// Both rectangles are white. The inner one sits one pixel inside the rounded one, which
		// gives a two-pixel border.
		g.drawRoundRect(0, 0, width - 1, height - 1, 5, 5);
		g.drawRect(1, 1, width - 3, height - 3);
	}

	// Sets the list items.
	public final void setItems(String[] array) {
		super.setItems(array);
	}

}
