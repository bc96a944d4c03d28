/*
 * List row for one product. The constructor splits a raw string on '¡', '|ç' and '¿' to get the
 * row text, a name and two field arrays. From these it builds fullName as "name (a/b)", plus
 * rawName, which carries 'ĉ' markers; setRawName and setPriceText strip the markers into plainName
 * and plainPrice for the selected look. After a delay, update scrolls a title too wide for the row
 * by moving two copies left in turn. paint draws the selected background through drawExtra, then
 * the title and price lines, then a bottom separator.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.AppConfig;
import sms.ScreenManager;

public class ProductRow extends Widget {

    /**
     * Pixels kept free at the right of the row; paint clips text to width - iconSpace.
     */
    protected int iconSpace = 0;
    /**
     * delayLeft counts down from delay, in the milliseconds given to update, before the title may
     * start scrolling.
     */
    private int delay = 1000;
    private int delayLeft = delay;
    protected boolean scrolling = false;
    /**
     * x positions of the two title copies while scrolling; scrollX2 trails scrollX by textWidth +
     * scrollGap.
     */
    protected int scrollX = Widget.padding;
    protected int scrollX2 = 0;
    private int scrollInterval = 10;
    /**
     * Set to -textWidth: a copy whose x falls below this has fully left the row's left edge.
     */
    private int scrollLimit = 0;
    private int scrollTimer = scrollInterval;
    protected int textWidth;
    protected int availableWidth;
    private static int scrollGap = 50;
    protected BitmapFont titleFont = ScreenManager.getFont("/Large.fnt");
    protected BitmapFont subtitleFont = ScreenManager.getFont("/Medium.fnt");
    private String[] parts;
    protected String plainName = "";
    private String priceText = "Cược: ?";
    protected String plainPrice = "Cược: ?";
    protected Image tickImage = ScreenManager.getImage("/tick.png");
    protected String fullName = "";
    private String rawName = "";
    private String status = "";
    private String[] priceParts = null;
    private String[] qualityParts = null;
    private String code = "";
    private String itemId = "-1";

    public ProductRow() {
    }

    public ProductRow(String rawProductString) {
        super();
        // The raw string needs at least three '¡' fields, and its third field needs two 'ç'
        // fields; otherwise indexing throws out of the constructor.
        String[] productParts = MessageParser.split(rawProductString, "¡", false);
        // Room for a title line, a subtitle line and 12 px of spacing.
        height = titleFont.getHeight() + subtitleFont.getHeight() + 12;
        setText(productParts[0]);
        parts = MessageParser.split(productParts[2], "ç", false);
        priceParts = MessageParser.split(parts[0], "¿", false);
        qualityParts = MessageParser.split(parts[1], "¿", false);
        String string = "";
        String string2 = "";
        // A missing third field leaves an empty string, so a name with neither field reads "name
        // (/)".
        try {
            string = priceParts[2];
            string2 = qualityParts[2];
        } catch (Exception exception) {
        }
        fullName = new StringBuffer().append(productParts[1]).append(" (").append(string).append("/").append(string2).append(")").toString();
        // rawName puts a 'ĉ' marker, followed by six characters, before the name and another
        // before the bracketed part; setRawName derives plainName from it.
        setRawName(new StringBuffer().append("ĉ000000").append(productParts[1]).append('ĉ').append("666666").append(" (").append(string).append("/").append(string2).append(")").toString());
        iconSpace = (tickImage.getWidth() + 10);
        // Narrow canvases keep less space beside the icon.
        if (((Displayable) ScreenManager.getCanvas()).getWidth() < 176) {
            iconSpace = (tickImage.getWidth() + 2);
        }
        // A title at least this wide starts the marquee in update.
        availableWidth = (width - Widget.padding - iconSpace);
        textWidth = font.measureWidth(rawName, 'ĉ', (byte) 7);
    }

    public String getCode() {
        return code;
    }

    public final void setCode(String string) {
        code = string;
    }

    public final String getItemId() {
        return itemId;
    }

    public final void setItemId(String string) {
        itemId = string;
    }

    public final void resetPrice() {
        // The name before " (" is joined to a marker, a space and the bracketed part. fullName
        // from the constructor always holds " (", and an index of 0 or -1 would make substring
        // throw.
        int i = fullName.indexOf("(");
        setRawName(new StringBuffer().append(fullName.substring(0, (i - 1))).append('ĉ').append("666666").append(" ").append(fullName.substring(i)).toString());
        setPriceText("Cược: ?");
        // Clearing focus also clears status, through the override below.
        setHasFocus(false);
        itemId = "-1";
        code = "";
    }

    public final String getFullName() {
        return fullName;
    }

    public final String[] getPriceParts() {
        return priceParts;
    }

    public final String[] getQualityParts() {
        return qualityParts;
    }

    public final String getRawName() {
        return rawName;
    }

    public void setHasFocus(boolean bl) {
        super.setHasFocus(bl);
        // Losing focus clears status; gaining focus keeps it.
        if (!bl) {
            this.status = "";
        }
    }

    public final String getStatus() {
        return this.status;
    }

    public final void setStatus(String string) {
        this.status = string;
    }

    /**
     * plainName drops each 'ĉ' and the six characters after it, so "ĉ000000Ab" becomes "Ab". A 'ĉ'
     * at the end, as in "Abĉ000000", is dropped the same way.
     */
    public final void setRawName(String string) {
        this.rawName = string;
        this.plainName = "";
        for (int i = 0; i < string.length(); ++i) {
            if (string.charAt(i) == 'ĉ') {
                i += 6;
                continue;
            }
            this.plainName = new StringBuffer().append(this.plainName).append(string.charAt(i)).toString();
        }
    }

    public final String getPriceText() {
        return this.priceText;
    }

    public final void setPriceText(String string) {
        this.priceText = string;
        this.plainPrice = "";
        // Same marker stripping as setRawName, giving plainPrice for the selected row.
        for (int i = 0; i < string.length(); ++i) {
            if (string.charAt(i) == 'ĉ') {
                i += 6;
                continue;
            }
            this.plainPrice = new StringBuffer().append(this.plainPrice).append(string.charAt(i)).toString();
        }
    }

    public final void update(int n) {
        delayLeft -= n;
        // Nothing happens until the delay is used up.
        if (delayLeft > 0) {
            return;
        }
        if (!scrolling) {
            // Scrolling starts only when the text is at least availableWidth; otherwise this check
            // repeats on each later tick.
            if (textWidth >= availableWidth) {
                scrolling = true;
                scrollLimit = -textWidth;
                // The second copy starts textWidth + scrollGap to the right of the first; padding
                // 10 and width 200 give 260.
                scrollX2 = (scrollX + textWidth + scrollGap);
                return;
            }
        } else {
            scrollTimer -= n;
            // Both copies move 2 px left each time more than scrollInterval ms have passed.
            if (scrollTimer < 0) {
                scrollTimer = scrollInterval;
                scrollX -= 2;
                scrollX2 -= 2;
                // A copy that has left the row jumps behind the other. With width 200, when
                // scrollX reaches -202, scrollX2 is 48 and scrollX becomes 48 + 250 = 298.
                if (scrollX < scrollLimit) {
                    scrollX = (scrollX2 + textWidth + scrollGap);
                }
                if (scrollX2 < scrollLimit) {
                    scrollX2 = (scrollX + textWidth + scrollGap);
                }
                // The whole top screen is repainted, not just this row.
                ScreenManager.getTopScreen().repaint();
            }
        }
    }

    public final void setSelected(boolean bl) {
        // Selecting or deselecting puts both copies back at their starting positions.
        // A deselected row also stops scrolling and waits the full delay again.
        super.setSelected(bl);
        if (!bl) {
            scrolling = false;
            delayLeft = delay;
        }
        scrollX = Widget.padding;
        scrollX2 = (scrollX + textWidth + scrollGap);
    }

    public final void drawExtra(Graphics graphics3) {
        if (isSelected()) {

            graphics3.setColor(0x4093d9);
            // The selected background is two fills of height / 2 each, with a pair of edge lines
            // at the top and another at the bottom.
            graphics3.fillRect(0, 0, width, height >> 1);
            graphics3.setColor(0x398cd2);
            graphics3.fillRect(0, height >> 1, width, height >> 1);
            graphics3.setColor(0x236bbf);
            graphics3.drawLine(0, 0, width, 0);
            graphics3.setColor(0x5cafe5);
            graphics3.drawLine(0, 1, width, 1);
            graphics3.setColor(0x5cafe5);
            graphics3.drawLine(0, height - 2, width, height - 2);
            graphics3.setColor(0x236bbf);
            graphics3.drawLine(0, height - 1, width, height - 1);
        }
    }

    public void paint(Graphics graphics) {
        saveClip(graphics);
        // Narrow the clip to the row: its top is no less than 0 and its height no more than the
        // row height.
        int rowClipY = graphics.getClipY() > 0 ? graphics.getClipY() : 0;
        int rowClipHeight = graphics.getClipHeight() >= height ? height : graphics.getClipHeight();
        graphics.setClip(0, rowClipY, width, rowClipHeight);
        drawExtra(graphics);
        // After the background, text is clipped short of iconSpace so a scrolling title stays out
        // of the icon area.
        graphics.setClip(0, rowClipY, width - iconSpace, rowClipHeight);
        // Scrolling and selected rows draw the stripped plainName in white; an unselected row
        // draws rawName with its markers.
        if (scrolling) {
            graphics.setColor(0xffffff);
            titleFont.drawString(graphics, plainName, scrollX, AppConfig.columnCount);
            titleFont.drawString(graphics, plainName, scrollX2, AppConfig.columnCount);
        } else if (isSelected()) {
            graphics.setColor(0xffffff);
            titleFont.drawString(graphics, plainName, Widget.padding, AppConfig.columnCount);
        } else {
            graphics.setColor(0x000000);
            titleFont.drawString(graphics, rawName, Widget.padding, AppConfig.columnCount);
        }
        if (isSelected()) {
            graphics.setColor(0xffffff);
            // The price line sits 3 px below the title line, stripped when selected and with
            // markers otherwise.
            subtitleFont.drawString(graphics, plainPrice, Widget.padding, AppConfig.columnCount + titleFont.getHeight() + 3);
        } else {
            graphics.setColor(0x999999);
            subtitleFont.drawString(graphics, priceText, Widget.padding, AppConfig.columnCount + titleFont.getHeight() + 3);
        }

        // The separator is drawn after the caller's clip is restored, so iconSpace does not cut
        // it.
        restoreClip(graphics);
        graphics.setColor(0xcccccc);
        graphics.drawLine(0, height - 1, width, height - 1);
    }
}
