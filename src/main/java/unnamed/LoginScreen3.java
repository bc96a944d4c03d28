/*
 * A login form that builds username, password and three option fields and restores them from the
 * "user_mnd" record store. login() checks the input before handing it to chat.connect, and
 * saveSettings() writes the options back. Form items are fetched by the ids given when they were
 * added (2 user, 3 password, 8 to 10 check boxes), so those ids must stay in step across the
 * constructor, login, the setters and the store layout. Commands arrive through onCommand by code.
 * The update check is a two-step exchange: onCommand(13) opens popup 1012, and onVersionCheck
 * reacts only while that popup is shown.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.SMS;

public final class LoginScreen3 extends Dialog {
    private BaseMenu banner;
    private BaseMenu adView;
    private InputField2 usernameField;
    private InputField2 passwordField;
    private OptionItem rememberCheck;
    private OptionItem hiddenLoginCheck;
    private OptionItem autoLoginCheck;
    private boolean versionCheckPending;
    private Image logoImage;

    public LoginScreen3(TabBar menu) {
        super("Yahoo!", menu);
        this.adView  = new TickIdle(this, "adv", 10002);
        adView.show();
        addComponent(adView);
        // Each command carries the code onCommand switches on: 7 login, 18 symbol table, 11
        // settings, 5 guide, 1 SMS portal. The right soft key sends 4, which onCommand turns into
        // a clear key press.
        addCommand("Đăng nhập", 7);
        addCommand("Ký tự đặc biệt", 18);
        addCommand("Cài đặt", 11);
        addCommand("Hướng dẫn", 5);
        addCommand("Portal Apps", 1);
        setRightCommand("Xóa", 4);
        // The form is 125 wide and centred by halving the spare width, e.g. a 240-wide screen
        // gives x = (240-125)>>1 = 57. Screens taller than 240 put it at y 140, and 221 to 240 at
        // y 70. Smaller screens fill the content area with a 5-pixel margin top and bottom,
        // narrowing to 112 when the screen is under 160 high or under 150 wide.
        if (chat.screen.getHeight() > 240) {
            setFormBounds((chat.screen
                            .getWidth()
                            - 125) >> 1, 140, 125, 200);
        }
        else if (chat.screen.getHeight() > 220) {
            setFormBounds((ChatMidlet.getInstance().screen
                            .getWidth() - 125) >> 1, 70, 125, 200);
        }
        else if (chat.screen.getHeight() >= 160 && chat.screen.getWidth()>=150) {
            setFormBounds((chat.screen
                            .getWidth() - 125) >> 1, 
                    chat.screen.getContentTop() + 5, 125, 
                    chat.screen.getContentHeight() - 10);
        }
        else {
            setFormBounds((chat.screen
                            .getWidth() - 112) >> 1, 
                    chat.screen.getContentTop() + 5, 112, 
                    chat.screen.getContentHeight() - 10);
        }

        // Ids 2 and 3 are what login(), setUsername() and setPassword() later look up through
        // form.getItem.
        usernameField = addField("Tên đăng nhập", 2);

        ((InputField2) usernameField).setMultiLine(
                        false);

        ((InputField2) form.getItem(2)).setConstraints(
        1);

        passwordField = addField("Mật khẩu", 3);
        ((InputField2) form.getItem(3)).setPassword(true);

        ((InputField2) passwordField).setMultiLine(false);

        rememberCheck = addCheckBox("Nhớ mật khẩu", 8);
        hiddenLoginCheck = addCheckBox("Đăng nhập ẩn", 9);
        autoLoginCheck = addCheckBox("Tự động đăng nhập", 10);
        RmsStream rms;

        // Read in the order saveSettings writes: the remember, hidden and auto flags, then
        // username and password only when the remember flag was stored as true. If the store
        // cannot be opened, the fields keep their defaults.
        if ((rms = new RmsStream()).open("user_mnd", 
                0)) {
            boolean checked = rms.readBoolean();

            ((CheckItem) form.getItem(8)).setChecked(
                            checked);

            ((CheckItem) form.getItem(9)).setChecked(rms
                            .readBoolean());
            ((CheckItem) form.getItem(10)).setChecked(rms
                            .readBoolean());

            if (checked) {
                ((InputField2) form.getItem(2))
                                .setText(rms.readString());

                ((InputField2) form.getItem(3))
                .setText(rms.readString());
            }

            rms.close();
        }

        banner = new TickPainter(this, "yahoo.logo", 10001);
        // A Config.sessionLimit of 0 selects the large logo and anything else the small one. A
        // failed load is swallowed and leaves logoImage null, so the banner gets height 0 and
        // paint draws nothing.
        if (logoImage == null) {
            try {
                if (Config.sessionLimit == 0) {
                    logoImage = Image.createImage("/largeres/ym_logo.png");
                }
                else {
                    logoImage = Image.createImage("/smallres/ym_logo.png");
                }
            }
            catch (Exception e) {
            }
        }

        int bannerheight = 0;
        if (logoImage != null) {
            bannerheight = logoImage.getHeight();
        }

        // The banner's top depends on screen height: y 20 above 240, y 0 below 220, and y 30 from
        // 220 to 240. paint uses this top for the logo even when the banner is not added as a
        // component.
        if (chat.screen.getHeight() > 240) {
            banner.setBounds(0, 20, 
                    (ChatMidlet.getInstance().screen
                                    .getWidth()), 
                    bannerheight);
        }
        else if (chat.screen.getHeight() < 220) {
            banner
                            .setBounds(0, 0, chat.screen
                                            .getWidth(), 
                                    bannerheight);
        }
        else {
            banner.setBounds(0, 30, 
                    ChatMidlet.getInstance().screen
                                    .getWidth(), 
                    bannerheight);
        }
        banner.show();

        // Only screens taller than 300 pixels get the banner added as a component.
        if (chat.screen.getHeight()>300) addComponent(banner);

        // The auto-login question opens at once when the saved flag is on and UiManager has not
        // suppressed it; that dialog carries id 1011.
        if (shouldAutoLogin()) {
            showDialog(new 
                    DialogAction(this, 1011, this, 
							"Bạn có muốn đăng nhập tự động?", "Có", 
                    "Không"));
        }
    }

    /**
     * True only when the auto-login box is checked and UiManager.autoLoginSuppressed is off. It
     * serves both for the start-up prompt and as the auto flag passed to chat.connect.
     */
    private boolean shouldAutoLogin() {
        return ! UiManager.autoLoginSuppressed
                        && autoLoginCheck.isChecked();
    }

    /**
     * Draws only the logo, centred on the screen width at the banner's top; with no logo loaded it
     * draws nothing.
     */
    public final void paint(Graphics g) {
        if (logoImage != null) {
            g.drawImage(logoImage, ChatMidlet.getInstance().screen
                            .getWidth() >> 1, banner.getTop(), 
                    Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * Checks run in order: empty name, then a name containing a space, then an empty password. The
     * first failure shows its error dialog and returns without connecting. A name passing all
     * three is lowercased before sending, so "Bob" and "bob" reach connect identically. The
     * connecting popup opens after connect is called.
     */
    public final void login() {
        String name = ((InputField2) form.getItem(2)).getText();
        String passwd = ((InputField2) form.getItem(3)).getText();

        if (name.length() == 0) {
            showDialog(new EmptyNameError(this, 
                    2, this, "Lỗi: Bạn chưa nhập tên đăng nhập."));
            return;
        }

        if (name.indexOf(" ") >= 0) {
            showDialog(new NameSpaceError(this, 
                    2, this, "Tên đăng nhập không được chứa dấu cách trống!"));
            return;
        }

        if (passwd.length() == 0) {
            showDialog(new EmptyPasswordError(this, 
                            2, this, "Lỗi: Bạn chưa nhập mật khẩu."));
            return;
        }


        chat.connect(name.toLowerCase(), passwd, 
                hiddenLoginCheck.isChecked(), 
                shouldAutoLogin());
        showDialog(new ConnectingPopup(this, 1, this, 
                        "Đang kết nối...", true));
    }

    public final void setUsername(String username) {
        ((InputField2) form.getItem(2)).setText(username);
    }

    public final void setPassword(String password) {
        ((InputField2) form.getItem(3)).setText(password);
    }

    /**
     * Hides any open dialog, then rewrites the record in the layout the constructor reads: three
     * flags, then username and password only when remember is checked. If the store fails to open,
     * nothing is saved.
     */
    public final void saveSettings() {
        hideDialog();

        RmsStream rms;
        if ((rms = new RmsStream()).open("user_mnd", 
                3)) {

            {
                rms.writeBoolean(rememberCheck.isChecked());
                rms.writeBoolean(hiddenLoginCheck
                                .isChecked());
                rms.writeBoolean(autoLoginCheck
                                .isChecked());

                if (rememberCheck.isChecked()) {
                    String user = usernameField
                                    .getText(), pass = passwordField
                                    .getText();
                    rms.writeString(user);

                    rms.writeString(pass);
                }
            }

            rms.close();
        }
    }

    /**
     * Codes 0 and 4 are forwarded as fire and clear key presses and return at once. Codes 6, 5 and
     * 11 each build a new screen, add it to the tab bar and switch to it. Codes with no case do
     * nothing.
     */
    public final void onCommand(int msgCode) {
        switch (msgCode) {

            case 7:
                login();
                break;
            case 0:
                handleKey(KeyCodes.keyFire);
                return;
            case 4:
                handleKey(KeyCodes.keyClear);
                return;
            case 1:
                SMS.getInstance().open();
                return;
            case 6:
            {
                AboutScreen page = new AboutScreen(tabs);
                tabs.addItem(page);

                tabs.setCurrent(page);

            }
                break;
            case 5:
            {
                GuideScreen page = new GuideScreen(tabs);

                tabs.addItem(page);

                tabs.setCurrent(page);
            }
                break;
            case 11:
            {
                GeneralSettingsScreen page = new GeneralSettingsScreen(tabs);
                tabs.addItem(page);
                
                tabs.setCurrent(page);
            }
                break;
            // Records that the user asked for the check and opens popup 1012, which onVersionCheck
            // requires before it reacts to a result.
            case 13:
                versionCheckPending = true;
                chat.checkForUpdate();
                showDialog(new VersionCheckPopup(this, 1012, this, 
						"Đang kiểm tra phiên bản mới...", true));
                chat.updateCheckRequested = true;
                break;
            case 18:
                form.openSymbolTable(
                Config.bufferSize);
                break;
        }
    }

    /**
     * Empties the tab bar's shared message vector.
     */
    public final void clearMessages() {
        tabs.messages.removeAllElements();
    }

    /**
     * A result is dropped unless the popup on top has id 1012, so a reply arriving after that
     * popup was closed or replaced shows nothing. A newer version opens an offer naming ver. No
     * update shows a message only when versionCheckPending was set by command 13.
     */
    public final void onVersionCheck(boolean has, String ver) {
        if (getPopup() == null
                || getPopup().getId() != 1012) {
            return;
        }
        hideDialog();

        if (has) {
            StringBuffer buffer;

            showDialog(new UpdateOfferDialog(this, 1, this, 
                            (buffer = new StringBuffer(
                                            "Phiên bản mới nhất hiện nay là "))
                                            .append(ver)
                                            .append(". Bạn có muốn cập nhật phiên bản mới không?")
                                            .toString(), "Có", "Không"));

        }
        else if (versionCheckPending) {
            showDialog(new LatestVersionDialog(this, 1, this, 
							"Bạn đang dùng phiên bản mới nhất."));
        }
    }
}
