/*
 * A form item that steps through a fixed list of labelled values with the left and right keys, and
 * draws the current label in a rounded box under its caption. The constructor parses the entries
 * once into the parallel labels and values arrays, which selectedIndex indexes together, and
 * getSelectedValue reads from values. Each key change repaints through notifyChanged.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import sms.AppConfig;
import sms.ScreenManager;

/**
 * A drop down list as an item on the form.
 */
public final class OptionPicker extends ScrollingItem {
	/**
	 * labels[i] is shown and values[i] is returned for the same i.
	 */
	private String[] labels = null;
	private String[] values = null;
	private int selectedIndex = 0;
	private int boxWidth = AppConfig.maxWidth;

	
	/**
	 * Creates a picker from entries written as value + "ç" + label.
	 */
	public OptionPicker(String label, String[] entries) {
		String[] parts;

		this.setText2(label);

		this.labels = new String[entries.length];
		this.values = new String[entries.length];
		// The box is the widest label plus 30 for the arrow.
		this.boxWidth = 0;

		for(int index = 0; index < entries.length; ++index) {
			// Each entry needs its "ç" separator and a label after it: "1çSmall" gives value "1"
			// and label "Small".
			parts = MessageParser.split(entries[index], "ç", false);
			this.labels[index] = parts[1];
			this.values[index] = parts[0];

			int width = mediumFont.stringWidth(this.labels[index]);
			if(this.boxWidth < 30 + width) {
				this.boxWidth = 30 + width;
			}
		}

		// Capped at AppConfig.maxWidth, so a very long label is wider than its box.
		if(this.boxWidth > AppConfig.maxWidth) {
			this.boxWidth = AppConfig.maxWidth;
		}

		// Caption line, box line and 23 px of spacing.
		height = this.font.getHeight() + mediumFont.getHeight() + 23;
		scrollLimit = width - Widget.padding;
	}

	/**
	 * Selects the entry with the given value.
	 */
	public final void selectValue(String value) {
		// Linear search from the start; when no value matches, selectedIndex ends equal to
		// values.length.
		this.selectedIndex = 0;

		while(this.selectedIndex < this.values.length && !this.values[this.selectedIndex].equals(value)) {
			++this.selectedIndex;
		}

	}

	
	/**
	 * Repaints the parent, or the bottom screen when there is none.
	 */
	public final void notifyChanged() {
		
		if(parent != null) {
			parent.repaint();
		} else {
			((MainScreen)ScreenManager.getScreenStack().elementAt(0)).repaint();
		}
	}

	
	public final String getSelectedValue() {
		return this.values[this.selectedIndex];
	}

	

	public final void onSelect(int key) {
		super.onSelect(key);
		// Both directions wrap: with three entries, right from 2 goes to 0 and left from 0 goes to
		// 2.
		if(key == ScreenManager.keyRight) {
			
			++this.selectedIndex;
			
			if(this.selectedIndex == this.labels.length) {
			
				this.selectedIndex = 0;
			}
			this.notifyChanged();
		}

		if(key == ScreenManager.keyLeft) {
			
			--this.selectedIndex;
			
			if(this.selectedIndex < 0) {
			
				this.selectedIndex = (byte)(this.labels.length - 1);
			}
			this.notifyChanged();
		}

	}

	
	protected final void paintBackground(Graphics g) {
		saveClip(g);
		g.setColor(1579032);
		g.fillRect(0, 0, width, height);
	}

	public final void paint(Graphics g) {
		int offset;

		paintBackground(g);

		g.setColor(14671839);
		g.drawLine(0, height - 1, width, height - 1);

		if(isSelected()) {
			g.setColor(16777215);
		} else {
			g.setColor(13421772);
		}

		if(scrolling) {
			font.drawString(g, this.getText2(), firstX, AppConfig.columnCount);
			font.drawString(g, this.getText2(), secondX, AppConfig.columnCount);

		} else {
			font.drawString(g, this.getText2(), 5, AppConfig.columnCount);
		}

		// Moves the origin down to the box row; the final translate by -offset undoes this so the
		// caller's origin is unchanged.
		g.translate(0, offset = AppConfig.columnCount + font.getHeight() + AppConfig.iconSizeCode);

		g.setColor(3289650);
		// The shift binds looser than the minus, so the left edge is (width - maxWidth) / 2,
		// for example (240 - 200) / 2 = 20.
		g.fillRoundRect(width - AppConfig.maxWidth >> 1, 0, this.boxWidth, mediumFont.getHeight() + 2 * AppConfig.iconSizeCode, 4, 4);

		if(isSelected()) {
			g.setColor(16750848);
			g.drawRect((width - AppConfig.maxWidth >> 1) + 1, 1, this.boxWidth - 2, mediumFont.getHeight() + 2 * AppConfig.iconSizeCode - 2);
		} else {
			g.setColor(10066329);
		}

		g.drawRoundRect(width - AppConfig.maxWidth >> 1, 0, this.boxWidth, mediumFont.getHeight() + 2 * AppConfig.iconSizeCode, 4, 4);

		saveTranslate(g);

		if(this.isSelected()) {
			g.setColor(16777215);
		} else {
			g.setColor(10066329);
		}

		g.translate((width - AppConfig.maxWidth >> 1) + this.boxWidth - 10, (mediumFont.getHeight() >> 1) + AppConfig.iconSizeCode - 3);

		// arrow pointing right
		g.drawLine(0, 0, 0, 6);
		g.drawLine(1, 1, 1, 5);
		g.drawLine(2, 2, 2, 4);
		g.drawLine(3, 3, 3, 3);

		restoreTranslate(g);

		g.setColor(16777215);

		mediumFont.drawString(g, this.labels[this.selectedIndex], (width - AppConfig.maxWidth >> 1) + 5, AppConfig.iconSizeCode);

		g.translate(0, -offset);
	}
}
