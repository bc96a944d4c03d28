/*
 * A ContactItem carrying a total, a percent byte, an item id and a raw data string;
 * getFirstSegment extracts the raw data's first U+00A1-separated segment. toString appends these
 * fields and the image length to the parent's text.
 */
package unnamed;

public final class SplitItemInfo extends ContactItem {

	private int total;

	private byte percent;

	private String itemId;
	
	private String rawData;
	/**
	 * rawData starts as a single space rather than null, while itemId starts as null.
	 */
	public SplitItemInfo() {
		this.total = 0;
		this.percent = 0;
		this.itemId = null;
		rawData = " ";
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	public String getRawData() {
		return rawData;
	}

	/**
	 * Splits rawData on U+00A1 through MessageParser.split and returns the part before the first
	 * separator. Any NullPointerException or ArrayIndexOutOfBoundsException during the split or
	 * the indexing yields "0" instead.
	 */
	public String getFirstSegment() {
		try {
			String[] firstAndData = MessageParser.split(this.rawData, ("\u00A1"), false);
			return firstAndData[0];
		} catch (NullPointerException e) {
			return "0";
		} catch (ArrayIndexOutOfBoundsException e) {
			return "0";
		}

	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public byte getPercent() {
		return percent;
	}

	public void setPercent(byte percent) {
		this.percent = percent;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String toString() {
		StringBuffer strBuff = new StringBuffer(super.toString());
		strBuff.append("total = " + this.total + "\n");
		strBuff.append("percent = " + this.percent + "\n");
		strBuff.append("itemId = " + this.itemId + "\n");
		strBuff.append("info = " + getInfoText() + "\n");
		strBuff.append("extra = " + getExtra() + "\n");
		strBuff.append("Image lenght = " + (getImageLength() + "") + "");
		return strBuff.toString();
	}

	/** The kind of a category row (percent), as SearchScreen asks for its level: a guess. */
	public byte getCategoryType() {
		return this.getPercent();
	}
}
