package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Represents a scrollable menu of selectable items. Key events for the
 * selected item and for scrolling are handled here; selected events are
 * passed on to a listener.
 */
public abstract class SelectableScrollPane extends BaseMenu
{
	private Vector items = new Vector();
	private MenuItem selected; // Selected MenuItem.
	private Dialog listener; // Listener that receives selected events.

	public SelectableScrollPane(String title, Dialog listener)
	{   
		super(title, 4);
		this.listener = listener;
	}

	/**
	 * Add a selectable menu item. The first item added becomes selected.
	 */
	public final synchronized void addItem(MenuItem item)
	{
		items.addElement(item);      
		
		if(items.size() == 1)
		{
			selected = item;
			selected.setSelected(true);
		}
		else
		{
			item.setSelected(false);
		}
	}

	/**
	 * Remove an item in the menu by its id.
	 */
	public final synchronized void removeItem(int id)
	{
		int i = 0;
		// i is not advanced after a removal, because the later elements shift down. Every item
		// with the id is removed.
		while (i < this.items.size())
		{
			MenuItem item = (MenuItem) items.elementAt(i);

			if (item.getId() == id)
			{
				// The selection moves down before removal, so the following item takes it,
				// wrapping to the first.
				if (item.isSelected()) moveSelection(true);
				items.removeElement(item);
			}
			else
			{
				i++;
			}
		}
	}

	/**
	 * Move current selection in up or down manner.
	 * 
	 * @param down
	 *            Go down or not
	 */
	private int moveSelection(boolean down)
	{
		MenuItem item;

		// An empty menu has nothing to select.
		if (items.isEmpty()) return -1;

		// Go down.
		if (down)
		{
			for (int i = 0; i < items.size() - 1; i++)
			{
				item = (MenuItem) items.elementAt(i);

				if (item.isSelected())
				{
					MenuItem nextItem = (MenuItem) items.elementAt(i + 1);
					nextItem.setSelected(true);
					item.setSelected(false);
					selected = nextItem;
					return selected.getId();
				}
			}

			// Current item is the last. Move from the end to the beginning.
			item = (MenuItem) items.lastElement();
			item.setSelected(false);

			item = (MenuItem) items.firstElement();
			item.setSelected(true);
			selected = item;
			return selected.getId();
		}// Go up.
		else
		{
			for (int i = 1; i < items.size(); i++)
			{
				item = (MenuItem) items.elementAt(i);

				if (item.isSelected())
				{
					MenuItem nextItem = (MenuItem) items.elementAt(i - 1);
					nextItem.setSelected(true);
					item.setSelected(false);
					selected = nextItem;
					return selected.getId();
				}
			}

			// Current item is the first. Move from the beginning to the end.
			item = (MenuItem) items.firstElement();
			item.setSelected(false);

			item = (MenuItem) items.lastElement();
			item.setSelected(true);
			selected = item;
			return selected.getId();
		}
	}

	/** Get the current selected menu item. */
	public final MenuItem getSelected()
	{
		return selected;
	}
	
	/** Return an item by its id if it is within the menu. */
	public final MenuItem getItem(int id)
	{
		for (int i = 0; i < items.size(); i++)
		{
			MenuItem item = (MenuItem) items.elementAt(i);

			if (item.getId() == id) { return item; }
		}

		return null;
	}

	/** Handle key. */
	public final boolean handleKey(int keyCode)
	{
		// Inactive panes consume no keys. The selected item gets the key before UP and DOWN are
		// treated as scrolling.
		if (isActive())
		{
			// Handle key events on selected item.
			for (int i = 0; i < items.size(); i++)
			{
				MenuItem item = (MenuItem) items.elementAt(i);

				// If the item is selected, tries to handle the key.
				// Break if the key is handled.
				if (item.isSelected()) if (item.onKey(keyCode)) return true;
			}

			// Handle key events for scrolling.
			if (keyCode == KeyCodes.keyUp)
			{
				moveSelection(false);
				return true;
			}
			else if (keyCode == KeyCodes.keyDown)
			{
				moveSelection(true);
				return true;
			}
		}

		return false;
	}

	/** Paints the visible items and the scroll bar. */
	public final void paint(Graphics g)
	{
		int posX = this.x, posY = this.y;
		int curItemsHeight = 0;
		int itemOffset = 0; // First displayable menu item index in the menu.
		boolean needScroll = false;

		// Save the current clip.
		int curTop = g.getClipX();
		int curLeft = g.getClipY();
		int curWidth = g.getClipWidth();
		int curHeight = g.getClipHeight();

		// Decide offset and height of all items.
		for (int i = 0; i < items.size(); i++)
		{
			curItemsHeight += ((MenuItem) items.elementAt(i)).getHeight();
		}

		// needScroll compares against getMaxHeight, while paging below uses height.
		if (curItemsHeight > getMaxHeight()) needScroll = true;

		int fillHeight = 0;
		// Splits the items into pages of at most height and stops at the selected item, so the
		// page containing it is drawn. With 20 px items and a height of 50, items 2 and 3 form the
		// second page.
		for (int i = 0; i < items.size(); i++)
		{
			MenuItem item = ((MenuItem) items.elementAt(i));

			if (item.getHeight() + fillHeight > height)
			{
				itemOffset = i;
				fillHeight = item.getHeight();
			}
			else
			{
				fillHeight += item.getHeight();
			}

			if (item.isSelected()) break;
		}

		g.setClip(0, posY, ChatMidlet.getInstance().screen.getWidth(), this.height);

		// X is the horizontal centre of the items.
		int X = posX + (this.width >> 1);

		// Shifts the items 5 px left to leave room for the scroll bar.
		if (needScroll) X -= 5;

		// Top of the next item.
		int Y = posY;
		int itemHeightSum = 0;
		int count = 0; // Number of items in this turn.

		for (int i = itemOffset; i < items.size(); i++)
		{
			MenuItem item = (MenuItem) items.elementAt(i);

			// Draws only the items that fit whole within height, starting from the page's first
			// item.
			if (itemHeightSum + item.getHeight() > this.height) break;

			itemHeightSum += item.getHeight();
			count++;
			int center = Y + (item.getHeight() >> 1);
			item.paint(g, X, center, Graphics.HCENTER | Graphics.VCENTER);
			Y = center + (item.getHeight() >> 1);
		}

		if (needScroll)
		{
			// These are integer percentages. For example, 3 shown of 10 items gives 30, and an
			// offset of 2 gives 20.
			int showPercent = 100 * count / items.size();
			int offsetPercent = 100 * itemOffset / items.size();
			int left = ChatMidlet.getInstance().screen.getWidth();
			int top = this.y;
			int height = this.height;
			int width = 3;

			// Show scrollbar.
			if (showPercent < 100)
			{
				// Lighter background for the bar.
				int totalC = ChatMidlet.getInstance().screen.getThemeColor();
				int direc = 30;
				int R = ((totalC >> 16) & 0xFF), G = ((totalC >> 8) & 0xFF), B = (totalC & 0xFF);
				// Moves each channel 30% toward 255, so a red of 100 becomes 146. Channels stay
				// within 0 to 255, so they never spill into one another.
				int deltaR = direc * (255 - R) / 100;
				int deltaG = direc * (255 - G) / 100;
				int deltaB = direc * (255 - B) / 100;
				g.setColor(((R + deltaR) << 16) | ((G + deltaG) << 8)
						| ((B + deltaB)));
				// The bar is 3 px wide at the right edge of the screen.
				g.fillRect(left - width, top, width, height);

				// Darker bar for the visible part.
				int barTop = top + offsetPercent * height / 100;
				int barHeight = (showPercent * height / 100);
				totalC = ChatMidlet.getInstance().screen.getThemeColor();
				direc = -30;
				R = ((totalC >> 16) & 0xFF);
				G = ((totalC >> 8) & 0xFF);
				B = (totalC & 0xFF);
				// Darkens each channel by 30%, so 100 becomes 70.
				deltaR = direc * R / 100;
				deltaG = direc * G / 100;
				deltaB = direc * B / 100;
				g.setColor(((R + deltaR) << 16) | ((G + deltaG) << 8)
						| ((B + deltaB)));
				g.fillRect(left - width, barTop, width, barHeight);
			}
		}

		g.setClip(curTop, curLeft, curWidth, curHeight);
	}

	/** Passes the timer tick to all items. */
	public final void tick(long tick)
	{
		for (int i = 0; i < items.size(); i++)
		{
			MenuItem item = (MenuItem) items.elementAt(i);
			item.onTimer(tick);
		}
	}

	/** Dispatches event to listener. */
	public final void onItemChanged(ChoiceList evt)
	{
		if (listener != null) listener.onItemChanged(evt);
	}
}
