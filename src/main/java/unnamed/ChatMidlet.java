package unnamed;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Main application class for the Yahoo! Messenger Java app. Handles client
 * lifecycle, configuration persistence, presence/roster management,
 * reconnection logic, and status notifications.
 */
public final class ChatMidlet extends AppManager implements Runnable, Scene {

    private static ChatMidlet instance;
    public ThemeColors screen;
    public DataStoreFacade session;
    public UiManager uiManager;
    public String username = "";
    public boolean connecting = false;
    /** Set when the user asked for the version check. */
    public boolean updateCheckRequested;

    public FontRenderer boldFont;
    public FontRenderer font;
    private ProgressBar progressBar;

    /** Resource directory for the fonts (small vs large resolution) */
    private static String resourceDir = "/largeres";

    /** Whether the contact roster has finished loading after login */
    public boolean rosterLoaded;

    /** Selects the host for the next connection attempt; alternates between 0 and 1 */
    private static int serverIndex = 0;

    /** Login timeout counter; -1 means inactive, accumulates ms, fires reconnect at 10s */
    private int loginTimeout = -1;

    /** Keep-alive counter; accumulates ms, sends keepAlive at 40s */
    private int keepAliveTicks = 0;

    public static int clockHour;
    public static int clockMinute;
    public static boolean isAm;

    /** Minute accumulator for sampling the system clock (once per minute) */
    private int minuteTicks = 0;

    public javax.microedition.lcdui.Image avatar;
    public javax.microedition.lcdui.Image availableIcon;
    public javax.microedition.lcdui.Image busyIcon;
    public javax.microedition.lcdui.Image invisibleIcon;
    public int soundMode;
    public boolean notifyOnLogin;
    public boolean chatEnabled;
    private boolean vibrateOnAlert;
    public int statusLevel;

    public boolean showAvatars;
    public String currentStatus;
    public boolean showOnline = false;
    public boolean showTyping = false;
    public byte fontSize = 0;
    public boolean autoLogin = false;

    /** Yahoo! server hosts and addresses (not used) */
    private static final String[] YAHOO_SERVERS = {
        "cs101.msg.sp1.yahoo.com",
        "scs.msg.yahoo.com",
        "68.180.217.16",
        "68.180.217.15",
        "68.180.217.14",
        "68.180.217.18",
        "68.180.217.19",
        "68.180.217.17",
        "76.13.15.29"
    };

    /** Returns the singleton instance */
    public static final ChatMidlet getInstance() { return instance; }

    /** The canvas the chat draws on; its size is the screen size. */
    static javax.microedition.lcdui.Displayable getCanvas(ChatMidlet chat) { return chat.nextDisplayable; }

    static void resetLoginTimer(ChatMidlet chat, int value) { chat.loginTimeout = value; }

    /** One frame of the canvas while the chat is shown: timers, then the current tab. */
    public final void update(int ms) {
        if (session != null) session.dispatch();
        tick(ms);
        handleTime(ms);
    }

    /** Show the progress bar and sync it to the current level */
    public final void showProgress() {
        // Nothing is shown while chatEnabled is false.
        if (!chatEnabled) return;
        if (progressBar == null) progressBar = new ProgressBar();
        // setStatus needs a non-null progressBar, which the previous line ensures.
        setStatus(statusLevel);
        progressBar.setValue(0);
    }

    /**
     * Update the progress bar to reflect a level.
     * Level 0 hides the bar; other levels show it with proportional fill.
     * @param level Level (0=hidden, 5=full)
     */
    public final void setStatus(int level) {
        this.statusLevel = level;
        if (this.statusLevel == 0) {
            progressBar.setVisible(false);
        } else {
            progressBar.setVisible(true);
        }
        // Level maps to a percentage in integer steps of 20: level 3 gives 60 and level 5 gives
        // 100.
        progressBar.setPercent(this.statusLevel * 100 / 5);
    }

    /* ---- Constructor ---- */

    /**
     * Create the application. Loads fonts/icons from resources, creates the
     * theme, and reads persisted settings from RMS (or applies default values).
     */
    public ChatMidlet(MIDlet parent) {
        super(parent);
        // The clock fields are static and read elsewhere, so they are filled before anything else,
        // ahead of the first tick.
        updateClock();
        // getInstance returns this object from here on, even while fonts and icons are still
        // loading.
        instance = this;

        // A non-zero sessionLimit selects the small resource set
        if (Config.sessionLimit != 0) {
            resourceDir = "/smallres";
        }

        // Any load failure is swallowed. Every font or icon after the failing one stays null.
        try {
            // Load pixel fonts: regular (Tahoma) and bold
            font = new FontRenderer(
                new StringBuffer().append(resourceDir).append("/tahoma.png").toString(),
                new StringBuffer().append(resourceDir).append("/tahoma.dat").toString(),
                false);
            boldFont = new FontRenderer(
                new StringBuffer().append(resourceDir).append("/tahomabold.png").toString(),
                new StringBuffer().append(resourceDir).append("/tahomabold.dat").toString(),
                false);

            // Load status icons
            availableIcon = Image.createImage("/status/available_ball.png");
            busyIcon = Image.createImage("/status/busy_ball.png");
            invisibleIcon = Image.createImage("/status/invisible_ball.png");
        } catch (Exception ignored) {}

        // This runs even if resource loading failed above.
        screen = new LayoutMetrics(this);
        progressBar = new ProgressBar();

        // Read persisted settings from RMS, falling back to defaults if absent
        ChatMidlet self = this;
        RmsStream store = new RmsStream();

        // Fields are read in the order saveSettings writes them: two booleans, two ints, four
        // booleans, a byte, a boolean. A change to the order or the types must be made in both
        // places, or every later field is misread.
        if (store.open("chat_cfg", 0)) {
            self.chatEnabled = store.readBoolean();
            self.vibrateOnAlert = store.readBoolean();
            self.statusLevel = store.readInt();
            self.soundMode = store.readInt();
            self.notifyOnLogin = store.readBoolean();
            self.showAvatars = store.readBoolean();
            self.showOnline = store.readBoolean();
            self.showTyping = store.readBoolean();
            self.fontSize = store.readByte();
            // Clamp negative font size (treat as 0 = default)
            if (self.fontSize < 0) self.fontSize = 0;
            self.autoLogin = store.readBoolean();
            store.close();
        } else {
            // First run defaults
            self.chatEnabled = true;
            self.vibrateOnAlert = true;
            self.statusLevel = 3;
            self.soundMode = 0;
            self.notifyOnLogin = false;
            self.showAvatars = false;
            self.showOnline = false;
            self.showTyping = false;
            self.fontSize = 0;
            // Auto-login defaults on only when Config.version is 1.
            self.autoLogin = (Config.version == 1);
        }

        if (self.chatEnabled) {
            self.progressBar.setVisible(true);
            self.progressBar.setPercent(self.statusLevel * 100 / 5);
        }

        // This runs after the settings are read, so a stored font size takes effect.
        screen.setTheme(fontSize);
    }

    /**
     * Override showNext (from AppManager) to show a new UiManager after
     * the base behaviour.
     */
    public final void showNext() {
        super.showNext();
        showPage(new UiManager(), false);
    }

    /**
     * Start a new session. Each call alternates between the configured host
     * and scs.msg.yahoo.com.
     */
    public final void connect(String user, String pass, boolean online, boolean reconnect) {
        this.connecting = reconnect;
        rosterLoaded = false;
        // Entries from the previous session are dropped before the new session object replaces the
        // old one.
        uiManager.entries.removeAllElements();
        session = new DataStoreFacade(this);

        String host = null;
        // serverIndex is static, so the alternation continues across calls. The first call uses
        // AppConfig.emptyText, the second the fixed host, the third the first again.
        if (serverIndex == 0) {
            host = sms.AppConfig.emptyText;
        } else {
            host = sms.AppConfig.chatHost;
        }
        session.login(host, 5050, (byte) 16, "9.0.0.1389", user, pass, online);
        // Flips 0 to 1 and 1 to 0.
        serverIndex = (serverIndex + 1) % 2;
    }

    /**
     * Send a message to the given channel/user.
     * @param channel Either a single username or a group-chat ID (containing "-")
     * @param message Plain text to send
     */
    public final void sendMessage(String channel, String message) {
        // Any channel containing '-' goes out as group text, including a plain username with a
        // hyphen.
        if (channel.indexOf("-") >= 0) {
            session.sendGroupText(message, channel);
        } else {
            session.sendText(channel, message);
        }
    }

    /**
     * Display an in-chat notification that a contact's presence changed.
     * @param user Display name of the contact
     * @param online true if they just came online, false if they went offline
     */
    public final void notifyPresence(String user, boolean online) {
        if (online) {
            uiManager.addStatusMessage(new StringBuffer().append(user).append(" đang online").toString(), user);
        } else {
            uiManager.addStatusMessage(new StringBuffer().append(user).append(" đang offline").toString(), user);
        }
    }

    /**
     * Called when the roster has been received.
     * Marks the roster as loaded, fills the contact list, replaces the
     * login screen with the Contacts screen, and calls reconnect if the
     * session is not logged in.
     */
    public final void onRosterLoaded(ItemData blob) {
        // A failure while filling the list is swallowed. The screen switch and reconnect check
        // below still run.
        try {
            rosterLoaded = true;
            for (int i = 0; i < blob.presences.size(); i++) {
                PresenceInfo presence = (PresenceInfo) blob.presences.elementAt(i);
                // Presences with an empty name are skipped.
                if (presence.name.length() > 0) {
                    uiManager.contactsScreen.getContacts().addItem(
                        presence.name, presence.name, presence.status,
                        presence.code, presence.group);
                }
            }
            // The buddies' pictures load in the background when they are shown.
            if (showTyping) {
                uiManager.contactsScreen.getContacts().refreshInBackground();
            }
            Dialog login = uiManager.findByName("Yahoo!");
            if (login != null && login instanceof LoginScreen3) {
                ((LoginScreen3) login).saveSettings();
            }
        } catch (Exception ignored) {}
        uiManager.removeByName("Yahoo!");
        uiManager.addItem(uiManager.contactsScreen);
        uiManager.setCurrent(uiManager.contactsScreen);
        // Still not logged in once the roster has arrived, so reconnect.
        if (!session.getRecords().loggedIn) {
            session.reconnect();
        }
    }

    /**
     * Update avatar image for a chat screen when feature is enabled.
     * Loads the contact's avatar from the contacts list and applies it
     * to the chat window via ChatScreen.setAvatar().
     */
    public final void updateAvatar(String user) {
        // Avatars are applied only when showTyping is set. Nothing happens if the window is not a
        // ChatScreen or no image loads.
        if (showTyping) {
            TabBar uiRef = this.uiManager;
            String nameKey = user;
            Image userAvatar = uiManager.contactsScreen.getContacts().loadItemImage(nameKey);
            Dialog win = uiRef.findByName(nameKey);
            if (win != null && win instanceof ChatScreen && userAvatar != null) {
                ((ChatScreen) win).setAvatar(userAvatar);
            }
        }
    }

    /**
     * Handle a contact's presence change.
     * Updates the in-chat status message, the contacts list entry, and the
     * text shown in the contact's chat window.
     */
    public final void onPresenceChange(PresenceInfo p) {
        String nick = p.name;
        String displayStatus = p.status;
        int statusCode = p.code;

        String statusText = "";
        // Only code 0 and this one code produce text. Any other code leaves statusText empty and
        // posts no message.
        if (statusCode == 0) {
            statusText = "online";
        } else if (statusCode == 1515563606) {
            statusText = "offline";
        }

        if (statusText.length() > 0) {
            uiManager.addMessage(new StringBuffer().append(nick).append(": ").append(statusText).toString());
        }

        uiManager.contactsScreen.getContacts().updateItem(nick, displayStatus, statusCode);
        Dialog chatWindow = uiManager.findByName(nick);
        // Any window found under the nick is cast to ChatScreen unchecked. The status text is used
        // only when displayStatus is empty, and it may be empty too.
        if (chatWindow != null) {
            ((ChatScreen) chatWindow).setNickname(displayStatus.length() > 0 ? displayStatus : statusText);
        }
    }

    /** Advances the UI manager to its next item when showTyping is set. */
    public final void refreshChatList() {
        if (showTyping) {
            uiManager.nextItem();
        }
    }

    /** Check if a character is an ASCII digit ('0'-'9') */
    private static boolean isDigit(char ch) {
        if (ch >= '0' && ch <= '9') return true;
        return false;
    }

    /**
     * Skip an ANSI escape sequence if present at the given position.
     * Returns the number of characters to skip (0 if none found).
     * Handles two formats: ESC[<digits>m and ESC[x<digits>m
     */
    private int skipEscapeCode(String text, int pos) {
        // Format 1: ESC [ <digit+> m
        if (pos < text.length() - 4 && text.charAt(pos) == '\033' && text.charAt(pos + 1) == '[' && isDigit(text.charAt(pos + 2))) {
            int j = 0;
            for (j = pos + 2; j < text.length() && text.charAt(j) != 'm'; j++) {}
            if (j < text.length()) {
                // Returns the offset of the 'm', not the full length. The caller's loop increment
                // then steps past the 'm'. Example: ESC[1mX at 0 returns 3, and scanning resumes
                // at X.
                return j - pos;
            }
        }

        // Format 2: ESC [ x <digit+> m
        if (pos < text.length() - 5 && text.charAt(pos) == '\033' && text.charAt(pos + 1) == '[' && text.charAt(pos + 2) == 'x' && isDigit(text.charAt(pos + 3))) {
            int j = 0;
            for (j = pos + 3; j < text.length() && text.charAt(j) != 'm'; j++) {}
            if (j < text.length()) {
                return j - pos;
            }
        }
        return 0;
    }

    /**
     * Strip markup and control sequences from incoming message text.
     * <p>
     * Handles several exclusion patterns:
     * <ul>
     *   <li>Special token "&lt;ding&gt;" (returned unchanged)</li>
     *   <li>&lt;...&gt; HTML-like tags</li>
     *   <li>ANSI escape sequences ESC[{digits}m, ESC[x{digits}m and ESC[#{6 digits}m</li>
     * </ul>
     */
    private String stripMarkup(String text) {
        // Only the exact string "<ding>" is passed through. It would otherwise be removed as a
        // tag.
        if (text.equals("<ding>")) {
            return text;
        }
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // The last two characters are always kept, never tested as tag or escape starts.
            if (i < text.length() - 2) {
                // '<' followed by a space is kept as text, e.g. "a < b".
                if (ch == '<' && text.charAt(i + 1) != ' ') {
                    // Tag start - skip everything up to the closing '>'
                    int save = i;
                    i++;
                    while (i < text.length() && text.charAt(i) != '>') {
                        i++;
                    }
                    // With no closing '>', only the '<' is dropped and scanning resumes just after
                    // it. When the '>' is found, the loop increment steps past it, dropping the
                    // whole tag.
                    if (i == text.length()) {
                        i = save;
                    }
                } else {
                    int escLen = skipEscapeCode(text, i);
                    if (escLen > 0) {
                        i += escLen;
                    } else {
                        // Check for ANSI escape: ESC [ # <6 digits> m
                        int pos = i;
                        String str = text;
                        ChatMidlet self = this;
                        boolean isEsc = false;
                        // Needs at least eleven characters from i for the ten-character sequence.
                        if (pos < str.length() - 10) {
                            // pos++ leaves pos at i+1, so pos+8 is i+9, the 'm'.
                            if (str.charAt(pos++) == '\033' && str.charAt(pos) == '[' && str.charAt(pos + 1) == '#'
                                && isDigit(str.charAt(pos + 2))
                                && isDigit(str.charAt(pos + 3))
                                && isDigit(str.charAt(pos + 4))
                                && isDigit(str.charAt(pos + 5))
                                && isDigit(str.charAt(pos + 6))
                                && isDigit(str.charAt(pos + 7))
                                && str.charAt(pos + 8) == 'm') {
                                isEsc = true;
                            }
                        }
                        if (isEsc) {
                            // Leaves i on the 'm', which the loop increment then skips.
                            i += 9;
                        } else {
                            sb.append(ch);
                        }
                    }
                }
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    /** Handle an incoming chat message */
    public final void showIncomingMessage(String sender, String text) {
        uiManager.receiveMessage(sender, sender, stripMarkup(text));
    }

    /**
     * (Re)show the login screen. If autologin is set, pre-fill the
     * session's credentials and log in.
     */
    final void showChatScreenFor(boolean autologin) {
        LoginScreen3 login = new LoginScreen3(uiManager);
        // Clearing closes every other window before the login screen is added.
        uiManager.clear();
        uiManager.addItem(login);
        uiManager.setCurrent(login);
        // Credentials come from the current session's records, so a session must already exist.
        if (autologin) {
            login.setUsername(session.getRecords().username);
            login.setPassword(session.getRecords().password);
            login.login();
        }
    }

    /** Trigger device vibration (if enabled in settings) */
    public final void vibrateAlert() {
        if (vibrateOnAlert) {
            // Vibrates for 300 ms.
            Display.getDisplay(midlet).vibrate(300);
        }
    }

    /**
     * Prompt the user whether to reconnect after a network error or
     * forced logout. Shows a Co/Khong dialog.
     */
    public final void showReconnectPrompt(boolean autologout) {
        // Starts the 10-second timer in tick. When it expires, tick dismisses the current window
        // and logs in again whatever the answer, unless resetChatList sets the timer back to -1
        // first.
        loginTimeout = 0;
        String msg;
        if (autologout) {
            msg = new StringBuffer().append("Tài khoản ").append(session.getRecords().username).append(" đã bị ngắt kết nối, vì đã bị đăng nhập trên một thiết bị khác. Bạn có đồng ý đăng nhập lại?").toString();
        } else {
            msg = "Mạng bị lỗi, bạn có đồng ý đăng nhập lại?";
        }
        // The current window is cast to Dialog unchecked.
        uiManager.getCurrent().showDialog(new LogoutCommand(this, 1, (Dialog) uiManager.getCurrent(), msg, "Có", "Không"));
    }

    /**
     * Show a yes/no dialog asking if the user wants to retry connection
     * after a connection error.
     */
    public final void showConnectError() {
        try {
            uiManager.getCurrent().hideDialog();
            uiManager.getCurrent().showDialog(new ChooseCommand(this, 1, (Dialog) uiManager.getCurrent(), "Không thể tạo kết nối tới máy chủ yahoo! Bạn có đồng ý đăng nhập lại?", "Có", "Không"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Replace the contacts screen with a new one and stop the login timer */
    public final void resetChatList() {
        uiManager.contactsScreen = new ContactsScreen(uiManager);
        // -1 stops the pending auto-login in tick.
        loginTimeout = -1;
    }

    /** Show an error dialog with the given message */
    public final void showErrorDialog(String msg) {
        uiManager.getCurrent().hideDialog();
        uiManager.getCurrent().showDialog(new ConfirmCommand(this, 1, (Dialog) uiManager.getCurrent(), msg, "Đóng", ""));
    }

    /** Show an informational dialog with the given message */
    public final void showInfoDialog(String msg) {
        uiManager.getCurrent().showDialog(new ConfirmCommand(this, 1, uiManager.getCurrent(), msg, "Đóng", ""));
    }

    /** Handle incoming message with explicit sender and display text */
    public final void showMessageFrom(String sender, String text, String display) {
        uiManager.receiveMessage(sender, display, stripMarkup(text));
    }

    /** Show a login-failed dialog (username/password incorrect) */
    public final void showLoginFailed() {
        uiManager.getCurrent().hideDialog();
        uiManager.getCurrent().showDialog(new ConfirmCommand(this, 1, uiManager.getCurrent(), "Username hoặc password bị sai! Bạn hãy nhập lại username và password đúng.", "Đồng ý", ""));
    }

    /** Display a confirmation dialog asking if an incoming add request should be accepted */
    public final void confirmAddContact(String user) {
        uiManager.getCurrent().showDialog(new AddContactCommand(this, 1, (Dialog) uiManager.getCurrent(), new StringBuffer().append(user).append(" muốn add nick của bạn. Bạn có đồng ý không?").toString(), "Đồng ý", "Không", user));
    }

    /**
     * Display a confirmation dialog asking whether to accept a group chat
     * invitation from the given user.
     */
    public final void inviteToGroupChat(String user, RoomInvite list) {
        // An empty user shows no dialog.
        if (user.length() == 0) return;
        uiManager.getCurrent().showDialog(new FriendActionCommand(this, 1, (Dialog) uiManager.getCurrent(), new StringBuffer().append(user).append(" muốn mời bạn chat nhóm. Bạn có đồng ý không?").toString(), "Đồng ý", "Không", list));
    }

    /**
     * Show a status-style message in a chat tab.
     * If detail is empty, the message is shown as a rejection.
     */
    public final void showGroupMemberEvent(String eventText, String detail, String user) {
        // An empty detail is shown as the user declining the group chat.
        if (detail.length() == 0) {
            uiManager.addStatusMessage(new StringBuffer().append(eventText).append(" từ chối chat nhóm!").toString(), user);
        } else {
            uiManager.addStatusMessage(new StringBuffer().append(eventText).append(" - ").append(detail).toString(), user);
        }
    }

    /** Show "[user] joined group chat!" */
    public final void showGroupJoin(String user, String detail) {
        uiManager.addStatusMessage(new StringBuffer().append(user).append(" tham gia chat nhóm!").toString(), detail);
    }

    /** Show "[user] left the group chat!" */
    public final void showGroupLeave(String user, String detail) {
        uiManager.addStatusMessage(new StringBuffer().append(user).append(" ra khỏi phòng chat!").toString(), detail);
    }

    /** Returns DataStoreFacade.getByteCount() */
    public static int getSessionCount() { return DataStoreFacade.getByteCount(); }

    /** Sample the current system 12-hour clock into clockHour/Minute/isAm */
    private static void updateClock() {
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        clockHour = cal.get(Calendar.HOUR);
        // Calendar.HOUR runs 0-11, so 0 is shown as 12 for both midnight and noon.
        if (clockHour == 0) clockHour = 12;  // 12-hour: convert 0 -> 12
        clockMinute = cal.get(Calendar.MINUTE);
        isAm = cal.get(Calendar.AM_PM) == Calendar.AM;
    }

    /**
     * Called periodically with the elapsed milliseconds.
     * Handles:
     * <ul>
     *   <li>Clock updates every minute</li>
     *   <li>Keep-alive pings every 40 seconds</li>
     *   <li>Automatic re-login 10 seconds after a reconnect prompt</li>
     * </ul>
     */
    public final void tick(int elapsed) {
        minuteTicks += elapsed;
        // The counter resets to 0 rather than dropping by 60000, so any overshoot in the last tick
        // is lost.
        if (minuteTicks >= 60000) {
            updateClock();
            minuteTicks = 0;
        }

        // Keep-alives start only after the roster has loaded. Until then the counter does not
        // advance.
        if (session != null && rosterLoaded) {
            keepAliveTicks += elapsed;
            if (keepAliveTicks >= 40000) {
                keepAliveTicks = 0;
                session.keepAlive();
            }
        }

        if (loginTimeout >= 0) {
            loginTimeout += elapsed;
            if (loginTimeout >= 10000) {
                uiManager.getCurrent().hideDialog();
                showChatScreenFor(true);  // auto-login retry
                // Set back to -1 so the retry fires only once per prompt.
                loginTimeout = -1;
            }
        }
    }

    /** Pass a table of entries to the contact list */
    public final void updateRoster(String[][] entries) {
        UiManager tabBar = uiManager;
        String[][] labels = entries;
        tabBar.contactsScreen.getContacts().applyLabels(labels);
    }

    /** Runs run() on a new thread. */
    public final void startBackgroundTask() {
        Thread bg = new Thread(this);
        bg.start();
    }

    /** Load the user's own avatar image, falling back to the default one */
    public final void run() {
        // Avatars load only when sessionLimit is 0. The image is requested at 28x28.
        if (Config.sessionLimit == 0) {
            if (showOnline) {
                // Load the main user's own avatar icon
                avatar = DataStoreFacade.loadAvatar(session.getRecords().username, 28, 28);
            }
            // An avatar already loaded by an earlier call is kept.
            if (avatar == null) {
                // Fall back to the default avatar placeholder
                avatar = HudRenderer.avatarImage;
            }
        }
    }

    public final void saveSettings() {
        RmsStream store = new RmsStream();
        // The write order must match the read order in the constructor exactly.
        if (store.open("chat_cfg", 3)) {
            store.writeFlag(chatEnabled);
            store.writeFlag(vibrateOnAlert);
            store.writeInt(statusLevel);
            store.writeInt(soundMode);
            store.writeFlag(notifyOnLogin);
            store.writeFlag(showAvatars);
            store.writeFlag(showOnline);
            store.writeFlag(showTyping);
            store.writeByte(fontSize);
            store.writeFlag(autoLogin);
            store.close();
        }
    }

    public final void checkForUpdate() {
        Thread vcThread = new Thread(new VersionChecker(this));
        vcThread.start();
    }

    public final void onVersionChecked(boolean available, String latestVersion) {
        TabBar tab = uiManager;
        String newVersion = latestVersion;
        boolean isLatest = available;
        UiManager ui = (UiManager) tab;
        // Must be called while a LoginScreen3 is the current tab. The cast is unchecked.
        LoginScreen3 loginTab = (LoginScreen3) tab.getCurrent();
        loginTab.onVersionCheck(isLatest, newVersion);
    }
}
