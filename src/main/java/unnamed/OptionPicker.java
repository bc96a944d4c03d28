package unnamed;

import javax.microedition.lcdui.Graphics;

import sms.AppConfig;
import sms.ScreenManager;

/**
 * A drop down list as an item on the form.
 */
public final class OptionPicker extends Item {
	private String[] labels = null;
	private String[] values = null;
	/**
	 * Starts at 1, so at least two entries are needed before getSelectedValue() is called without
	 * selectValue().
	 */
	private int selectedIndex = 1;
	private int boxWidth = AppConfig.maxWidth;

	
	/**
	 * Creates a picker from entries written as value + "ç" + label.
	 */
	public OptionPicker(String label, String[] entries) {
		String[] parts;

		this.setLabel(label);

		this.labels = new String[entries.length];
		this.values = new String[entries.length];
		// The box grows only when an entry is wider than the current box, for example widths 50
		// then 70 give 80. The width is measured over the whole raw entry, including the value and
		// the separator.
		this.boxWidth = 0;

		for(int index = 0; index < entries.length; ++index) {
			parts = MessageParser.split(entries[index], "ç", false);
			// Every entry must contain "ç", or parts[1] throws.
			this.labels[index] = parts[1];
			this.values[index] = parts[0];

			int width = valueFont.stringWidth(entries[index]);
			if(this.boxWidth < width) {
				this.boxWidth = 30 + width;
			}
		}

		if(this.boxWidth > AppConfig.maxWidth) {
			this.boxWidth = AppConfig.maxWidth;
		}

		itemHeight = this.labelFont.getHeight() + valueFont.getHeight() + 23;
		contentWidth = itemWidth - Theme.padding;
	}

	/**
	 * Selects the entry with the given value.
	 */
	public final void selectValue(String value) {
		this.selectedIndex = 0;

		// With no match selectedIndex ends at values.length, and getSelectedValue() then throws.
		while(this.selectedIndex < this.values.length && !this.values[this.selectedIndex].equals(value)) {
			++this.selectedIndex;
		}

	}

	
	/**
	 * Repaints the owner, or the bottom screen when there is none.
	 */
	public final void notifyChanged() {
		
		if(owner != null) {
			owner.repaint();
		} else {
			((MainScreen)ScreenManager.getScreenStack().elementAt(0)).repaint();
		}
	}

	
	public final String getSelectedValue() {
		return this.values[this.selectedIndex];
	}

	

	public final void handleKey(int key) {
		super.handleKey(key);
		if(key == ScreenManager.keyRight) {
			
			++this.selectedIndex;
			
			// Right wraps from the last entry to the first, and left wraps the other way.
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
		super.paintBackground(g);
		g.setColor(1579032);
		g.fillRect(0, 0, itemWidth, itemHeight);
	}

	public final void paintOption(Graphics g) {
		int offset;

		g.setColor(14671839);
		g.drawLine(0, itemHeight - 1, itemWidth, itemHeight - 1);

		paintBackground(g);

		if(isFocused()) {
			g.setColor(16777215);
		} else {
			g.setColor(13421772);
		}

		if(scrolling) {
			labelFont.drawString(g, this.getLabel(), scrollX1, AppConfig.columnCount);
			labelFont.drawString(g, this.getLabel(), scrollX2, AppConfig.columnCount);

		} else {
			labelFont.drawString(g, this.getLabel(), 5, AppConfig.columnCount);
		}

		// Moves below the label; line 997 undoes it.
		g.translate(0, offset = AppConfig.columnCount + labelFont.getHeight() + AppConfig.iconSizeCode);

		g.setColor(3289650);
		// The shift binds looser than the minus, so the left edge is (itemWidth - maxWidth) / 2,
		// for example (240 - 200) / 2 = 20.
		g.fillRoundRect(itemWidth - AppConfig.maxWidth >> 1, 0, this.boxWidth, valueFont.getHeight() + 2 * AppConfig.iconSizeCode, 4, 4);

		if(isFocused()) {
			g.setColor(16750848);
			g.drawRect((itemWidth - AppConfig.maxWidth >> 1) + 1, 1, this.boxWidth - 2, valueFont.getHeight() + 2 * AppConfig.iconSizeCode - 2);
		} else {
			g.setColor(10066329);
		}

		g.drawRoundRect(itemWidth - AppConfig.maxWidth >> 1, 0, this.boxWidth, valueFont.getHeight() + 2 * AppConfig.iconSizeCode, 4, 4);

		// Saves the translation so the arrow offset below can be undone.
		saveTranslation(g);

		if(this.isFocused()) {
			g.setColor(16777215);
		} else {
			g.setColor(10066329);
		}

		// The arrow tip sits 10 px inside the right edge of the box and is centred vertically on
		// the text.
		g.translate((itemWidth - AppConfig.maxWidth >> 1) + this.boxWidth - 10, (valueFont.getHeight() >> 1) + AppConfig.iconSizeCode - 3);

		// arrow pointing right
		g.drawLine(0, 0, 0, 6);
		g.drawLine(1, 1, 1, 5);
		g.drawLine(2, 2, 2, 4);
		g.drawLine(3, 3, 3, 3);

		restoreTranslation(g);

		g.setColor(16777215);

		valueFont.drawString(g, this.labels[this.selectedIndex], (itemWidth - AppConfig.maxWidth >> 1) + 5, AppConfig.iconSizeCode);

		g.translate(0, -offset);
	}
}
