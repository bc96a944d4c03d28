package unnamed;

public final class MenuEntry extends ItemRef {
	private MenuItem item = null;

	/**
	 * source is not stored; only item is kept, for getItem2().
	 */
	public MenuEntry(Component source, MenuItem item) {
		super(null, 1, 100);
		this.item = item;
	}

	public final MenuItem getItem2() {
		return this.item;
	}
}
