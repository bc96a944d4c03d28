package sms;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import unnamed.ChatMidlet;
import unnamed.ChatSession;
import unnamed.MessageParser;

/**
 * The MIDlet. startApp builds the canvas and the chat module, shows the splash while the saved
 * settings and the fonts load, then opens the first screen and starts the frame loop.
 */
public final class SMS extends MIDlet {

    private static SMS instance;
    private static SplashCanvas canvas;
    private ChatMidlet chat;
    private boolean chatShown = false;

    public SMS() {
        instance = this;
    }

    public static SMS getInstance() {
        return instance;
    }

    public static Displayable getMainCanvas() {
        return canvas;
    }

    protected void startApp() {
        // Coming back from pauseApp: only the frame loop is restarted.
        if (canvas != null) {
            canvas.setMode(4);
            ScreenManager.addFullScreenRegion();
            return;
        }
        ScreenManager.setMidlet(this);
        chat = new ChatMidlet(this);
        canvas = new SplashCanvas(chat);
        ScreenManager.setCanvas(canvas);
        ScreenManager.setRootScreen(chat);
        chat.setNextDisplayable(canvas);
        Display.getDisplay(this).setCurrent(canvas);

        // initLayout resets the clear key, so it runs before setMode(1) detects the vendor keys.
        AppConfig.initLayout();
        canvas.setMode(1);
        // The canvas is not shown yet while startApp runs (MicroEmulator), so that paint did not
        // run and the share box ("Gửi cho bạn bè") and the vendor keys are set up here.
        if (ScreenManager.phoneBox == null) {
            ScreenManager.getInstance().setupPhoneBoxes();
        }
        loadSettings();
        canvas.setMode(7);
        ScreenManager.loadFonts();
        ScreenManager.loadFont("font4TextArea");
        canvas.setMode(7);

        canvas.setFps(30);
        SplashCanvas.active = true;
        new SplashScreen().show();
        canvas.setMode(2);
        ScreenManager.addFullScreenRegion();
    }

    protected void pauseApp() {
        canvas.setMode(5);
    }

    protected void destroyApp(boolean unconditional) {
        canvas.setMode(5);
        if (ChatSession.current != null) {
            ChatSession.current.close();
        }
        SmsSender.closeConnection();
    }

    public static void exit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }

    /**
     * Switches the canvas to the chat module; the first switch shows its first page.
     */
    public final void openChat() {
        if (SplashCanvas.stage == 0) {
            canvas.toggleStage();
        }
        if (!chatShown) {
            chatShown = true;
            chat.showNext();
        }
    }

    /**
     * Switches the canvas back from the chat module to the portal screens.
     */
    public final void open() {
        if (SplashCanvas.stage != 0) {
            canvas.toggleStage();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    public static void saveSetting(String store, int recordId, String value) {
        saveSetting(store, recordId, value.getBytes());
    }

    public static void saveSetting(String store, int recordId, String value, String encoding) {
        try {
            saveSetting(store, recordId, value.getBytes(encoding));
        } catch (UnsupportedEncodingException e) {
            saveSetting(store, recordId, value.getBytes());
        }
    }

    /**
     * Writes record number recordId, adding empty records until that id exists.
     */
    private static void saveSetting(String store, int recordId, byte[] data) {
        try {
            RecordStore rs = RecordStore.openRecordStore(store, true);
            while (rs.getNextRecordID() <= recordId) {
                rs.addRecord(new byte[0], 0, 0);
            }
            rs.setRecord(recordId, data, 0, data.length);
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the "Setting" store back into AppConfig. An empty record keeps the default. The
     * servers and config URL given in the application descriptor replace the saved ones, so a run
     * can point every address at this machine; so does its connection mode.
     */
    private void loadSettings() {
        try {
            RecordStore rs = RecordStore.openRecordStore("Setting", true);
            while (rs.getNextRecordID() <= AppConfig.savePasswordRecordId) {
                rs.addRecord(new byte[0], 0, 0);
            }
            String s;
            if ((s = read(rs, AppConfig.toneDirRecordId, "UTF-8")) != null) AppConfig.toneDirectoryUrl = s;
            if ((s = read(rs, AppConfig.imageDirRecordId, "UTF-8")) != null) AppConfig.imageDirectoryUrl = s;
            if ((s = read(rs, AppConfig.maxLengthRecordId, null)) != null) AppConfig.maxLength = Byte.parseByte(s);
            if ((s = read(rs, AppConfig.columnModeRecordId, null)) != null) AppConfig.columnMode = Byte.parseByte(s);
            if ((s = read(rs, AppConfig.autoUpdateRecordId, null)) != null) AppConfig.checkUpdateOnStart = s.equals("true");
            if ((s = read(rs, AppConfig.sortOrderRecordId, null)) != null) AppConfig.sortOrder = Byte.parseByte(s);
            if ((s = read(rs, AppConfig.defaultModeRecordId, null)) != null) AppConfig.defaultMode = Byte.parseByte(s);
            if ((s = read(rs, AppConfig.pageModeRecordId, null)) != null) AppConfig.pageMode = Byte.parseByte(s);
            if ((s = read(rs, AppConfig.debugModeRecordId, null)) != null) AppConfig.debugMode = s.equals("true");
            if ((s = read(rs, AppConfig.passwordRecordId, "UTF-8")) != null) AppConfig.headerText = s;
            if ((s = read(rs, AppConfig.serverListRecordId, null)) != null) AppConfig.serverAddresses = MessageParser.split(s, "|", true);
            if ((s = read(rs, AppConfig.configUrlRecordId, null)) != null) AppConfig.configUrl = s;
            if ((s = read(rs, AppConfig.locationNameRecordId, null)) != null) AppConfig.labelSeparator = s;
            if ((s = read(rs, AppConfig.locationIdRecordId, "UTF-8")) != null) AppConfig.valueSeparator = s;
            if ((s = read(rs, AppConfig.usernameRecordId, "UTF-8")) != null) AppConfig.space = s;
            if ((s = read(rs, AppConfig.autoLoginRecordId, null)) != null) AppConfig.autoUpdateEnabled = s.equals("true");
            if ((s = read(rs, AppConfig.savePasswordRecordId, null)) != null) AppConfig.savePassword = s.equals("true");
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String servers = getAppProperty("Portal-Servers");
        if (servers != null && servers.length() > 0) {
            AppConfig.serverAddresses = MessageParser.split(servers, "|", true);
        }
        String url = getAppProperty("Portal-Config-Url");
        if (url != null && url.length() > 0) {
            AppConfig.configUrl = url;
        }
        // Mode "2" adds the BlackBerry suffixes to every address, which other phones refuse.
        String mode = getAppProperty("Portal-Connection-Mode");
        if (mode != null && mode.length() > 0) {
            AppConfig.protocolVersion = mode;
        }
        String chatHost = getAppProperty("Portal-Chat-Host");
        if (chatHost != null && chatHost.length() > 0) {
            AppConfig.chatHost = chatHost;
        }
    }

    private static String read(RecordStore rs, int id, String encoding) throws Exception {
        byte[] data = rs.getRecord(id);
        if (data == null || data.length == 0) {
            return null;
        }
        return encoding == null ? new String(data) : new String(data, encoding);
    }
}
