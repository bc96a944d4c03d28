/*
 * Draws a labeled choice control: a label line, then a filled 18-pixel box with the selected value
 * centered in it, plus left and right arrows while the control is selected. The constructor feeds
 * each value through ChoiceList.addItem, so the first value becomes the selection. Cycling and key
 * handling come from ChoiceList. paint reads its font and colors from the shared screen, and
 * onTimer does nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ChoiceItem extends ChoiceList {
	private int spacing;

	public ChoiceItem(int style, SelectableScrollPane container, String text, String[] values) {
		super(style, container);
		this.setLabel(text);

		for(int i = 0; i < values.length; ++i) {
			this.addItem(values[i]);
		}

		this.spacing = 8;
	}

	/**
	 * The height is the label line, a 2-pixel gap and the 18-pixel value box, as paint draws them.
	 */
	public final int getHeight() {
		return ChatMidlet.getInstance().screen.getItemFont().getHeight() + 2 + 18;
	}

	public final void paint(Graphics graphics, int x, int y, int anchor) {
		// always laid out centered on the given point
		anchor = 3;
		// The bit tests follow the MIDP anchor flags: 1 is horizontal center, 8 is right, 2 is
		// vertical center and 32 is bottom. With 3, x moves left by half the container width and y
		// moves up by half the height; a 160-pixel container shifts x by 80.
		if((anchor & 1) > 0) {
			x -= (this.container.getWidth() >> 1);
		}

		if((anchor & 8) > 0) {
			x -= this.container.getWidth();
		}

		if((anchor & 2) > 0) {
			y -= (this.getHeight() >> 1);
		}

		if((anchor & 32) > 0) {
			y -= this.getHeight();
		}

		// Anchor 20 is TOP plus LEFT, so the label's top-left corner sits at the adjusted point.
		ChatMidlet.getInstance().screen.getItemFont().drawString(graphics, this.label, x, y, 20);
		y += ChatMidlet.getInstance().screen.getItemFont().getHeight() + 2;
		if(!this.isSelected()) {
			graphics.setColor(ChatMidlet.getInstance().screen.getTextColor());
		} else {
			graphics.setColor(ChatMidlet.getInstance().screen.getHighlightColor());
		}

		graphics.fillRect(x, y, this.container.getWidth(), 18);
		// Adding 9 puts y on the middle row of the 18-pixel box, where the value text and the
		// arrows are centered.
		y += 9;
		// An empty list would make elementAt throw, so nothing is drawn in the box then.
		if(this.items.size() > 0) {
			ChatMidlet.getInstance().screen.getItemFont().drawString(graphics, (String)this.items.elementAt(this.selectedIndex), x + (this.container.getWidth() >> 1), y, 3);
		}

		if(this.isSelected()) {
			// Each arrow sits 3 pixels inside its edge of the box, on the box's middle row.
			ColorHelper.drawLeftArrow(graphics, x + 3, y, 0);
			ColorHelper.drawRightArrow(graphics, x + this.container.getWidth() - 3, y, 0);
		}

	}

	public final void onTimer(long time) {
	}
}
