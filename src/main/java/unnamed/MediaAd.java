package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A pushed advertisement (ADV reply, 18 "&&" fields). adType 1 is shown inside the current
 * screen, 3 to 8 pick the popup layout; titleImage is the title, adSource the text, label the
 * poll question and footer its options; priority is the popup's auto-close countdown in seconds
 * and duration the seconds until the next popup; views is the number of logo image bytes after
 * the text; extra is the id reported back with CPM.
 */
public final class MediaAd extends Message {
    private byte adType = 0;
    private String titleImage = "";
    private String imageUrl = "";
    private String adSource = "";
    private byte priority = 0;
    private int duration = 0;
    private int width = 0;
    private int height = 0;
    private String clipUrl = "";
    private String webUrl = "";
    private String shareText = "";
    private String label = "";
    private String footer = "";
    private String note = "";
    private String extra = "";
    private String tag = "";
    private int views = 0;
    private Image logo = null;

    public final void setAdType(byte adType) {
        this.adType = adType;
    }

    public final void setTitleImage(String titleImage) {
        this.titleImage = titleImage;
    }

    public final String getTitleImage() {
        return titleImage;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public final String getAdSource() {
        return adSource;
    }

    public final void setPriority(byte priority) {
        this.priority = priority;
    }

    public final byte getPriority() {
        return priority;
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

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

    /**
     * The footer is the option list of a poll ad ("text¡value|text¡value").
     */
    public final void setFooter(String footer) {
        this.footer = footer;
        setOptions(footer);
    }

    public final String getFooter() {
        return footer;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final String getNote() {
        return note;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final String getTag() {
        return tag;
    }

    public final void setViews(int views) {
        this.views = views;
        setImageSize(views);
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
        return extra;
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
        return titleImage;
    }

    public final String getText() {
        return adSource;
    }

    /**
     * The question of a poll ad.
     */
    public final String getPrompt() {
        return label;
    }

    /**
     * Seconds before the popup closes itself; 0 or less keeps it open.
     */
    public final int getCountdown() {
        return priority;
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
