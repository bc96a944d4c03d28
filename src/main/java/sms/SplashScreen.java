package sms;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AlertDialog;
import unnamed.BitmapFont;
import unnamed.ColorStyle;
import unnamed.CommandEvent;
import unnamed.HttpFetcher;
import unnamed.LoginScreen;
import unnamed.LoginScreen2;
import unnamed.MainScreen;
import unnamed.MessageParser;
import unnamed.OnSelectListener;
import unnamed.SelectItem;

// Splash screen là màn hình chào
public final class SplashScreen extends MainScreen implements OnSelectListener {

    private Image splashImage = null;
    private String copyright = "©2010 Acme Mobile";
    private int animDelay = 100; // Thời gian ngắt giữa các frame hoạt họa
    /**
     * Counts down from animDelay. frameIndex is static, so the lit dot keeps its place across
     * splash screens.
     */
    private int animCounter = this.animDelay; // Dùng đề đếm thời gian ngắt giữa các frame
    public static int frameIndex = -1; // Thứ tự frame hiện tại
    private int offsetX;
    private int timeout;

    public SplashScreen() {
        new SelectItem("Kích hoạt");
        new SelectItem("Thử lại");
        this.timeout = 2500;
        new SelectItem("Đóng");
        new SelectItem("Thoát");
        getStyle().setBackground(new ColorStyle(0));
        try {
            this.splashImage = Image.createImage(AppConfig.imagePath + "/bgsplash.jpg");
        } catch (IOException er1) {
            er1.printStackTrace();
        }
        // Centres the bar under the image; the image must have loaded, since its width is read
        // here.
        this.offsetX = (this.getWidth() - this.splashImage.getWidth()) >> 1;
        this.clockEnabled = false;
    }

    public final void onSelect(CommandEvent e) {
    }

    public final void update(int ms) {
        super.update(ms);
        // With updates every 30 ms the counter runs 100, 70, 40, 10, -20, so the dot moves on the
        // fourth call; the index wraps from 11 back to 0.
        this.animCounter -= ms;
        if (this.animCounter < 0) {
            this.animCounter = this.animDelay;
            if (++SplashScreen.frameIndex >= 12) {
                SplashScreen.frameIndex = 0;
            }
            this.repaint();
        }

        // Once timeout reaches zero or less this block is skipped, so the login screen opens only
        // once.
        if (this.timeout > 0) {
            this.timeout -= ms;
            if (this.timeout <= 0) {

                // If AppConfig.space is not blank, the screen is LoginScreen, which asks about
                // auto login when auto-login and save-password are on and headerText is not blank;
                // otherwise it is LoginScreen2.
                if (!AppConfig.space.trim().equals("")) {
                    // Đăng nhập tự động
                    LoginScreen loginScreen = new LoginScreen(null, 0);
                    loginScreen.show();
                    if (AppConfig.autoUpdateEnabled && AppConfig.savePassword
                            && !AppConfig.headerText.trim().equals("")) {
                        SelectItem v = new SelectItem("Có");
                        loginScreen.confirmCommand = v;
                        AlertDialog.showConfirm(loginScreen, "Bạn có muốn đăng nhập tự động?", (byte) 103, v, new SelectItem("Không"));
                    }

                } else {
                    LoginScreen2 loginScreen2 = new LoginScreen2();
                    loginScreen2.show();
                }
            }
        }
    }

    /**
     * Splits the fetched text on "|". A non-empty result is saved joined back with a trailing "|",
     * so {"a", "b"} becomes "a|b|", and the method returns true.
     */
    public final boolean loadSettings() {
        // The known servers stay when the fetch yields none.
        String[] known = AppConfig.serverAddresses;
        AppConfig.serverAddresses = MessageParser.split(HttpFetcher.fetchText(
                AppConfig.configUrl, this), "|", true);
        if (AppConfig.serverAddresses.length > 0) {
            String result = "";
            for (int i = 0; i < AppConfig.serverAddresses.length; i++) {
                result += AppConfig.serverAddresses[i] + "|";
            }

            SMS.saveSetting("Setting", AppConfig.serverListRecordId, result);
            return true;
        }
        AppConfig.serverAddresses = known;
        return false;
    }

    protected final void paintChildren(Graphics frame) {
        // h is the bar's top, 35 px above the bottom; the image is centred in the space above it
        // only when it fits there.
        int h = this.getHeight() - 35;
        int y = 0;
        if (this.splashImage != null && this.splashImage.getHeight() < h) {
            y = (h - this.splashImage.getHeight()) >> 1;
        }
        if (this.splashImage != null) {
            frame.drawImage(this.splashImage, (this.getWidth() - this.splashImage.getWidth()) >> 1, y, Graphics.TOP | Graphics.LEFT);
        }
        this.saveTranslate(frame);
        // Thanh tiến trình
        frame.translate(0, h);
        frame.translate(this.offsetX, 0);
        // Dots are spaced a twelfth of the image width apart, each four pixels wide with shorter
        // end columns, and only the dot at frameIndex gets the bright colour.
        for (int i = 0; i < 12; i++) {
            int x = (i * this.splashImage.getWidth()) / 12;
            if (SplashScreen.frameIndex == i) {
                frame.setColor(0xFFC022);
            } else {
                frame.setColor(0x656565);
            }
            frame.drawLine(x, 1, x, 2);
            frame.drawLine(x + 1, 0, x + 1, 3);
            frame.drawLine(x + 2, 0, x + 2, 3);
            frame.drawLine(x + 3, 1, x + 3, 2);
        }

        this.restoreTranslate(frame);

        frame.setColor(0xCCCCCC);
        font.drawString(frame, this.copyright, (this.getWidth() - font.stringWidth(this.copyright)) >> 1, h + 10);


        frame.setColor(0xFF0000);
        String version = "Phiên bản 3.1.9 RC2";

        // Resolved through getFont's alias to the cached "/MyriadPro15", so loadFonts must have
        // run before this screen paints.
        BitmapFont font = ScreenManager.getFont("/Medium.fnt");
        
        font.drawString(frame, version, this.width - font.stringWidth(version) - 5, 5);
    }
}
