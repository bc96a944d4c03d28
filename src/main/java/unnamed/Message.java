package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A detail message from the server (kind&&sender&&content&&body&&address&&link&&options&&imageSize).
 * kind 1 is a downloadable game (sent by SMS, then logged with LOG); options is a "¡" list where
 * [1] = "1" offers "Gửi tặng" and [2] = "1" offers "Trả lời"; address is the SMS number.
 */
public class Message {
    private byte kind = 0;
    private String sender = "";
    private String content = "";
    private String body = "";
    private String address = "";
    private String link = "";
    private String options = "";
    private int imageSize = 0;
    private Image image = null;

    public final byte getKind() {
        return kind;
    }

    public final void setKind(byte kind) {
        this.kind = kind;
    }

    public final String getSender() {
        return sender;
    }

    public final void setSender(String sender) {
        this.sender = sender;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getBody() {
        return body;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final String getAddress() {
        return address;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final String getLink() {
        return link;
    }

    public final void setLink(String link) {
        this.link = link;
    }

    public final String getOptions() {
        return options;
    }

    public final void setOptions(String options) {
        this.options = options;
    }

    /**
     * The number of image bytes after the message text; 0 means no image.
     */
    public final int getImageSize() {
        return imageSize;
    }

    public final void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public final Image getImage() {
        return image;
    }

    public final void setImage(Image image) {
        this.image = image;
    }
}
