/*
 * A plain mutable record: each field has a getter and most have a setter, and nothing is checked
 * or derived. The String fields start as the empty string, so their getters return "" rather than
 * null until a setter stores something else. The image starts null and the numbers start at 0. Two
 * getters read a field under another name: getInfoText returns description, and getImageSize and
 * getImageLength both return count.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Fields shared by the records the server sends (a category, a list item) and by a roster
 * contact. count is the length of the image bytes that follow the record's text.
 */
public class ContactItem {
    /**
     * Stored as given; toString prints it as a signed number, so a byte above 127 shows as
     * negative.
     */
    private byte type = 0;
    private int level = 0;
    private String title = "";
    private String description = "";
    private String imageUrl = "";
    private String extra = "";
    private String status = "";
    private String price = "";
    private String detail = "";
    private String owner = "";
    /**
     * Written only by setCount; a negative value is kept as is.
     */
    private int count = 0;
    /**
     * Stays null until setImage is called, even when count is above 0.
     */
    private Image image = null;
    private String serviceId = "";

    /**
     * The fields from here to statusCode are separate from title and status above; setName does
     * not change title.
     */
    private String name = "";
    private String avatar = "";
    private String statusText = "";
    private String group = "";
    /**
     * Starts at 0, like level and count; setStatusCode accepts any int.
     */
    private int statusCode = 0;

    public final byte getType() {
        return type;
    }

    public final void setType(byte type) {
        this.type = type;
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * Reads description, which setDescription writes; there is no setter named setInfoText.
     */
    public final String getInfoText() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final String getExtra() {
        return extra;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final String getStatus() {
        return status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final String getPrice() {
        return price;
    }

    public final void setPrice(String price) {
        this.price = price;
    }

    public final String getDetail() {
        return detail;
    }

    public final void setDetail(String detail) {
        this.detail = detail;
    }

    public final String getOwner() {
        return owner;
    }

    public final void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * The number of image bytes after the record's text; 0 means no image.
     */
    public final int getImageSize() {
        return count;
    }

    /**
     * Returns the same value as getImageSize; both give 0 until setCount is called.
     */
    public final int getImageLength() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final Image getImage() {
        return image;
    }

    public final void setImage(Image image) {
        this.image = image;
    }

    public final String getServiceId() {
        return serviceId;
    }

    public final void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getAvatar() {
        return avatar;
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public final String getStatusText() {
        return statusText;
    }

    public final void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public final String getGroup() {
        return group;
    }

    public final void setGroup(String group) {
        this.group = group;
    }

    public final int getStatusCode() {
        return statusCode;
    }

    public final void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Shows only three fields, one per line: type 2 with title "News" and the default status gives
     * "type = 2\ntitle = News\nstatus = \n".
     */
    public String toString() {
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("type = " + type + "\n");
        strBuff.append("title = " + title + "\n");
        strBuff.append("status = " + status + "\n");
        return strBuff.toString();
    }
}
