/*
 * Holds a list of strings and the index of the selected one. addItem sets the index to 0 when the
 * first item arrives. moveSelection wraps at both ends and then reports to the container through
 * onItemChanged. onKey maps left to a backward step, and right or fire to a forward step.
 * getSelected needs at least one item.
 */
package unnamed;

import java.util.Vector;

public abstract class ChoiceList extends MenuItem {
	protected Vector items = new Vector();
	protected int selectedIndex;

	public ChoiceList(int style, SelectableScrollPane container) {
		super(style, container);
	}

	public final void addItem(String text) {
		this.items.addElement(text);
		if(this.items.size() == 1) {
			this.selectedIndex = 0;
		}

	}

	/**
	 * Stepping forward from the last item wraps to 0, so with 3 items index 2 goes to 0; stepping
	 * back from 0 goes to 2.
	 */
	public final void moveSelection(boolean up) {
		if(this.items.size() > 0) {
			if(!up) {
				++this.selectedIndex;
				if(this.selectedIndex == this.items.size()) {
					this.selectedIndex = 0;
				}
			} else {
				--this.selectedIndex;
				if(this.selectedIndex < 0) {
					this.selectedIndex = this.items.size() - 1;
				}
			}
		}

		// The container is told even when the list is empty and the index did not move.
		container.onItemChanged(this);
	}

	public final String getSelected() {
		return (String)this.items.elementAt(this.selectedIndex);
	}

	/**
	 * The loop does not stop at a match, so among duplicates the last one wins; text that matches
	 * nothing leaves the index as it was.
	 */
	public final void select(String text) {
		for(int i = 0; i < this.items.size(); ++i) {
			if(text.equals(this.items.elementAt(i))) {
				this.selectedIndex = i;
			}
		}

	}

	/**
	 * Keys other than left, right and fire return false so the caller can handle them.
	 */
	public final boolean onKey(int keyCode) {
		if(keyCode == KeyCodes.keyLeft) {
			this.moveSelection(true);
			return true;
		} else if(keyCode != KeyCodes.keyRight && keyCode != KeyCodes.keyFire) {
			return false;
		} else {
			this.moveSelection(false);
			return true;
		}
	}
}
