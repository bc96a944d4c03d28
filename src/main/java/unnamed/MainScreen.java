/*
 * The base screen for the app: a container of widgets that also takes server replies as a
 * ChatListener. It sends key and pointer input to its children and to a popup menu and toolbar
 * that are built together on first use. It turns server status, notice, system and retry codes
 * into AlertDialog prompts, and each button of a prompt comes back through onSelect to pick the
 * next action. update runs the timers: the clock overlay, the request countdown and the periodic
 * CPM request, all kept in static fields that every screen instance shares. Requests go out
 * through sendRequest, and subclasses override the empty hooks.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import sms.AppConfig;
import sms.SMS;
import sms.ScreenManager;

public class MainScreen extends ComponentContainer implements OnSelectListener, ChatListener, TextListener {
   
	public static int pendingCount = 0;
    /**
     * Counts down in milliseconds in update, but only while both busy and countdownEnabled are
     * true; once it drops below zero, showRequestError runs and busy is cleared.
     */
    public static int retryCountdown = sms.AppConfig.requestTimeout;
    /**
     * Shared by all screens, and cleared by onStatus (non-blank message), onNotice and countdown
     * expiry.
     */
    public static boolean busy = false;
    public static boolean countdownEnabled = false;
    
	public static boolean loggedIn = false;
	/**
	 * Passed to AuthRequest by onAck.
	 */
	public static boolean autoLogin = false;
	
	/**
	 * The only child that receives drags, and one of the two children (with the toolbar) that
	 * handlePointerReleased forwards a release to.
	 */
	public Widget2 activeWidget =  null;
    private Widget2 menuWidget =  null;

    /**
     * popup and toolbar are created together by showCommandMenu or addMenuItem; removeMenuItem
     * drops both once the popup holds no items.
     */
    private TaskbarMenu popup = null;
    private Toolbar toolbar = null; 
    
    /**
     * Set from the second "|" part of a type 1 event in onEvent; opened by platformRequest when
     * updateButton is chosen.
     */
    private String pendingUrl = "";
    
    public byte state =  - 1;
    
    /**
     * onSelect compares buttons by identity, so retryButton, retryButton2 and retryButton3 lead to
     * different actions even though they share a label: resend, reconnect and show, reconnect and
     * resend.
     */
    private SelectItem retryButton = new SelectItem("Thử lại");
    protected SelectItem closeButton = new SelectItem("Đóng");
    
    private SelectItem retryButton2 = new SelectItem("Thử lại");
    protected SelectItem exitButton = new SelectItem("Thoát");
    
    private SelectItem chooseAgainButton = new SelectItem("Chọn lại");
    private SelectItem skipButton = new SelectItem("Bỏ qua");

    private SelectItem updateButton = new SelectItem("Cập nhật");
    private SelectItem retryButton3 = new SelectItem("Thử lại");
    private SelectItem skipButton2 = new SelectItem("Bỏ qua");

    private SelectItem extendButton = new SelectItem("Gia hạn");
    private SelectItem topUpButton = new SelectItem("Nạp tiền");

    private SelectItem agreeButton = new SelectItem("Đồng ý");
    private SelectItem agreeButton2 = new SelectItem("Đồng ý");
    
    /**
     * Set by showRetry; update hides it again after more than 2000 ms.
     */
    private static boolean clockVisible = false;
    public boolean clockEnabled = true;
    
    /**
     * Milliseconds the clock overlay has been visible; reset each time it is shown or hidden.
     */
    private static int idleTime = 0;
    /**
     * Adds up elapsed milliseconds in update; once the total passes AppConfig.timeoutMillis, the
     * CPM request fires and the total resets to zero.
     */
    private static int trafficBytes = 0;
    /**
     * Stays true until loadSettings gets at least one server address; while it is true, onRetry
     * code 1 reloads settings before it reconnects.
     */
    private static boolean needsSettings = true;
    /**
     * Saved by showFolderError so that chooseAgainButton can reopen FileBrowser in the same mode.
     */
    private byte pendingMode;
    
    
    public final Toolbar getToolbar() {
        return toolbar;
    }

    public MainScreen() {
        AppConfig.protocolVersion.equals("2");

        // The screen covers the whole canvas, so getBottom places the toolbar at the display's
        // bottom edge.
        this.setSize(((Displayable) ScreenManager.getCanvas()).getWidth(), ((Displayable) ScreenManager.getCanvas()).getHeight());
    }

    /**
     * Resets the idle timer so the overlay stays for a full 2000 ms; paint draws it only when
     * debugMode and clockEnabled also hold.
     */
    public final void showRetry() {
        idleTime = 0;
        clockVisible = true;
        this.repaint();
    }

    /**
     * Activates first; the screen goes on ScreenManager's stack at position 0 only if activation
     * took, otherwise it is removed from the stack.
     */
    public void show() {
        
    	super.setActive(true);
        
        if(this.isActive()) {
            ScreenManager.pushScreen(this, 0);
        } else {
            ScreenManager.removeScreen(this);
        }
    }

    public final void showLoading() {
    
    	// Like showProgress and hideToolbar, this does nothing while the toolbar is null.
    	if(this.toolbar != null) {
            this.toolbar.setMode(1);
        }
    }

    public final void showProgress() {
        
    	if(this.toolbar != null) {
            this.toolbar.setMode(3);
        }
    }

    public final void hideToolbar() {
        if(this.toolbar != null) {
            this.toolbar.setMode(2);
            this.toolbar.setLevel(0);
        }
    }

    /**
     * These three setters use the toolbar directly, so a menu item must be added first; before
     * that the toolbar is null.
     */
    public final void setToolbarState(int value) {
        this.toolbar.setItemCount(value);
    }

    public final void setToolbarStyle(int value) {
        this.toolbar.setSelectedPosition(value);
    }

    public final void setToolbarLevel(int value) {
        this.toolbar.setLevel(value);
    }

    /**
     * Builds the popup and, if needed, the toolbar; the toolbar is pinned to the bottom edge and
     * added as a child so that it paints and receives pointer events.
     */
    public void showCommandMenu(SelectItem item) {
        
        if(this.popup == null) {
            
            this.popup = new TaskbarMenu(this, this.width);
            this.popup.setListener(this);
            if(this.toolbar == null) {
                this.toolbar = new Toolbar(this.width);
                this.toolbar.setPosition(0, this.getBottom() - this.toolbar.height);
                this.addChild(this.toolbar);
            }
        }

        this.popup.showCommandMenu(item);
    }

    public void addMenuItem(SelectItem entry, byte placement) {
        
        if(this.popup == null) {
            
            this.popup = new TaskbarMenu(this, this.width);
            
            this.popup.setListener(this);
            
            if(this.toolbar == null) {
                this.toolbar = new Toolbar(this.width);
                this.toolbar.setPosition(0, this.getBottom() - this.toolbar.height);
                this.addChild(this.toolbar);
            }
        }
            
        // STYLE_SINGLE sets the toolbar's left label and STYLE_MULTI its right label; any other
        // placement only goes into the popup.
        if(placement == SelectItem.STYLE_SINGLE) {
            this.toolbar.setLeftItem(entry);
        }

        if(placement == SelectItem.STYLE_MULTI) {
            this.toolbar.setRightItem(entry);
        }

        this.popup.addMenuItem(entry, placement);
    }

    
    public void removeMenuItem(SelectItem item) {
        
    	if(this.popup != null) {
            this.popup.removeMenuItem(item);
            // When the last item goes, popup and toolbar are both dropped, and the next add
            // rebuilds them from scratch.
            if(this.popup.getItemCount() == 0) {
                this.popup =  null;
                this.removeChild(this.toolbar);
                this.toolbar =  null;
            }
        }

    }

    public void closeMenu() {
        // Only the popup is dropped; the toolbar stays, and the next showCommandMenu makes a new,
        // empty popup that reuses it.
        if(this.popup != null) {
            this.popup.closeMenu();
            this.popup =  null;
        }
    }

    public void handleSoftKey(int key) {
        
    	// The left soft key opens the popup flush with the bottom: with height 320 and a popup 100
    	// high, it opens at y 220. The right soft key and the arrow, fire and clear keys do
    	// nothing here, and subclasses override this.
    	if(key == ScreenManager.keySoftLeft) {
            
    		if(this.popup != null) {
                this.popup.setPosition(0, height - this.popup.height);
                this.popup.startOpening();
            }

            return;
        } else if(key == ScreenManager.keySoftRight) {
            return;
        }

    }

    /**
     * Presses of the soft, arrow, fire and clear keys go to handleSoftKey, other keys (digits, *,
     * #) to onKeyPressed; releases go to onKeyAction and repeats to onKeyRepeat.
     */
    public void handleKeyPressed(int key) {
        // Any negative key code is also sent to handleSoftKey.
        if (key < 0 || key == ScreenManager.keySoftLeft || key == ScreenManager.keySoftRight || key == ScreenManager.keyClear
                || key == ScreenManager.keyFire || key == ScreenManager.keyLeft || key == ScreenManager.keyRight
                || key == ScreenManager.keyUp || key == ScreenManager.keyDown) {
            this.handleSoftKey(key);
        } else {
            this.onKeyPressed(key);
        }
    }

    public void handleKeyReleased(int key) {
        this.onKeyAction(key);
    }

    public void handleKeyRepeated(int key) {
        this.onKeyRepeat(key);
    }

    public void onKeyPressed(int key) {
    }

    /**
     * Closes the popup menu; the screen stays in the stack so that it is shown again when the
     * portal comes back from the chat module.
     */
    public void hide() {
        this.closeMenu();
    }

    public void onKeyAction(int key) {
        
    }

    public void onKeyRepeat(int key) {
        
    }

    public void handlePointerPressed(int x, int y) {

    	super.handlePointerPressed(x, y);
        // The raw y coordinate is stored in AppConfig.selectedIndex.
        sms.AppConfig.selectedIndex = y;

        // Children are tried in child order, and the first active one whose bounds hold the point
        // takes the press in its own coordinates; each child except the toolbar also gets focus.
        for(int index = 0; index < this.getChildCount(); ++index) {
            
        	Widget2 child;
            
        	if((child = this.getChild(index)).isActive()) {
                if(child.getBounds().contains(x, y)) {
                    if(child != this.toolbar) {
                        child.setFocused(true);
                    }

                    child.handlePointerPressed(x - child.getX(), y - child.getY());
                    return;
                }
            }
        }

    }

    /**
     * Drags go only to activeWidget (the focused child), and it stays pressed only while the
     * pointer is inside its bounds.
     */
    public void handlePointerDragged(int x, int y) {

    	super.handlePointerDragged(x, y);
        // isBusy stays true from the first drag until handlePointerReleased clears it.
        sms.AppConfig.isBusy = true;
        if(this.activeWidget == null) {
            return;
        }

        if(this.activeWidget.getBounds().contains(x, y)) {
           
        	if(!this.activeWidget.isPressed()) {
                this.activeWidget.setPressed(true);
            }

            this.activeWidget.handlePointerDragged(x - this.activeWidget.getX(), y - this.activeWidget.getY());

        } else {
            this.activeWidget.setPressed(false);
        }

    }

    public void handlePointerReleased(int x, int y) {

    	super.handlePointerReleased(x, y);
        sms.AppConfig.isBusy = false;

        for(int index = 0; index < this.getChildCount(); ++index) {
        
        	Widget2 child;
            
            if((child = this.getChild(index)).isActive()) {
           
            	if(child.getBounds().contains(x, y)) {
                   
            		// When another child is hit, the toolbar still gets the release, given in
            		// screen coordinates rather than its own.
            		if(this.toolbar != null && child != this.toolbar) {
                        this.toolbar.handlePointerReleased(x, y);
                    }

                    if(child == this.activeWidget || (this.toolbar != null && child == this.toolbar)) {
                        child.handlePointerReleased(x - child.getX(), y - child.getY());
                        if(child != this.toolbar) {
                            child.setFocused(true);
                        }

                        if(this.toolbar != null && child == this.toolbar) {
                        
                        	// A tap on the toolbar counts as a soft key by position: left of
                        	// getLeftWidth it is the left key; with a 240-wide canvas and a right
                        	// width of 60, any x above 180 is the right key.
                        	if(x < this.toolbar.getLeftWidth()) {
                                this.handleSoftKey(ScreenManager.keySoftLeft);
                                return;
                            }

                            if(x > ((Displayable) ScreenManager.getCanvas()).getWidth() - this.toolbar.getRightWidth()) {
                                this.handleSoftKey(ScreenManager.keySoftRight);
                                return;
                            }
                        }
                    }

                    return;
                }
            }
        }

    }

    
    public void onSelect(CommandEvent event) {
    
    	FileBrowser browser;
        SelectItem command;
        
        // The buttons below come from dialogs this class shows; a button made fresh with new
        // SelectItem matches none of these branches.
        if((command = event.getCommand()) == this.exitButton) {
            SMS.exit();
        } else if(command == this.closeButton) {
            this.show();
            this.onClose();
        } else if(command == this.skipButton) {
            this.show();
        } else if(command == this.skipButton2) {
            ChatSession.reconnect(this);
            this.show();
        } else if(command == this.chooseAgainButton) {
            (browser = new FileBrowser(this, this.pendingMode)).show();
        } else if(command == this.retryButton) {
            ChatSession.current.resendLast();
            this.show();
        } else if(command == this.retryButton3) {
            ChatSession.reconnect(this);
            ChatSession.current.resendLast();
        } else if(command == this.retryButton2 || command == this.agreeButton) {
            ChatSession.reconnect(this);
            this.show();
        } else if(command == this.updateButton) {
            String url = this.pendingUrl;

            try {
                ScreenManager.getMidlet().platformRequest(url);
            } catch (ConnectionNotFoundException e) {
                e.printStackTrace();
            }
        } else if(command == this.extendButton)  {
        
        	new PaymentForm(this, null, "Gia hạn tài khoản", (byte) 1).show();
        
        } else if(command == this.topUpButton) {
        
        	new PaymentForm(this, null, "Nạp tiền tài khoản", (byte) 1).show();
        } else if(command == agreeButton2) {
        	onSmsConfirmed();
        }

    }
    
    
    
    public void onClose() {
    }

    public void setInputText(String text) {
    }

    public void paint(Graphics g) {
        super.paint(g);
        
        // The overlay appears only while clockVisible, clockEnabled and AppConfig.debugMode all
        // hold.
        if(clockVisible && clockEnabled && AppConfig.debugMode) {
            
        	// Integer division by 1024: a sum of 3500 gives "3KB".
        	String memory =  (ChatMidlet.getSessionCount() + ChatSession.bytesRead) / 1024L + "KB";
            // Minutes up to 9 get a leading zero, so 7:05 reads "7:05AM" and not "7:5AM".
            String text = Clock.hour + ":" + (Clock.minute <= 9 ? "0" + Clock.minute : Clock.minute + "") + (Clock.isAm ? "AM" : "PM");
            text = text + " | " + memory;
            int textWidth = font.stringWidth(text);
            // The box sits 4 px from the right edge with 3 px of padding on each side: on a
            // 240-wide canvas with text 100 wide, x = 240 - 4 - 100 - 6 = 130.
            int x = ((Displayable) ScreenManager.getCanvas()).getWidth() - 4 - textWidth - 6;
            g.setClip(x, 5, textWidth + 6 + 1, font.getHeight() + 4);
            g.setColor(16054249);
            g.fillRect(x, 5, textWidth + 6, font.getHeight() + 3);
            g.setColor(13421772);
            g.drawRect(x, 5, textWidth + 6, font.getHeight() + 3);
            g.setColor(0);
            font.drawString(g, text, x + 3, 7);

        }

    }

    public final void confirmSendSms(String number) {
        // agreeButton2 leads to onSmsConfirmed, and closeButton to show followed by onClose.
        AlertDialog.display(this, "Bạn có đồng ý gửi tin nhắn tới số " + number + " không?", (byte) 103, agreeButton2, closeButton);
    }
    public void onSmsConfirmed() {
    }
    public void onCategory(CatPacketInfo message) {
    }

    public void onPresence(int value) {
       
    }

    public void onListRow(String text, byte type, SplitItemInfo data) {
    }

    /**
     * A blank message is ignored and busy stays set. Any non-blank message clears busy, but only
     * codes 113 to 119 open a dialog; other codes only reset the toolbar.
     */
    public void onStatus(String message, int code) {
        
        new StringBuffer().append("code:").append(code).append(":").append(message).toString();
        
        if (!(message.trim()).equals("")) {
            
            switch (code) {
		
            	case 113:
					AlertDialog.display(this, message, (byte) 103, null, closeButton);
					break;
				case 114:
					AlertDialog.display(this, message, (byte) 103, null, null);
					break;
				case 115:
					AlertDialog.display(this, message, (byte) 103, null, skipButton);
					break;

				case 116:
					AlertDialog.display(this, message, (byte) 103, null, closeButton);
					break;
				case 117:
					AlertDialog.display(this, message, (byte) 103, retryButton, closeButton);
					break;
				case 118:
					AlertDialog.displaySingle(this, message, (byte) 103, retryButton);
					break;
				case 119:
					AlertDialog.display(this, message, (byte) 103, retryButton, skipButton);
					break;
			}
		
			// The start screen shows toolbar mode 3 and every other screen mode 1.
			if (this instanceof sms.StartScreen) {
				showProgress();
			} else {
				showLoading();
			}
		
			removeListener(this);
			busy = false;
        }
    }

    public void onInvite(String text, byte type, Message data) {
    }

    /**
     * Despite its name, this is a reconnect path: while ChatSession.retryCount is below 2, it
     * shows a waiting dialog, blocks the calling thread for 1.5 s and reconnects. After that it
     * resets the count and offers retryButton2 or exitButton; a NullPointerException leads
     * straight to a reconnect.
     */
    public void addListener(ChatListener listener) {
        
        try {
        	
        	if (ChatSession.retryCount < 2) {
                AlertDialog.displayWaiting(this, "Kết nối hoặc sóng gián đoạn, đang thử kết nối lại ", (byte) 101, null, null, true);
                
                try {
                    Thread.sleep(1500L);
                } catch (Exception e) {
                }
        
                ChatSession.reconnect(listener);
                return;
            }
			
            ChatSession.retryCount = 0;
            AlertDialog.display(this, "Kết nối bị lỗi hoặc máy chủ đang nâng cấp", (byte) 101, retryButton2, exitButton);
        } catch (NullPointerException e) {
        	
        	ChatSession.reconnect(listener);
		
        }
    }

    public final void onEvent(byte type, String text) {
        try {
            
        	// A type 1 text has the form "message|url". A type 0 text is shown only once per
        	// StartScreen.updateRequested flag, because the flag is cleared here. Any exception is
        	// swallowed.
        	if(type == 1) {
            
                String[] parts;

                try {
                    
                	String message = (parts = MessageParser.split(text, "|", false))[0];
                    this.pendingUrl = parts[1];
                    AlertDialog.display(this, message, (byte) 103, updateButton, skipButton);
                } catch (NullPointerException e) {
                    ;
                }
            } else if(type == 0 && sms.StartScreen.updateRequested) {
                sms.StartScreen.updateRequested = false;
                AlertDialog.display(this, text, (byte) 103, null, closeButton);
            }
        } catch (Exception e) {
            ;
        }
    }

    public void onBinary(String command, int code, byte[] data) {
    }

    public void update(int elapsed) {
        if(clockVisible && clockEnabled) {
            idleTime += elapsed;
            if(idleTime > 2000) {
                idleTime = 0;
                clockVisible = false;
                this.repaint();
            }
        }
        
        if(busy && countdownEnabled) {
            retryCountdown -= elapsed;
            if(retryCountdown < 0) {
                
            	this.showRequestError();
                busy = false;
            }
        }
        
        // In debug mode, each time Clock.addElapsed returns true the clock overlay is shown again.
        if(AppConfig.debugMode && Clock.addElapsed(elapsed)) {
            this.showRetry();
        }

        // Periodically opens the popup screen and sends a CPM request instead of the normal update
        if(!(this instanceof AdDetailScreen) && !(this instanceof sms.StartScreen) && !(this instanceof AlertDialog) && !(this instanceof TaskbarMenu) && (trafficBytes += elapsed) > AppConfig.timeoutMillis) {
            // On this tick the screen opens AdDetailScreen and sends CPM, then returns before
            // super.update, so children are not updated this time.
            trafficBytes = 0;

            try {
                AdDetailScreen.create(AppConfig.currentHandler, this).show();
                this.sendRequest(this, "CPM", (byte) 0, AppConfig.currentHandler.getRequestData().getBytes());
                return;
            } catch (NullPointerException e) {
                return;
            }
        }

        super.update(elapsed);
    }

    public final void sendRequest(ChatListener listener, String command, byte type, byte[] data) {
        // The connection is created on first use and kept in ChatSession.current for later sends.
        if(ChatSession.current == null) {
            
        	ChatSession.current  = new PacketConnection(sms.AppConfig.serverAddresses, this);
        }

        ChatSession.current.sendCommand(listener, command, type, data);
    }

    /**
     * Draws the screen again; a dialog or pop-up that closes over a screen calls it, and a screen
     * may do more (DownloadGamesScreen).
     */
    public void refresh() {
        this.repaint();
    }

    public void onRename(String text, int code) {
        
    }

    public void onRawMessage(String command, byte type, byte[] data) {
    }

	
    
    /**
     * The payload has four settings fields joined by "¡", then "|", then four display fields, for
     * example "1¡0¡2¡1|v¡tok¡240¡320". If UTF-8 is unavailable, the platform's default encoding is
     * used.
     */
    public final void sendStatusReport(String command) {

        String settings = "";
        String display = "";

        settings = settings + (AppConfig.checkUpdateOnStart ? 1 : 0) + "¡";
        settings = settings + AppConfig.sortOrder + "¡";
        settings = settings + AppConfig.columnMode + "¡";
        settings = settings + AppConfig.defaultMode;

        display = display + AppConfig.protocolVersion + "¡";
        display = display + AppConfig.sessionToken + "¡";
        display = display + AppConfig.screenWidth + "¡";
        display = display + AppConfig.screenHeight;

        String payload = settings + "|" + display;
           
        try {
            this.sendRequest(this, command, (byte) 0, payload.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            this.sendRequest(this, command, (byte) 0, payload.getBytes());
            e.printStackTrace();
        }

    }

    
    public final void onConnected() {
        
        // After a connection opens, the status report goes out as CNF, and retryCount resets so
        // later failures again get two automatic reconnects.
        this.sendStatusReport("CNF");
        
        ChatSession.retryCount = 0;
    }

    public void showNoWritePermission() {
        
        // The button is a new SelectItem, so choosing it matches no branch of onSelect and only
        // closes the dialog.
        AlertDialog.display(this, "Đã cài không cho phép hoặc bạn chưa cho phép đọc ghi dữ liệu, bạn phải thiết lập lại quyền đọc ghi dữ liệu cho phần mềm", (byte) 101, new SelectItem("Bỏ qua", null), null);
        showLoading();
    }
    
    
    public final void showFolderError(int code, byte mode) {
        // pendingMode must be stored before the dialog opens, because chooseAgainButton reads it
        // to build the FileBrowser.
        this.pendingMode = mode;
        this.showLoading();
        String message;
        if(code == 2) {
            message = "Lỗi mở thư mục, bạn chưa cho phép ứng dụng đọc, ghi dữ liệu hoặc thư mục không được phép ghi, bạn vui lòng thử lại";
        } else {
            message = "Lỗi mở thư mục, bạn chưa thiết lập đường dẫn lưu trữ đúng hoặc thư mục không được phép ghi, bạn vui lòng thử lại";
        }

        if(code == 2) {
            AlertDialog.display(this, message, (byte) 101, this.chooseAgainButton, new SelectItem("Bỏ qua",  null));
        } else {
            AlertDialog.display(this, message, (byte) 101, this.chooseAgainButton, new SelectItem("Bỏ qua",  null));
        }

    }

    public final void showRequestFailed() {
    
    	AlertDialog.displaySingle(this, "Bạn chưa cho phép kết nối", (byte) 101, this.exitButton);
    }

    /** Where the pointer went down, so that its release can tell a tap from a swipe. */
    protected int pressX, pressY;

    /** Adds the command to the left soft key's menu: the other version's names of showCommandMenu. */
    public final void addChild(SelectItem item) {
        this.showCommandMenu(item);
    }

    public final void addCommand(SelectItem item) {
        this.showCommandMenu(item);
    }

    public final Toolbar getSoftKeyBar() {
        return this.getToolbar();
    }

    public void onAck(String text, byte type) {
    
    	// Every acknowledgement starts a login with the current space, headerText and autoLogin
    	// flag.
    	new StringBuffer().append("DO LOGIN ").append(busy).toString();
        (new AuthRequest()).send(this, AppConfig.space, AppConfig.headerText, autoLogin);
    }

    public final void onRetry(int code) {
    
    	if(code == 3) {
            
    		// Toggles between 0 and 1: abs(1 - 0) = 1 and abs(1 - 1) = 0. The prompt then offers
    		// the mode for the new value, and agreeButton reconnects.
    		AppConfig.defaultSelected = (byte) Math.abs(1 - AppConfig.defaultSelected);
        
            if(AppConfig.defaultSelected == 0) {
                
            	AlertDialog.display(this, "Bạn có muốn chuyển sang chế độ kết nối dùng GPRS không?", (byte) 102, this.agreeButton, this.exitButton);
            } else {
                
            	AlertDialog.display(this, "Bạn có muốn chuyển sang chế độ kết nối dùng Wifi không?", (byte) 102, this.agreeButton, this.exitButton);
            }
        } else if(code == 1) {
            // Code 1 works like addListener but fetches server addresses first while needsSettings
            // is true; other codes do nothing.
            if(ChatSession.retryCount < 2) {
                AlertDialog.displayWaiting(this, "Kết nối bị lỗi hoặc máy chủ đang nâng cấp, đang kết nối lại ", (byte) 101, null, null, true);
                
                try {
                    Thread.sleep(1500L);
                } catch (Exception e) {
                    ;
                }

                if(needsSettings) {
                    this.loadSettings();
                }

                ChatSession.reconnect(this);
            } else {
                ChatSession.retryCount = 0;
                AlertDialog.display(this, "Kết nối bị lỗi hoặc máy chủ đang nâng cấp", (byte) 101, this.retryButton2, this.exitButton);
            }

        }
    }

    public boolean loadSettings() {
        
    	// The fetched text is a "|"-separated list of server addresses.
    	String addresses = HttpFetcher.fetchText(AppConfig.configUrl, this);
        // serverAddresses is replaced only when the fetch yields at least one address.
        String[] known = AppConfig.serverAddresses;
        AppConfig.serverAddresses = MessageParser.split(addresses, "|", true);
    
    	if(AppConfig.serverAddresses.length > 0) {
            
    		needsSettings = false;
            
    		addresses = "";

            // Saved with a trailing separator: ["a", "b"] is stored as "a|b|".
            for(int index = 0; index < AppConfig.serverAddresses.length; ++index) {
                addresses = addresses + AppConfig.serverAddresses[index] + "|";
            }

            SMS.saveSetting("Setting", AppConfig.serverListRecordId, addresses);
            return true;
        } else {
            AppConfig.serverAddresses = known;
            return false;
        }
    }

    public final void showRequestError() {
    
    	// retryButton3 reconnects and resends the last request; skipButton2 reconnects and shows
    	// this screen.
    	AlertDialog.display(this, "Không thực hiện được yêu cầu", (byte) 101, this.retryButton3, this.skipButton2);
        this.showLoading();
        this.repaint();
    }
    
    
    
    public void removeListener(ChatListener listener) {
    	
    }

    public void onSettingsChanged() {
    }

    /**
     * Blank messages are ignored. Type 77 offers extendButton, type 78 topUpButton, and any other
     * type only skipButton; onSettingsChanged follows every dialog.
     */
    public void onSystemMessage(String title, String message, byte type) {
    
    	if (!(message.trim()).equals("")) {
        
    		if (type == (byte) 77) {
        			AlertDialog.display(this, message, (byte) 103, extendButton, skipButton);
        		} else if (type == (byte) 78) {
        			AlertDialog.display(this, message, (byte) 103, topUpButton, skipButton);
        		} else {
        			AlertDialog.display(this, message, (byte) 103, null, skipButton);
        		}
            onSettingsChanged();
    	}
    }

    public void onGameData(String text, byte type, GameData data) {
    
    }

    public void onNotice(String text, int code) {
    
        busy = false;
        
        new StringBuffer().append(code).append(":").append(text).toString();
        
        // Code 70 shows this screen and reads the new footer and space; any other code opens a new
        // LoginScreen.
        if (code == 70) {
            this.show();

            try {
                
            	// Text is "footerText|space"; if the second part is missing, footerText is already
            	// updated and space keeps its old value.
            	String[] parts = MessageParser.split(text, "|", false);
                sms.AppConfig.footerText = parts[0];
                sms.AppConfig.space = parts[1];
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            
        	LoginScreen loginScreen = new LoginScreen(null, 0);
            loginScreen.show();
        }

    }

    public void onIcon(sms.IconRecord icon) {
    }

    public void onMediaAd(String command, byte type, MediaAd ad) {
    }

    // The other version's names of these hooks: its SearchScreen overrides them and calls them on
    // its base. Each hands on to this tree's hook; nothing in this tree calls them by these names.

    public void onCommand(int key) {
        this.handleSoftKey(key);
    }

    public void onInput(String text) {
        this.setInputText(text);
    }

    public void onRequest(String title, String message, byte type) {
        this.onSystemMessage(title, message, type);
    }

    public void onData(String command, int code, byte[] data) {
        this.onBinary(command, code, data);
    }

    public void onKey(int key) {
        this.onKeyPressed(key);
    }

    public void onError(String text, int code) {
        this.onRename(text, code);
    }

    /**
     * A row chosen by its index, and an image reply: this tree has no such hook, so the base does
     * nothing.
     */
    public void onSelect(int index) {
    }

    public void onImage(String command, byte type, javax.microedition.lcdui.Image image) {
    }
}
