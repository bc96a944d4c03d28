package unnamed;

/**
 * A list row with an id and a label: a folder in FileBrowser, or one entry of a media list. A
 * media entry keeps the record the server sent (SplitItemInfo) as its descriptor:
 * type (1 = a category, opened as the next level; other = an item), itemId, detail (the name shown),
 * percent (the kind), status (the state), rawData (song ids "low|high", clip urls "3gp|flv|mp4",
 * the game url) and owner (the key; "" when not bought).
 */
public class FileItem extends ScrollingItem {
	private String id;
	private SplitItemInfo descriptor = null;
	private boolean loaded = false;

	public FileItem(String id, String label) {
		super(id, label);
		this.id = id;
	}

	public FileItem(SplitItemInfo info) {
		this(info.getItemId(), info.getDetail());
		this.descriptor = info;
	}

	public final String getId() {
		return this.id;
	}

	public final String getLabel() {
		return this.getPlainText();
	}

	public final String getName() {
		return this.getPlainText();
	}

	public final SplitItemInfo getDescriptor() {
		return this.descriptor;
	}

	/**
	 * The row's action code: 1 opens the next level of the list.
	 */
	public final byte getType() {
		return this.descriptor == null ? 0 : this.descriptor.getType();
	}

	public final String getKey() {
		return this.descriptor == null ? "" : this.descriptor.getOwner();
	}

	/** The key, under the name the other version's football screen uses for the row's body. */
	public final String getBody() {
		return this.getKey();
	}

	/** The kind, which the record carries in its percent field. */
	public final int getKind() {
		return this.descriptor == null ? 0 : this.descriptor.getPercent();
	}

	public final int getState() {
		try {
			return Integer.parseInt(this.descriptor.getStatus());
		} catch (Exception e) {
			return 0;
		}
	}

	public final String getUrls() {
		return this.descriptor == null ? "" : this.descriptor.getRawData();
	}

	public final boolean isLoaded() {
		return this.loaded;
	}

	public final void load() {
		this.loaded = true;
	}

	/** True for a category row, which opens a level of its own (SearchScreen's name). */
	public final boolean isLinkable() {
		return this.getType() == 1;
	}

	/** The row's record, under SearchScreen's name. */
	public final SplitItemInfo getInfo() {
		return this.getDescriptor();
	}
}
