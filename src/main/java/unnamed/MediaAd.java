package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A pushed advertisement (ADV reply, 18 "&&" fields). adType 1 is shown inside the current
 * screen, 3 to 8 pick the popup layout; duration is the seconds until the next popup; logoLength
 * is the number of logo image bytes after the text; requestData is the id reported back with CPM.
 * The setters keep the parser's names: setTitleImage sets the title, setAdSource the text,
 * setPriority the popup's auto-close countdown in seconds, setLabel the poll question, setFooter
 * its options, setViews the logo length and setExtra the request data.
 */
public final class MediaAd extends Message {
    private byte adType = 0;
    private String title = "";
    private String imageUrl = "";
    private String text = "";
    private byte countdown = 0;
    private int duration = 0;
    private int width = 0;
    private int height = 0;
    private String clipUrl = "";
    private String webUrl = "";
    private String shareText = "";
    private String prompt = "";
    private String pollOptions = "";
    private String note = "";
    private String requestData = "";
    private String tag = "";
    private int logoLength = 0;
    private Image logo = null;

    public final void setAdType(byte adType) {
        this.adType = adType;
    }

    public final void setTitleImage(String title) {
        this.title = title;
    }

    public final String getTitleImage() {
        return title;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setAdSource(String text) {
        this.text = text;
    }

    public final String getAdSource() {
        return text;
    }

    public final void setPriority(byte countdown) {
        this.countdown = countdown;
    }

    public final byte getPriority() {
        return countdown;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getWidth() {
        return width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final int getHeight() {
        return height;
    }

    public final void setClipUrl(String clipUrl) {
        this.clipUrl = clipUrl;
    }

    public final String getClipUrl() {
        return clipUrl;
    }

    public final void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public final String getWebUrl() {
        return webUrl;
    }

    public final void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public final String getShareText() {
        return shareText;
    }

    public final void setLabel(String prompt) {
        this.prompt = prompt;
    }

    public final String getLabel() {
        return prompt;
    }

    /**
     * The poll options, the option list of a poll ad ("text¡value|text¡value").
     */
    public final void setFooter(String pollOptions) {
        this.pollOptions = pollOptions;
        setOptions(pollOptions);
    }

    public final String getFooter() {
        return pollOptions;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final String getNote() {
        return note;
    }

    public final void setExtra(String requestData) {
        this.requestData = requestData;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final String getTag() {
        return tag;
    }

    public final void setViews(int logoLength) {
        this.logoLength = logoLength;
        setImageSize(logoLength);
    }

    /**
     * 1: shown inside the current screen; otherwise a popup.
     */
    public final int getMode() {
        return adType;
    }

    public final int getTimeoutSeconds() {
        return duration;
    }

    /**
     * The payload of the CPM report for this ad.
     */
    public final String getRequestData() {
        return requestData;
    }

    public final void setImageData(byte[] data) {
        try {
            logo = Image.createImage(data, 0, data.length);
        } catch (Exception e) {
            logo = null;
        }
        setImage(logo);
    }

    /**
     * The layout of a popup ad (3 to 8); 1 is an ad shown inside the current screen.
     */
    public final byte getType() {
        return adType;
    }

    public final String getTitle() {
        return title;
    }

    public final String getText() {
        return text;
    }

    /**
     * The question of a poll ad.
     */
    public final String getPrompt() {
        return prompt;
    }

    /**
     * Seconds before the popup closes itself; 0 or less keeps it open.
     */
    public final int getCountdown() {
        return countdown;
    }

    public final boolean isAvailable() {
        return logo != null;
    }

    public final Image getLogo() {
        return logo;
    }

    public final String getPrimaryUrl() {
        return webUrl;
    }

    public final String getFallbackUrl() {
        return clipUrl;
    }
}
