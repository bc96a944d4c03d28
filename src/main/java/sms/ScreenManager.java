/*
 * Runs a canvas UI through a stack of screens. Element 0 of the stack gets time updates and input.
 * A queue of dirty regions is painted bottom to top under clipping, and a queue of key and pointer
 * events is dispatched to the top screen or to the root screen depending on SplashCanvas.stage.
 * The singleton also owns the native TextBoxes for typed text, phone numbers and message content,
 * and its commandAction sends SMS through SmsSender before returning to the main canvas. setMidlet
 * must run before any box is shown. Images and fonts are cached by path in static tables.
 */
package sms;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.AppManager;
import unnamed.BitmapFont;
import unnamed.ChatMidlet;
import unnamed.ClipRect;
import unnamed.MainScreen;
import unnamed.AlertDialog;
import unnamed.ModelScreen;
import unnamed.Message;
import unnamed.Placement;
import unnamed.PositionedItem;
import unnamed.ValueItem;
import unnamed.CompactFont;
import unnamed.GlyphFont;
import unnamed.Widget2;
import unnamed.ScreenState;

public final class ScreenManager implements CommandListener {

    /**
     * The active screen is at index 0, which update, event dispatch and getTopScreen all use;
     * higher indices are screens lying beneath it.
     */
    private static Vector screenStack = new Vector();
    /**
     * Dirty regions waiting for paintPending; paintRegions reads each entry as a ModelScreen
     * holding an owner screen and a rectangle in that owner's coordinates.
     */
    private static Vector drawQueue = new Vector();
    /**
     * Events in arrival order, tagged 401 press, 402 release and 403 repeat for keys, and 501
     * press and 502 release for the pointer, as the queue methods create them and processQueue
     * reads them.
     */
    private static Vector eventQueue = new Vector();

    // Các phím điều khiển
    public static int keyLeft = -3;
    public static int keyRight = -4;
    public static int keyUp = -1;
    public static int keyDown = -2;
    public static int keyFire = -5;
    /**
     * The queue methods rewrite Enter to keyFire, so screens see a single select key.
     */
    public static short keyEnter = 10; // '\n'
    public static short keySoftLeft = -6;
    public static short keySoftRight = -7;
    public static short keyClear = -8;

    public static boolean enabled = false;
    private static MIDlet midlet;
    private static Display display;
    private static Canvas canvas;
    private static ChatMidlet rootScreen;
    private static ScreenManager instance = null;

    private static Hashtable imageCache = new Hashtable();
    private static Hashtable fontCache = new Hashtable();

    private ScreenState state = new ScreenState();

    public static TextBox phoneBox = null;
    public static TextBox altPhoneBox = null;
    private TextBox contentBox = null;
    private TextBox inputBox = null;
    /**
     * Each OK command is its own object, so commandAction can tell the boxes apart by identity
     * even though three share one label.
     */
    private static Command cmdOkAlt = new Command("Đồng ý", Command.OK, 0);
    private static Command cmdSend = new Command("Gửi", Command.OK, 0);
    private static Command cmdOkPhone = new Command("Đồng ý", Command.OK, 0);
    private static Command cmdOkInput = new Command("Đồng ý", Command.OK, 0);
    private static Command cmdDelete = new Command("Xóa", Command.CANCEL, 0);
    private static Command cmdBack = new Command("Trở lại", Command.BACK, 0);
    public static Message contact;
    /**
     * Appended after a space to the typed text in messages sent with cmdSend.
     */
    public static String suffix = "";
    /**
     * Initial share text; the cmdOkPhone branch rebuilds it from AppConfig.appName before every
     * send.
     */
    private String shareText = "Nghe nhac online, doc bao mien phi va nhieu tien ich khac voi " + AppConfig.appName + ": ";

    /**
     * Only the top screen is advanced; screens beneath it get no time while they are covered.
     */
    public static void update(int ms) {
        if (screenStack.size() > 0) {
            ((MainScreen) screenStack.elementAt(0)).update(ms);
        }
    }

    public static void processEvents() {
        processQueue();
    }

    private ScreenManager() {
    }

    /**
     * Created on first call; this one instance is the command listener for every TextBox set up
     * here.
     */
    public static ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    /**
     * Each call replaces the earlier box with a new empty one that holds at most 150 characters.
     */
    public final void showContentBox() {
        contentBox = new TextBox("Nhập nội dung", "", 150, TextField.ANY);
        contentBox.addCommand(cmdSend);
        contentBox.addCommand(cmdBack);
        contentBox.setCommandListener(this);
        display.setCurrent(contentBox);
    }

    /**
     * type is a TextField constraint. On OK, the typed text is passed to the top screen's
     * setInputText.
     */
    public final void showInputBox(String title, int type) {
        inputBox = new TextBox(title, "", 200, type);
        inputBox.addCommand(cmdOkInput);
        inputBox.addCommand(cmdBack);
        inputBox.setCommandListener(this);
        display.setCurrent(inputBox);
    }

    /**
     * Creates both phone boxes, then sets the soft key and clear key codes by probing for
     * device-specific classes in turn. The first class found sets its codes and ends the search.
     * If none is found, the codes keep their defaults unless the canvas key names say otherwise,
     * which needs setCanvas to have run.
     */
    public final void setupPhoneBoxes() {
        phoneBox = new TextBox("Nhập số điện thoại", "", 100, TextField.PHONENUMBER);
        phoneBox.addCommand(cmdOkPhone);
        phoneBox.addCommand(cmdBack);
        phoneBox.setCommandListener(this);

        altPhoneBox = new TextBox("Nhập số điện thoại", "", 100, TextField.PHONENUMBER);
        altPhoneBox.addCommand(cmdOkAlt);
        altPhoneBox.addCommand(cmdBack);
        altPhoneBox.setCommandListener(this);
        try {
            // Siemens
            Class.forName("com.siemens.mp.game.Light");
            keySoftLeft = -1;
            keySoftRight = -4;
            keyClear = -12;
        } catch (ClassNotFoundException ex1) {
            try {
                // Motorola
                Class.forName("com.motorola.phonebook.PhoneBookRecord");
                keySoftLeft = -21;
                keySoftRight = -22;
            } catch (ClassNotFoundException exc1) {
                try {
                    // Nokia
                    Class.forName("com.nokia.mid.ui.FullCanvas");
                    keySoftLeft = -6;
                    keySoftRight = -7;
                } catch (ClassNotFoundException e1) {
                    try {
                        //BlackBerry
                        Class.forName("net.rim.device.api.system.Application");
                        keyClear = 8;
                    } catch (ClassNotFoundException ex) {
                        try {
                            // Motorola iDEN
                            Class.forName("com.mot.iden.util.Base64");
                            keyClear = -5000;
                            keySoftLeft = -20;
                            keySoftRight = -21;
                        } catch (Throwable er3) {
                            try {
                                // This probe changes only the clear key; the key name check below
                                // runs whether or not it succeeds.
                                Class.forName("mmpp.media.MediaPlayer");
                                keyClear = -204;
                            } catch (ClassNotFoundException er4) {
                            }
                            // Dò phím mềm theo tên phím
                            try {
                                // A key name containing "SOFT" picks the -6/-7 pair first, else
                                // 0x15/0x16. Any error while reading names is ignored and leaves
                                // the codes as they were.
                                if (canvas.getKeyName(-6).toUpperCase().indexOf("SOFT") >= 0) {
                                    keySoftLeft = -6;
                                    keySoftRight = -7;
                                } else if (canvas.getKeyName(0x15).toUpperCase().indexOf("SOFT") >= 0) {
                                    keySoftLeft = 0x15;
                                    keySoftRight = 0x16;
                                }
                            } catch (Exception er5) {
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Commands are matched by identity, so each branch serves exactly one box. Back, OK and each
     * successful send put the main canvas back and show the top screen again. A failed send
     * returns early with the box still displayed, and SmsSender.closeConnection runs in every case
     * through finally.
     */
    public final void commandAction(Command c, Displayable s) {
        MainScreen currentScreen;
        // Deletes the character before the caret in phoneBox only; at caret 0 nothing changes.
        if (c == cmdDelete) {
            if (phoneBox.getCaretPosition() > 0) {
                phoneBox.delete(phoneBox.getCaretPosition() - 1, 1);
            }
            return;
        }
        if (c == cmdBack) {
            Displayable d = SMS.getMainCanvas();
            display.setCurrent(d);
            // The stack must not be empty here, because its element 0 is shown again.
            currentScreen = (MainScreen) screenStack.elementAt(0);
            currentScreen.show();
            return;
        }
        if (c == cmdOkInput) {
            currentScreen = (MainScreen) screenStack.elementAt(0);
            String value = inputBox.getString();
            Displayable d = SMS.getMainCanvas();
            display.setCurrent(d);
            currentScreen.setInputText(value);
            currentScreen.show();
            return;
        }
        if (c == cmdSend) {
            // Captured before sending, so the same screen is shown again after a successful send.
            currentScreen = (MainScreen) screenStack.elementAt(0);
            /* Gửi tin nhắn sms với nội dung đã nhập */
            String phone = contact.getContent();
            String test = "";
            // Keeps the text before the first space, so "ABC 123" gives "ABC". With no space,
            // indexOf returns -1, substring throws, and the whole text is used.
            try {
                test = phone.substring(0, phone.indexOf(" "));
            } catch (Exception e) {
                test = phone;
            }

            try {
                // For prefix "ABC", typed "hi" and an empty suffix, the body is "ABC hi " with the
                // trailing space kept.
                SmsSender.sendSms(contact.getAddress(), test + " " + contentBox.getString() + " " + suffix);
            } catch (SecurityException ex) {
                ex.printStackTrace();
                return;
            } catch (IOException ex) {
                ex.printStackTrace();
                return;
            } catch (Exception ex) {
                return;
            } finally {
                SmsSender.closeConnection();
            }

            // Quay lại màn hình chính
            Displayable d = SMS.getMainCanvas();
            display.setCurrent(d);

            currentScreen.show();

            // Đã gửi tin nhắn thành công
            Alert alert = new Alert("", "Đã gửi tin nhắn thành công", null, null);
            alert.setType(AlertType.INFO);
            alert.setTimeout(1500);
            d = SMS.getMainCanvas();
            // The info alert stays for 1.5 s and then the display returns to the main canvas.
            display.setCurrent(alert, d);
            return;
        }
        // Gửi lời giới thiệu tới số điện thoại đã nhập
        if (c == cmdOkPhone) {
            Displayable d = SMS.getMainCanvas();
            display.setCurrent(d);
            currentScreen = (MainScreen) screenStack.elementAt(0);
            // Only 10 or 11 characters pass, so a 9-character entry gets the warning and nothing
            // is sent. The main canvas was made current just above, so the alert returns to it.
            if (phoneBox.getString().length() < 10 || phoneBox.getString().length() > 11) {
                Alert alert;
                alert = new Alert("", "Số điện thoại không hợp lệ", null, null);
                alert.setType(AlertType.WARNING);
                alert.setTimeout(1500);
                display.setCurrent(alert);
                return;
            }
            try {
                // The body sent is this text followed directly by AppConfig.userName.
                shareText = "Nghe nhac online, doc bao mien phi va nhieu tien ich khac voi " + AppConfig.appName + ": ";
                SmsSender.sendSms(phoneBox.getString(), shareText + AppConfig.userName);
            } catch (SecurityException ex) {
                ex.printStackTrace();
                return;
            } catch (IOException ex) {
                ex.printStackTrace();
                return;
            } catch (Exception ex) {
                return;
            } finally {
                SmsSender.closeConnection();
            }

            d = SMS.getMainCanvas();
            display.setCurrent(d);

            currentScreen.show();

            Alert alert = new Alert("", "Đã gửi tin nhắn thành công", null, null);
            alert.setType(AlertType.INFO);
            alert.setTimeout(1500);
            d = SMS.getMainCanvas();
            display.setCurrent(alert, d);
            return;
        }
        if (c == cmdOkAlt) {

            // Quay về màn hình chính
            Displayable d = SMS.getMainCanvas();
            display.setCurrent(d);
            currentScreen = (MainScreen) screenStack.elementAt(0);
            if (altPhoneBox.getString().length() < 10 || altPhoneBox.getString().length() > 11) {
                Alert alert;
                alert = new Alert("", "Số điện thoại không hợp lệ", null, null);
                alert.setType(AlertType.WARNING);
                alert.setTimeout(1500);
                display.setCurrent(alert);
                return;
            }
            try {
                // Content "ABC" and a typed number N give the body "ABC_N", which is sent to the
                // contact's address rather than to the typed number.
                SmsSender.sendSms(contact.getAddress(), contact.getContent() + "_" + altPhoneBox.getString());
            } catch (SecurityException ex) {
                ex.printStackTrace();
                return;
            } catch (IOException ex) {
                ex.printStackTrace();
                return;
            } catch (Exception ex) {
                return;
            } finally {
                SmsSender.closeConnection();
            }

            d = SMS.getMainCanvas();
            display.setCurrent(d);

            currentScreen.show();

            Alert alert = new Alert("", "Đã gửi tin nhắn thành công", null, null);
            alert.setType(AlertType.INFO);
            alert.setTimeout(1500);
            d = SMS.getMainCanvas();
            display.setCurrent(alert, d);
            return;
        }
    }

    /**
     * Every TextBox display and every commandAction branch goes through display, so this must run
     * first.
     */
    public static void setMidlet(MIDlet m) {
        midlet = m;
        display = Display.getDisplay(midlet);
    }

    public static MIDlet getMidlet() {
        return midlet;
    }

    public static void setCanvas(Canvas c) {
        canvas = c;
    }

    /**
     * processQueue sends key presses to this screen while SplashCanvas.stage is 1.
     */
    public static void setRootScreen(AppManager r) {
        rootScreen = (ChatMidlet) r;
    }

    public static Canvas getCanvas() {
        return canvas;
    }

    public static Display getDisplay() {
        return display;
    }

    public static void removeScreen(MainScreen s) {
        screenStack.removeElement(s);
    }

    /**
     * Moves s to index 0 whether or not it was already stacked, so it never appears twice, then
     * drops every AlertDialog beneath it. The loop walks from the bottom upward, so a removal
     * never shifts an entry not yet visited.
     */
    public static void pushScreen(MainScreen s, int level) {
        MainScreen n;
        screenStack.removeElement(s);
        screenStack.insertElementAt(s, 0);
        for (int i = screenStack.size() - 1; i > 0; i--) {
            n = (MainScreen) screenStack.elementAt(i);
            if (i > 0 && n instanceof AlertDialog) {
                screenStack.removeElement(n);
            }
        }
        s.repaint();
    }

    public static Vector getScreenStack() {
        return screenStack;
    }

    /**
     * Replaces the queue, so regions added before this call are never painted.
     */
    public static void clearDrawQueue() {
        drawQueue = new Vector();
    }

    public static void resetScreenStack() {
        screenStack = new Vector();
    }

    /**
     * Requires a non-empty stack; afterwards the stack holds only its former top screen.
     */
    public static void keepOnlyTopScreen() {
        Vector tempStack = new Vector();
        tempStack.addElement(screenStack.elementAt(0));
        screenStack = tempStack;
    }

    /**
     * Returns at once when nothing is dirty; otherwise one pass paints and then empties the queue.
     */
    public static synchronized void paintPending(Graphics frame) {
        if (drawQueue.size() <= 0) {
            return;
        }
        paintRegions(frame);
    }

    /**
     * Queues the whole canvas with no owner. The null owner skips the coordinate shift in
     * paintRegions. When the owner is not found in the stack, painting starts from the bottom
     * screen, so every screen overlapping the region is repainted.
     */
    public static void addFullScreenRegion() {
        ModelScreen d = new ModelScreen(null, new ClipRect(0, 0, canvas.getWidth(), canvas.getHeight()));
        drawQueue.addElement(d);
    }

    public static void addPending(Placement item) {
        drawQueue.addElement(item);
    }

    /**
     * For each dirty region, paints each screen from the owner's stack position up to the top.
     * Each screen is clipped to the part of the region inside its bounds and drawn in its own
     * coordinates.
     */
    private static synchronized void paintRegions(Graphics frame) {
        for (int i = 0; i < drawQueue.size(); i++) {
            // Higher indices lie beneath the owner, so only the owner and the screens above it are
            // repainted.
            ModelScreen dl = (ModelScreen) drawQueue.elementAt(i);
            MainScreen owner = (MainScreen) dl.getOwner();
            int startIndex = screenStack.indexOf(owner);
            if (startIndex == -1) { // Dirty region was from no screen (or a dead screen)
                startIndex = screenStack.size() - 1;
            }

            ClipRect clip = dl.getModel();
            // The region's rectangle is shifted in place and now holds canvas coordinates.
            if (owner != null) { // Dirty region is relative to owner so modify to be relative to the canvas
                clip.x += owner.getX();
                clip.y += owner.getY();
            }
            // Counting down paints the deepest affected screen first, so the screens above cover
            // it.
            for (int s = startIndex; s >= 0; s--) {
                MainScreen screen = (MainScreen) screenStack.elementAt(s);
                ClipRect modelClip = screen.getBounds();
                ClipRect dirty = clip;
                ClipRect r = null;
                // The intersection is computed in long so that x plus width cannot overflow int.
                // For example, a screen at (0, 100, 176, 108) and a region (0, 0, 176, 50) give y1
                // = 100 and y2 = 50, a height of -50, so that screen is skipped.
                long x1 = modelClip.x;
                long x2 = x1 + modelClip.width;
                long y1 = modelClip.y;
                long y2 = y1 + modelClip.height;
                long dirtyX1 = dirty.x;
                long dirtyY1 = dirty.y;
                long dirtyX2 = dirtyX1 + dirty.width;
                long dirtyY2 = dirtyY1 + dirty.height;
                if (x1 < dirtyX1) {
                    x1 = dirtyX1;
                }
                if (y1 < dirtyY1) {
                    y1 = dirtyY1;
                }
                if (x2 > dirtyX2) {
                    x2 = dirtyX2;
                }
                if (y2 > dirtyY2) {
                    y2 = dirtyY2;
                }
                x2 -= x1;
                y2 -= y1;
                // Only the lower end is clamped before the int cast; the check below then rejects
                // negative or zero sizes.
                if (x2 < Integer.MIN_VALUE) {
                    x2 = Integer.MIN_VALUE;
                }
                if (y2 < Integer.MIN_VALUE) {
                    y2 = Integer.MIN_VALUE;
                }

                r = new ClipRect((int) x1, (int) y1, (int) x2, (int) y2);

                if (!(r.width > 0 && r.height > 0)) { // Dirty region does not intersect screen
                    continue;
                }
                // The caller's clip is saved and restored around each screen, so one screen's clip
                // never limits the next.
                int oldClipX = frame.getClipX(),
                        oldClipY = frame.getClipY(),
                        oldClipW = frame.getClipWidth(),
                        oldClipH = frame.getClipHeight();
                // r is made relative to the screen to match the translate below.
                r.x -= screen.getX();
                r.y -= screen.getY();
                frame.translate(screen.getX(), screen.getY());
                frame.setClip(r.x, r.y, r.width, r.height);
                screen.paint(frame);
                frame.translate(-screen.getX(), -screen.getY());
                frame.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
            }
        }
        // size() is read on every pass, so regions queued while painting are also handled before
        // the queue is emptied.
        drawQueue.removeAllElements();
    }

    public static void queueKeyPressed(int keyCode) {
        if (keyCode == keyEnter) {
            keyCode = keyFire;
        }
        // The event has no source; processQueue reads only the tag and the key code.
        eventQueue.addElement(new ValueItem(null, 401, keyCode));
    }

    public static void queueKeyReleased(int keyCode) {
        if (keyCode == keyEnter) {
            keyCode = keyFire;
        }
        eventQueue.addElement(new ValueItem(null, 402, keyCode));
    }

    public static void queueKeyRepeated(int keyCode) {
        if (keyCode == keyEnter) {
            keyCode = keyFire;
        }
        eventQueue.addElement(new ValueItem(null, 403, keyCode));
    }

    /**
     * Returns without touching the queue when the stack is empty. Each matching case returns, so
     * one call dispatches at most one event; events with unknown tags are dropped and the loop
     * goes on. The drag step below runs only when no event was dispatched.
     */
    private static synchronized void processQueue() {
        MainScreen current;
        Placement e;
        if (screenStack.size() <= 0) {
            return;
        }
        current = ((MainScreen) screenStack.elementAt(0));
        while (eventQueue.size() > 0) {
            e = (Placement) eventQueue.elementAt(0);
            eventQueue.removeElementAt(0);
            switch (e.getIndex()) {
                case 401: {
                    // stage 0 sends input to the top screen; stage 1 sends only key presses to
                    // rootScreen; any other value drops the event.
                    if (SplashCanvas.stage == 0) {
                        current.handleKeyPressed(((ValueItem) e).getValue());
                    } else if (SplashCanvas.stage == 1) {
                        rootScreen.handleKey(((ValueItem) e).getValue());
                    }
                    return;
                }
                case 402: {
                    if (SplashCanvas.stage == 0) {
                        current.handleKeyReleased(((ValueItem) e).getValue());
                    }
                    return;
                }
                case 403: {
                    if (SplashCanvas.stage == 0) {
                        current.handleKeyRepeated(((ValueItem) e).getValue());
                    }
                    return;
                }
                case 501: {
                    if (SplashCanvas.stage == 0) {
                        current.handlePointerPressed(((PositionedItem) e).column, ((PositionedItem) e).row);
                    }
                    return;
                }
                case 502: {
                    if (SplashCanvas.stage == 0) {
                        current.handlePointerReleased(((PositionedItem) e).column, ((PositionedItem) e).row);
                    }
                    return;
                }
            }
        }
        // Phần xử lý khi drag
        if (AppConfig.isBusy && SplashCanvas.stage == 0) {
            current.handlePointerDragged(AppConfig.pointerX, AppConfig.pointerY);
        }
    }

    public static void queuePointerPressed(int x, int y) {
        eventQueue.addElement(new PositionedItem(null, 501, x, y));
    }

    // Đánh dấu cho biết pointer đang ở trạng thái down
    public static void storePointerPosition(int x, int y) {
        // Nothing in this class clears isBusy, so while it stays true each processQueue call that
        // dispatches no event sends a drag to the top screen.
        AppConfig.isBusy = true;
        AppConfig.pointerX = x;
        AppConfig.pointerY = y;
    }

    public static void queuePointerReleased(int x, int y) {
        eventQueue.addElement(new PositionedItem(null, 502, x, y));
    }

    public final ScreenState getState() {
        return this.state;
    }

    // Hàm load font, lưu font vào cache
    public static void loadFont(String path) {
        
        // The text-area alias is resolved by AppConfig.pageMode: 1, 2 and 3 each pick their own
        // file, and any other value picks the default. The resolved path is the cache key, so each
        // file loads once.
        if (path.equals("font4TextArea")) {
            switch (AppConfig.pageMode) {
                case 1:
                    path = "/no11.c";
                    break;
                case 2:
                    path = "/no12.c";
                    break;
                case 3:
                    path = "/no13.c";
                    break;
                default:
                    path = "/no.c";
                    break;
            }
        }

        // A failed load is swallowed and leaves no entry, so getFont returns null for it and the
        // next call tries again.
        if (!fontCache.containsKey(path)) {
            try {
                fontCache.put(path, new CompactFont(AppConfig.imagePath + path));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException exc) {
            } catch (OutOfMemoryError ex) {
            }
        }
    }

    /**
     * The two glyph fonts must be stored first, because the default and image fonts are read back
     * from the cache through getFont's aliases.
     */
    public static void loadFonts() {
        try {
            fontCache.put("/MyriadPro15", new GlyphFont(AppConfig.imagePath + "/MyriadPro15"));
            fontCache.put("/MyriadPro17", new GlyphFont(AppConfig.imagePath + "/MyriadPro17"));
            Widget2.DEFAULT_FONT = getFont("/Medium.fnt");
            Widget2.IMAGE_FONT = getFont("/Large.fnt");
        } catch (NullPointerException exc) {
        } catch (OutOfMemoryError ex) {
        }
    }

    /**
     * The text-area and large names map to "/MyriadPro17" and the medium name to "/MyriadPro15".
     * Anything not already cached gives null; nothing is loaded here.
     */
    public static BitmapFont getFont(String path) {
        if (path.equals("font4TextArea")) {
            path = "/MyriadPro17";
        }
        if (path.equals("/Medium.fnt")) {
            path = "/MyriadPro15";
        }
        if (path.equals("/Large.fnt")) {
            path = "/MyriadPro17";

        }
        if (fontCache.containsKey(path)) {
            return (BitmapFont) fontCache.get(path);
        }
        return null;
    }

    /**
     * Loads and caches an image on first request for a path. A failed load is not cached, so null
     * is returned and the next call retries.
     */
    public static Image getImage(String path) {
        if (!imageCache.contains(path)) {
            String key = path;
            if (!imageCache.containsKey(key)) {
                try {
                    imageCache.put(key, Image.createImage(AppConfig.imagePath + key));
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NullPointerException exc) {
                } catch (OutOfMemoryError ex) {
                }
            }
        }
        return (Image) imageCache.get(path);

    }

    /**
     * Returns null instead of throwing when the stack is empty.
     */
    public static MainScreen getTopScreen() {
        if (screenStack.size() > 0) {
            return (MainScreen) screenStack.elementAt(0);
        }
        return null;

    }
}
