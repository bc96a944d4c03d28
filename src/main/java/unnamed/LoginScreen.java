/*
 * Runs one of three forms on a single screen: login, registration or password recovery, chosen by
 * the mode passed to the constructor. Each form is a list of rows in menuList under a title bar.
 * Soft keys, fire and pointer releases all go through handleSoftKey. There a Row opens an input
 * box whose text returns through setInputText, login checkboxes persist settings, and the left
 * soft key or a command submits the form through AuthRequest. Server replies come back through
 * onAck, which calls the current mode's submit method again, and onNotice, which stores
 * credentials and moves on or shows an alert. Registration and recovery screens keep the login
 * screen as parent and return to it.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import sms.AppConfig;
import sms.SMS;
import sms.ScreenManager;

public final class LoginScreen extends MainScreen {

    /**
     * Fixed by the constructor. It decides which form is built, what the soft keys do and how
     * onNotice reacts. A value other than the three constants builds no form.
     */
    private int mode = MODE_LOGIN;

    public static final int MODE_LOGIN = 0;
    public static final int MODE_REGISTER = 1;
    public static final int MODE_FORGOT_PASSWORD = 2;

    /**
     * The screen that opened this one, shown again on the right soft key in register or recovery
     * mode. onNotice casts it to LoginScreen after registering, so register screens must be opened
     * from a LoginScreen, as onSelect does.
     */
    private MainScreen parent;

    private TitleBar titleBar;
    private ItemList menuList;

    private SelectItem registerCommand = new SelectItem("Đăng ký");
    private SelectItem loginCommand = new SelectItem("Đăng nhập");
    private SelectItem forgotCommand = new SelectItem("Quên mật khẩu");
    private SelectItem retryCommand = new SelectItem("Dùng thử");
    private SelectItem  hotlineCommand = new SelectItem("Hotline");
    /**
     * Selecting yesCommand in the exit alert calls SMS.exit through onSelect; noCommand matches a
     * branch that does nothing.
     */
    private SelectItem  noCommand = new SelectItem("Không");
    private SelectItem  yesCommand = new SelectItem("Có");
    /**
     * Public because a register screen's onNotice passes the parent's confirmCommand to an alert
     * on the parent. Choosing it there runs submitLogin on the parent.
     */
    public SelectItem confirmCommand = new SelectItem("Có");

    private BitmapFont smallFont = ScreenManager.getFont("/Medium.fnt");

    /**
     * Created lazily. The login form makes these PasswordFieldItem rows; the recovery form makes
     * usernameField a plain Row.
     */
    private Row usernameField;
    private Row passwordField;
    /**
     * Checkboxes at list indexes 2 and 3 of the login form. Both handleSoftKey and submitLogin
     * rely on those positions.
     */
    private AutoLoginScreen autoLoginItem;
    private AutoLoginScreen savePasswordItem;
    private Row usernameInput;
    private Row passwordInput;
    private Row phoneInput;
    private Row emailInput;
    /**
     * Shown under the recovery form through setLines. Picking a delivery choice replaces it with a
     * more specific message.
     */
    private String infoText = "\u0109ffffffHệ thống sẽ tự động gửi mật khẩu mới qua:";
    /**
     * Built with the texts "1" and "2", which handleSoftKey compares with the selected item's text
     * to tell the two choices apart.
     */
    private TextItem2 phoneChoice;
    private TextItem2 emailChoice;
    /**
     * Copied from the rows at submit time, so that onNotice can move the registered username and
     * password into AppConfig.
     */
    private String inputUsername = "";
    private String inputPassword = "";
    private String inputPhone = "";
    private String inputEmail = "";
    /**
     * Where the last press landed. handlePointerReleased compares it with the release point to
     * ignore drags while AppConfig.isBusy is set.
     */
    private int pressX;
    private int pressY;

    public LoginScreen(final MainScreen parentScreen, final int mode) {
        new SelectItem("Đổi mật khẩu");

        getStyle().setBackground(new ColorStyle(0x181818));
        this.parent = parentScreen;
        this.mode = mode;
        this.titleBar = new TiledImageItem(this, AppConfig.appName, ((Displayable) ScreenManager.getCanvas()).getWidth());
        this.titleBar.setBackgroundColor(0x414141);
        this.titleBar.setTextColor(0xcccccc);
        this.addChild(this.titleBar);

        int sW = ((Displayable) ScreenManager.getCanvas()).getWidth();
        // The list fills the space between the title bar and the taskbar.
        int sH = height - this.titleBar.getHeight() - TaskbarMenu.barHeight;

        this.menuList = new BlankPanel(this, sW, sH, secondaryFont, sW, sH);
        this.menuList.setPosition(0, this.titleBar.getHeight());
        this.menuList.setBackgroundColor(0x181818);
        this.menuList.setLayout(ItemList.LAYOUT_VERTICAL);
        this.addChild(this.menuList);
        this.menuList.setFocusable(true);
        this.showCommandMenu(loginCommand);
        // Register and recovery forms replace this right label, and the left one, with their own
        // labels.
        this.getToolbar().setRightText("Thoát");

        if (mode == MODE_LOGIN) {
            this.buildLoginForm();

        }else if(mode == MODE_REGISTER){
            this.buildRegisterForm();

        }else if(mode == MODE_FORGOT_PASSWORD){
            this.buildRecoveryForm();
        }

        this.clockEnabled = false;
    }

    /**
     * Called again on the parent after a registration, so widgets are created only once. Each call
     * clears the list and reloads the field values from AppConfig.
     */
    private void buildLoginForm() {
        this.menuList.clear();
        this.menuList.setLayout(ItemList.LAYOUT_VERTICAL);

        if (this.usernameField == null) {
            this.usernameField = new PasswordFieldItem("Tài khoản", "", ScreenManager.getFont("/Medium.fnt"), LoginScreen.this);
            this.usernameField.setColor(0xcccccc);
            this.usernameField.setItemWidth(this.menuList.getInnerWidth());
        }
        // A single space stored as the username is treated as empty before it is put in the field;
        // the password gets the same treatment below.
        if(AppConfig.space.equals(" ")){
            AppConfig.space = "";
        }
        this.usernameField.setValue(AppConfig.space);

        if (this.passwordField == null) {
            this.passwordField = new PasswordFieldItem("Mật khẩu", "", ScreenManager.getFont("/Medium.fnt"), LoginScreen.this);
            this.passwordField.setColor(0xcccccc);
            this.passwordField.setInputType(TextField.PASSWORD);
            this.passwordField.setItemWidth(this.menuList.getInnerWidth());
        }
        if(AppConfig.headerText.equals(" ")){
            AppConfig.headerText = "";
        }

        this.passwordField.setValue(AppConfig.headerText);

        if (this.autoLoginItem == null) {
            this.autoLoginItem = new AutoLoginScreen("0", "Đăng nhập tự động");
            this.autoLoginItem.setColor(0xffffff);
            this.autoLoginItem.setItemWidth(this.menuList.getInnerWidth());
            // The checked state comes from AppConfig only when the checkbox is first created.
            // Later rebuilds keep whatever the user set.
            this.autoLoginItem.setChecked(AppConfig.autoUpdateEnabled);
        }
        if (this.savePasswordItem == null) {
            this.savePasswordItem = new AutoLoginScreen("1", "Lưu mật khẩu");
            this.savePasswordItem.setColor(0xffffff);
            this.savePasswordItem.setItemWidth(this.menuList.getInnerWidth());
            this.savePasswordItem.setChecked(AppConfig.savePassword);
        }
        Image image = null;
        try {
            image = Image.createImage(AppConfig.imagePath + "/logo.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Screens 240 px tall or less drop the logo. A failed load also leaves the image null.
        if (((Displayable) ScreenManager.getCanvas()).getHeight() <= 240) {
            image = null;
        }

        //add logo
        Widget imgWidget = new ImageLine(image, 0);
        // Leaves a 10 px gap under the logo.
        imgWidget.height += 10;

        // offset that centres logo and form vertically in the list
        int y = (this.menuList.getHeight() - this.usernameField.height * 2 - this.autoLoginItem.height * 2 - imgWidget.height) >> 1;
        new StringBuffer().append("y: ").append(y).toString();
        if (y < 0) {
            y = 0;
        }
        this.menuList.placeItem(imgWidget, y);
        this.menuList.addItem(this.usernameField);
        this.menuList.addItem(this.passwordField);
        this.menuList.addItem(this.autoLoginItem);
        this.menuList.addItem(this.savePasswordItem);
        this.menuList.setSelectedIndex(0);
        this.showCommandMenu(registerCommand);
        this.showCommandMenu(this.hotlineCommand);
        this.showCommandMenu(this.retryCommand);
    }

    /**
     * Adds four rows in a fixed order: username, password, phone, email. submitRegister reads them
     * back by index 0 to 3 in that order.
     */
    private void buildRegisterForm() {
        this.menuList.clear();
        if (this.usernameInput == null) {
            this.usernameInput = new Row("Tên tài khoản", "", this);
            this.usernameInput.setColor(0xcccccc);
            this.usernameInput.setEditable(true);
            this.usernameInput.setItemWidth(this.menuList.getInnerWidth());
        }
        this.menuList.addItem(this.usernameInput);
        if (this.passwordInput == null) {
            this.passwordInput = new Row("Mật khẩu", "", this);
            this.passwordInput.setColor(0xcccccc);
            this.passwordInput.setItemWidth(this.menuList.getInnerWidth());
        }
        this.menuList.addItem(this.passwordInput);
        if (this.phoneInput == null) {
            this.phoneInput = new Row("Số điện thoại", "", this);
            this.phoneInput.setColor(0xcccccc);
            this.phoneInput.setInputType(TextField.NUMERIC);
            this.phoneInput.setItemWidth(this.menuList.getInnerWidth());
        }
        this.menuList.addItem(this.phoneInput);
        if (this.emailInput == null) {
            this.emailInput = new Row("Email", "", this);
            this.emailInput.setColor(0xcccccc);
            this.emailInput.setItemWidth(this.menuList.getInnerWidth());
        }
        this.menuList.addItem(this.emailInput);
        this.getToolbar().setLeftText("Đăng ký");
        this.getToolbar().setRightText("Trở lại");
    }

    /**
     * Rebuilt each time a delivery choice is picked. The username row comes first, then the phone
     * row if phoneChoice is null or on, then the email row if emailChoice is on, then the two
     * choices.
     */
    private void buildRecoveryForm() {
        this.menuList.clear();
        this.menuList.setLayout((byte) 0);
        if (this.usernameField == null) {
            this.usernameField = new Row("Tên tài khoản", "", this);
            this.usernameField.setColor(0xcccccc);
            this.usernameField.setEditable(true);
            this.usernameField.setItemWidth(this.menuList.getInnerWidth());
        }
        this.menuList.addItem(this.usernameField);
        // The phone choice starts checked, so the first build shows the phone row too.
        if (this.phoneChoice == null || this.phoneChoice.isOn()) {
            if (this.phoneInput == null) {
                this.phoneInput = new Row("Số điện thoại", "", this);
                this.phoneInput.setColor(0xcccccc);
                this.phoneInput.setInputType(TextField.NUMERIC);
                this.phoneInput.setItemWidth(this.menuList.getInnerWidth());
            }
            this.menuList.addItem(this.phoneInput);
        }
        if (this.emailChoice != null && this.emailChoice.isOn()) {
            if (this.emailInput == null) {
                this.emailInput = new Row("Email", "", this);
                this.emailInput.setColor(0xcccccc);
                this.emailInput.setItemWidth(this.menuList.getInnerWidth());
            }
            this.menuList.addItem(this.emailInput);
        }
        if (this.phoneChoice == null) {
            this.phoneChoice = new TextItem2("1", "Tin nhắn điện thoại");
            this.phoneChoice.setChecked(true);
            this.menuList.selectItem(this.phoneChoice);
            this.phoneChoice.setColor(0xffffff);
        }
        this.menuList.addItem(this.phoneChoice);
        if (this.emailChoice == null) {
            this.emailChoice = new TextItem2("2", "Email");
            this.emailChoice.setColor(0xffffff);
        }
        this.menuList.addItem(this.emailChoice);
        this.menuList.setSelectedIndex(0);
        // When exactly one contact row is shown, index 2 is the phone choice and index 3 is the
        // email choice, so the selection lands on the checked choice.
        if (this.phoneChoice.isChecked()) {
            this.menuList.setSelectedIndex(2);

        } else if (this.emailChoice.isChecked()) {

            this.menuList.setSelectedIndex(3);
        } else if (this.usernameField.isSelected()) {

            this.menuList.setSelectedIndex(0);
        } else {
            this.menuList.setSelectedIndex(1);
        }

        this.menuList.setLines(new String[]{this.infoText});
        this.getToolbar().setLeftText("Đồng ý");
        this.getToolbar().setRightText("Trở lại");
    }

    /**
     * Every showing of this screen, including a return to it as parent, first clears the draw
     * queue and resets the screen stack.
     */
    public final void show() {
        ScreenManager.clearDrawQueue();
        ScreenManager.resetScreenStack();
        super.show();
    }

    public final void handleSoftKey(final int key) {

        // Left soft key: login mode passes it to the superclass; register and recovery modes
        // submit their form.
        if (key == ScreenManager.keySoftLeft) {
            if (this.mode == LoginScreen.MODE_LOGIN) {
                super.handleSoftKey(key);
            } else if (this.mode == LoginScreen.MODE_REGISTER) {
                this.submitRegister();
            } else if (this.mode == LoginScreen.MODE_FORGOT_PASSWORD) {
                this.submitRecovery();
            }
            return;

        } else if (key == ScreenManager.keySoftRight) {
            if (this.mode == LoginScreen.MODE_LOGIN) {
                // Data used is ChatSession.bytesRead in whole kilobytes, shown as at least 1. For
                // example, 3500 bytes shows 3 and 500 bytes shows 1.
                long usedKB = ChatSession.bytesRead / 1024L;
                if(usedKB <= 1L){
                    usedKB = 1L;
                }
                AlertDialog.show(this, "Bạn đã sử dụng: " + usedKB + "KB, bạn có muốn thoát khỏi ứng dụng không? ", (byte) 103, yesCommand, noCommand);
                return;


            } else if (this.mode == LoginScreen.MODE_REGISTER || this.mode == LoginScreen.MODE_FORGOT_PASSWORD) {

                this.parent.show();

            }
            return;

        } else {

            if (key == ScreenManager.keyFire) {

                // The list handles fire before the selected item is inspected, so isChecked below
                // is read after the list has processed the key.
                this.menuList.handleKey(key);

                Widget selItem = this.menuList.getSelectedItem();
                if (this.mode == LoginScreen.MODE_FORGOT_PASSWORD) {
                    if (selItem instanceof RadioItem) {

                        // The phone choice rewrites the info text, rebuilds the form without the
                        // email row and reselects the choice at index 2. The email choice does the
                        // same for index 3.
                        if (selItem.getText().equals("1")) {
                            this.infoText = "\u0109ffffffHệ thống sẽ tự động gửi mật khẩu mới tới số điện thoại của bạn";
                            this.buildRecoveryForm();
                            this.menuList.selectItem(this.phoneChoice);
                            this.menuList.setSelectedIndex(2);
                        } else if (selItem.getText().equals("2")) {
                            this.infoText = "\u0109ffffffHệ thống sẽ tự động gửi mật khẩu mới tới email của bạn";
                            this.buildRecoveryForm();
                            this.menuList.setSelectedIndex(3);
                        }
                    } else if (selItem instanceof Row) {
                        // Opens an input box with the row's current value; the typed text comes
                        // back through setInputText into whichever row is still selected.
                        ScreenManager.getInstance().showInputBox(((Row) selItem).getValue(), 0);
                    }
                }

                if (this.mode == LoginScreen.MODE_LOGIN) {
                    if (selItem instanceof AutoLoginScreen) {
                        // Index 2 is the auto-login checkbox and index 3 is the save-password one.
                        // Each change is stored at once in the "Setting" store under its record
                        // id.
                        if (this.menuList.getSelectedIndex() == 2) {
                            AppConfig.autoUpdateEnabled = ((AutoLoginScreen) selItem).isChecked();

                            SMS.saveSetting("Setting", AppConfig.autoLoginRecordId, String.valueOf(AppConfig.autoUpdateEnabled));
                        } else if (this.menuList.getSelectedIndex() == 3) {
                            AppConfig.savePassword = ((AutoLoginScreen) selItem).isChecked();

                            SMS.saveSetting("Setting", AppConfig.savePasswordRecordId, String.valueOf(AppConfig.savePassword));

                            // Turning save-password off empties the value that a successful login
                            // writes under passwordRecordId.
                            if (!AppConfig.savePassword) {
                                SMS.saveSetting("Setting", AppConfig.passwordRecordId, "", "UTF-8");

                            }
                        }
                    } else if (selItem instanceof Row) {

                        ScreenManager.getInstance().showInputBox(((Row) selItem).getValue(), 0);
                    }
                } else if (this.mode == LoginScreen.MODE_REGISTER) {
                    if (selItem instanceof Row) {

                        ScreenManager.getInstance().showInputBox(((Row) selItem).getValue(), 0);
                    }
                }
                return;

            } else if ((key == ScreenManager.keyDown) || (key == ScreenManager.keyUp)) {
                // Before the list moves its selection, a selected Row is cleared and the list
                // loses focus.
                Widget currItem = this.menuList.getSelectedItem();
                if (currItem instanceof Row) {
                    ((Row) currItem).clear();
                }
                this.menuList.unfocus();
            }
        }

        // Up, down and any other key end here; fire and both soft keys return earlier.
        this.menuList.handleKey(key);
    }

    public final void handlePointerPressed(int pX, int pY) {
        super.handlePointerPressed(pX, pY);
        pressX = pX;
        pressY = pY;
    }

    /**
     * Only the first visible child containing the point is handled. The toolbar also gets the
     * release when another child was hit, and AppConfig.isBusy is reset after every release.
     */
    public final void handlePointerReleased(int pX, int pY) {
        Widget2 child;
        for (int i = 0; i < this.getChildCount(); i++) {
            child = this.getChild(i);
            if (child.isVisible() && child.getBounds().contains(pX, pY)) {
                if (child != this.getToolbar()) {
                    this.getToolbar().handlePointerReleased(pX, pY);
                }
                // Only the active widget or the toolbar goes on to act on the release.
                if ((child == this.activeWidget) || ((this.getToolbar() != null) && (child == this.getToolbar()))) {
                    if (child != this.getToolbar()) {
                        child.setFocused(true);
                    }
                    if ((this.getToolbar() != null) && (child == this.getToolbar())) {
                        // The toolbar splits into its left label width, its right label width and
                        // a 30 px strip just left of centre, shown only when centre is enabled. On
                        // a 240 px screen that strip is x between 90 and 120, and it opens input
                        // box type 2.
                        if (pX < this.getToolbar().getLeftWidth()) {

                            child.handlePointerReleased(pX - child.getX(), pY - child.getY());
                            handleSoftKey(ScreenManager.keySoftLeft);
                            return;
                        }
                        if (pX > ((Displayable) ScreenManager.getCanvas()).getWidth() - this.getToolbar().getRightWidth()) {

                            child.handlePointerReleased(pX - child.getX(), pY - child.getY());
                            handleSoftKey(ScreenManager.keySoftRight);
                            return;
                        }
                        if (pX > ((Displayable) ScreenManager.getCanvas()).getWidth() / 2 - 30 && pX < ((Displayable) ScreenManager.getCanvas()).getWidth() / 2 && this.getToolbar().isCenterEnabled()) {

                            ScreenManager.getInstance().showInputBox("", 2);
                            return;
                        }

                    } else {
                        // Coordinates are made relative to the child. A hit on a list item is then
                        // treated as a fire key.
                        child.handlePointerReleased(pX - child.getX(), pY - child.getY());
                        if ((this.menuList != null) && (this.menuList.isActive()) && (this.menuList.isFocusable())) {

                            if (!AppConfig.isBusy) {
                                if (this.menuList.hitItem(pY - child.getY())) {
                                    handleSoftKey(ScreenManager.keyFire);
                                }
                            } else {

                                // While busy, a release more than 10 px from the press on either
                                // axis counts as a drag and fires nothing. For example, press
                                // (50,100) and release (50,115) differ by 15 on y.
                                if (Math.abs(pX - pressX) > 10 || Math.abs(pY - pressY) > 10) {
                                } else if (this.menuList.hitItem(pY - child.getY())) {
                                    handleSoftKey(ScreenManager.keyFire);
                                }
                            }


                        }
                    }
                }
                break;
            }
        }
        AppConfig.isBusy = false;
    }

    /**
     * Receives the input box result. It is dropped if the selection is no longer a Row.
     */
    public final void setInputText(final String text) {
        Widget selecteditem = this.menuList.getSelectedItem();
        if (selecteditem instanceof Row) {
            ((Row) selecteditem).setValue(text);
        }
    }

    /**
     * The casts assume the login form's order: two text rows, then two checkboxes. A blank
     * username or password stops before settings are saved or a request is sent. The flag passed
     * as false marks a manual login, and clearing autoLogin makes onAck repeat a manual login.
     */
    private void submitLogin() {
        MainScreen.autoLogin = false;
        AppConfig.space = ((Row) this.menuList.getItem(0)).getInput();
        AppConfig.headerText = ((Row) this.menuList.getItem(1)).getInput();
        AppConfig.autoUpdateEnabled = ((AutoLoginScreen) this.menuList.getItem(2)).isChecked();
        AppConfig.savePassword = ((AutoLoginScreen) this.menuList.getItem(3)).isChecked();

        if (AppConfig.space.trim().equals("")) {
            AlertDialog.show(this, "Tên tài khoản không được để rỗng!", (byte) 103, new SelectItem("Trở lại"));
            return;
        } else if (AppConfig.headerText.trim().equals("")) {
            AlertDialog.show(this, "Mật khẩu không được để rỗng!", (byte) 103, new SelectItem("Trở lại"));
            return;
        }


        SMS.saveSetting("Setting", AppConfig.autoLoginRecordId, String.valueOf(AppConfig.autoUpdateEnabled));

        SMS.saveSetting("Setting", AppConfig.savePasswordRecordId, String.valueOf(AppConfig.savePassword));



        new AuthRequest().send(LoginScreen.this, AppConfig.space, AppConfig.headerText, false);
    }


    /**
     * Sends the credentials already held in AppConfig without reading the fields or checking for
     * blanks. It also sets autoLogin so onAck repeats this kind of request.
     */
    private void submitAutoLogin() {
        MainScreen.autoLogin = true;
        new AuthRequest().send(LoginScreen.this, AppConfig.space, AppConfig.headerText, true);
    }

    /**
     * The first blank field, checked in the order username, password, phone, email, shows its
     * alert and sends nothing.
     */
    private void submitRegister() {
        this.inputUsername = ((Row) this.menuList.getItem(0)).getInput();
        this.inputPassword = ((Row) this.menuList.getItem(1)).getInput();
        this.inputPhone = ((Row) this.menuList.getItem(2)).getInput();
        this.inputEmail = ((Row) this.menuList.getItem(3)).getInput();

        if (this.inputUsername.trim().equals("")) {
            AlertDialog.show(this, "Tên tài khoản không được để rỗng!", (byte) 103, new SelectItem("Trở lại"));
            return;
        }
        if (this.inputPassword.trim().equals("")) {
            AlertDialog.show(this, "Mật khẩu không được để rỗng!", (byte) 103, new SelectItem("Trở lại"));
            return;
        }
        if (this.inputPhone.trim().equals("")) {
            AlertDialog.show(this, "Số điện thoại không được để rỗng!", (byte) 103, new SelectItem("Trở lại"));
            return;
        }
        if (this.inputEmail.trim().equals("")) {
            AlertDialog.show(this, "Email không được để rỗng!", (byte) 103, new SelectItem("Trở lại"));
            return;
        }

        new AuthRequest().send(LoginScreen.this, this.inputUsername, this.inputPassword, this.inputPhone, this.inputEmail);
    }

    /**
     * Index 1 is whichever contact row is shown. checkType becomes 1 when the item at index 3 is
     * on, which is the email choice when one contact row is present, and otherwise stays 0.
     */
    private void submitRecovery() {
        inputUsername = ((Row) this.menuList.getItem(0)).getInput();
        inputPhone = ((Row) this.menuList.getItem(1)).getInput();
        int checkType = 0;
        if (((TextItem2) this.menuList.getItem(3)).isOn()) {
            checkType = 1;
        }
        if (this.inputUsername.trim().equals("")) {
            AlertDialog.show(this, "Tên tài khoản không được để rỗng!", (byte) 103, new SelectItem("Trở lại"));
            return;
        }
        if (this.inputPhone.trim().equals("")) {
            AlertDialog.show(this, "Số điện thoại hoặc email không được để rỗng!", (byte) 103, new SelectItem("Trở lại"));
            return;
        }
        new AuthRequest().send(LoginScreen.this, this.inputUsername, checkType, this.inputPhone);
    }

    /**
     * Runs the current mode's submit method again. In login mode the autoLogin flag picks the same
     * kind of login that was last sent.
     */
    public final void onAck(final String connId, final byte transFrom) {
        if (this.mode == LoginScreen.MODE_LOGIN) {

            if(MainScreen.autoLogin){
                this.submitAutoLogin();
            }else {
                this.submitLogin();
            }


        } else if (this.mode == LoginScreen.MODE_REGISTER) {

            this.submitRegister();


        } else if (this.mode == LoginScreen.MODE_FORGOT_PASSWORD) {

            this.submitRecovery();
        }
    }

    public final void onNotice(final String text, final int eventType) {
        MainScreen.busy = false;
        new StringBuffer().append(eventType).append(":").append(text).toString();

        // For event type 70 in login mode, the password is stored only when savePassword is set,
        // otherwise blank, and the username is stored before moving on.
        if (eventType == 70) {
            if (this.mode == LoginScreen.MODE_LOGIN) {
                String note = AppConfig.headerText;
                if (!AppConfig.savePassword) {
                    note = "";
                }
                SMS.saveSetting("Setting", AppConfig.passwordRecordId, note, "UTF-8");

                SMS.saveSetting("Setting", AppConfig.usernameRecordId, AppConfig.space, "UTF-8");

                ScreenManager.resetScreenStack();


                try {
                    // The text is split on "|". The first part becomes footerText and the second
                    // replaces the username. With fewer than two parts the indexing throws, the
                    // exception is caught, and the start screen still opens.
                    String[] res = MessageParser.split(text, "|", false);

                    AppConfig.footerText = res[0];
                    AppConfig.space = res[1];
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                new sms.StartScreen().show();
            } else if (this.mode == LoginScreen.MODE_REGISTER) {

                // The new credentials go into AppConfig and the parent's login form is rebuilt, so
                // its fields show them. The alert offers the parent's confirmCommand to log in
                // right away.
                AppConfig.space = this.inputUsername;
                AppConfig.headerText = this.inputPassword;
                this.parent.show();
                ((LoginScreen) this.parent).buildLoginForm();
                AlertDialog.show(this.parent, text, (byte) 103, ((LoginScreen) this.parent).confirmCommand, new SelectItem("Không"));

            } else if (this.mode == LoginScreen.MODE_FORGOT_PASSWORD) {

            } else {
                this.show();
            }
        } else {

            // Any other event type shows this screen again with the text in an alert.
            this.show();
            AlertDialog.show(this, text, (byte) 103, new SelectItem("Trở lại"));
        }
    }

    public final void onKeyRepeat(final int keyCode) {
        super.onKeyRepeat(keyCode);
        if (this.menuList.isActive()) {
            this.menuList.onKeyRepeat(keyCode);
        }
    }

    public final void onSelect(final CommandEvent e) {
        // exitButton and yesCommand both end the application.
        if ((e.getCommand() == exitButton) || (e.getCommand() == yesCommand)) {
            SMS.exit();
        } else if (e.getCommand() == noCommand) {

        } else if ((e.getCommand() == loginCommand) || (e.getCommand() == confirmCommand)) {
            this.submitLogin();
        } else if (e.getCommand() == registerCommand) {
            // Register and recovery screens get this screen as parent, which they return to.
            new LoginScreen(this, LoginScreen.MODE_REGISTER).show();
        } else if (e.getCommand() == forgotCommand) {
            new LoginScreen(this, LoginScreen.MODE_FORGOT_PASSWORD).show();
        } else if (e.getCommand() == retryCommand) {
            this.submitAutoLogin();
        } else if (e.getCommand() == hotlineCommand) {
            // Asks the platform to handle a tel: URI. If no handler exists, the exception is only
            // printed.
            try {
                ((MIDlet) SMS.getInstance()).platformRequest("tel:1900000000");
            } catch (ConnectionNotFoundException ex) {
                ex.printStackTrace();
            }
        } else {
            super.onSelect(e);
        }
    }

    /**
     * Fills the whole screen before the background and children are painted.
     */
    protected final void paintContent(final Graphics g) {
        g.setColor(0x181818);
        g.fillRect(0, 0, width, height);
        this.paintBackground(g);
        super.paintContent(g);

        if (this.mode == LoginScreen.MODE_LOGIN) {

            g.setColor(0xff0000);
            // In login mode, red text is right-aligned 5 px from the right edge and 5 px below the
            // title bar.
            String adText = "Hotline: 1900000000";
            smallFont.drawString(g, adText, width - smallFont.stringWidth(adText) - 5, this.titleBar.getHeight() + 5);
        }
    }
}
