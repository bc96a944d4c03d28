package unnamed;

public final class MenuEntry extends CommandEvent {

	/**
	 * The command event under its other name; source is not stored, item is kept for getItem(),
	 * getItem2() and getCommand().
	 */
	public MenuEntry(Widget2 source, SelectItem item) {
		super(source, item);
	}

	public final SelectItem getItem() {
		return this.getCommand();
	}

	public final SelectItem getItem2() {
		return this.getCommand();
	}
}
