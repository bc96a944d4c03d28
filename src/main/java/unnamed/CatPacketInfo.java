/*
 * A ContactItem that also carries a total, a completion percentage, a category id, a parent id and
 * a child count. Its toString lists these together with the parent's service id, type, title, info
 * and extra text.
 */
package unnamed;

public final class CatPacketInfo extends ContactItem {

	private int total;
	
	private int percentComplete;
	
	private String cateId;
	
	private String parId;
	
	private int childNum;

	/**
	 * Starts with zeros and empty strings, so toString prints "" rather than null for the two ids
	 * until a setter stores null.
	 */
	public CatPacketInfo() {
		this.total = 0;
		this.percentComplete = 0;
		cateId = "";
		this.parId = "";
		this.childNum = 0;
	}

	public int getChildNum() {
		return childNum;
	}

	public void setChildNum(int childNum) {
		this.childNum = childNum;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
	
	public int getPercentComplete() {
		return percentComplete;
	}

	public void setPercentComplete(int percentComplete) {
		this.percentComplete = percentComplete;
	}

	public String getCateId() {
		return cateId;
	}

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	/**
	 * parId has a setter but is read only by toString.
	 */
	public void setParId(String parId) {
		this.parId = parId;
	}

	public String toString() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("CatPacketInfo:\n");
		strBuff.append("serviceId = " + getServiceId() + "\n");
		strBuff.append("total = " + this.total + "\n");
		strBuff.append("percentComplete = " + this.percentComplete + "\n");
		strBuff.append("type = " + getType() + "\n");
		strBuff.append("cateId = " + cateId + "\n");
		strBuff.append("parId = " + parId + "\n");
		strBuff.append("childNum = " + childNum + "\n");
		strBuff.append("title = " + getTitle() + "\n");
		strBuff.append("info = " + getInfoText() + "\n");
		strBuff.append("extr = " + getExtra() + "\n");
		return strBuff.toString();
	}
}
