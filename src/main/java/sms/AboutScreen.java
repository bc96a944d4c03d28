package sms;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ColorStyle;
import unnamed.MainScreen;
import unnamed.SelectItem;

// Màn hình hiển thị thông tin về chương trình
public final class AboutScreen extends MainScreen {

    private MainScreen parentScreen;
    private Image logoImage;
    private String versionLabel;
    private String copyrightLabel;
    private String releaseDate;
    /**
     * Built once from AppConfig when the screen is created, so later changes to the keyword or
     * number do not appear here.
     */
    private String ownerText = "'" + AppConfig.smsKeyword + "' gửi " + AppConfig.smsNumber;
    private int lineSpacing = 1;
    private int bottomMargin = 9;

    public AboutScreen(MainScreen pScreen) { 
        this.getStyle().setBackground(new ColorStyle(0x181818));
        this.parentScreen = pScreen;
        this.releaseDate = "Phát hành: 16-09-2010";
        try {
            this.logoImage = Image.createImage(AppConfig.imagePath + "/logo.png");
            // The width tiers are applied only after the logo loads. Up to 128 px gives no gap
            // between lines and a 3 px bottom margin, up to 176 px gives a 6 px margin, and wider
            // screens keep 1 and 9.
            if (getWidth() <= 128) {
                lineSpacing = 0;
                bottomMargin = 3;
            } else if (getWidth() <= 176) {
                bottomMargin = 6;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A blank 1x1 logo, so the screen still paints its texts.
            this.logoImage = Image.createRGBImage(new int[1], 1, 1, true);
        }
        this.versionLabel = "Phiên bản 3.1.9 RC2";
        this.copyrightLabel = "©2010 Acme Mobile";

        SelectItem v = new SelectItem("");
        showCommandMenu(v);

        getToolbar().setLeftText("");
    }

    protected final void paintChildren(Graphics frame) {
        frame.setColor(0x181818);
        frame.fillRect(0, 0, this.getWidth(), this.getHeight());
        // The logo is centred within the top half: for a 320 px high screen and a 100 px logo its
        // top is (160 - 100) >> 1 = 30.
        frame.drawImage(this.logoImage, (this.getWidth() - logoImage.getWidth()) >> 1, ((this.getHeight() >> 1) - this.logoImage.getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
        frame.setColor(0xCCCCCC);

        int y = 0;

        y += this.logoImage.getHeight();

        // On narrow screens the texts start the logo's height plus 10 px below the top; on others
        // they start at the vertical middle.
        if (getWidth() <= 128) {
            y += 10;
        } else {
            y = this.getHeight() >> 1;
        }

        font.drawString(frame, this.versionLabel, (this.getWidth() - font.stringWidth(this.versionLabel)) >> 1, y);
        y += font.getHeight() + lineSpacing;
        font.drawString(frame, releaseDate, (this.getWidth() - font.stringWidth(this.releaseDate)) >> 1, y);
        y += font.getHeight() + lineSpacing;
        font.drawString(frame, this.ownerText, (this.getWidth() - font.stringWidth(this.ownerText)) >> 1, y);
        font.drawString(frame, this.copyrightLabel, (this.getWidth() - font.stringWidth(this.copyrightLabel)) >> 1, this.getHeight() - font.getHeight() - bottomMargin - getToolbar().getHeight());

        super.paintChildren(frame);
    }

    // Phím mềm phải: quay lại màn hình trước
    public final void handleKeyPressed(int key) {
        // Every other key is dropped here without reaching the base class.
        if (key == ScreenManager.keySoftRight && this.parentScreen != null) {
            ScreenManager.removeScreen(this);
            this.parentScreen.show();
        }
    }
}
