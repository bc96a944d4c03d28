/*
 * Shows one ad full screen. The static create factory picks a constructor by the ad's type: text,
 * image, image with text, poll with options, or reply. Each constructor builds on the two-argument
 * constructor, which adds the title bar and soft-key labels. While the countdown runs, update
 * lowers it once per second and closes the screen at zero; any touch or soft key stops it. The
 * left key requests the detail ("DTL") and logs a view ("LAV"), after which onInvite rebuilds the
 * body. For poll and reply ads the left key sends the choice and typed reply instead.
 * AppConfig.currentHandler is read throughout and set to null once a request is sent.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;

import sms.AppConfig;
import sms.SMS;
import sms.ScreenManager;

public final class AdDetailScreen extends MainScreen {
    /**
     * Milliseconds left in the current countdown tick. update subtracts the frame time and resets
     * this to 1000 once it drops below zero.
     */
    private int tickMs = 1000;
    /**
     * Seconds before the screen closes by itself. create copies it from the ad and show copies it
     * into countdown; zero or less turns the countdown off.
     */
    private static int defaultCountdown = 5;
    private int countdown;
    /**
     * Option layout of a poll ad, 0 or ItemList.LAYOUT_VERTICAL; it is also handed to the body's
     * setLayout.
     */
    private byte replyType = 0;
    /**
     * Screen that is refreshed when this one closes or sends its answer.
     */
    private MainScreen owner;
    /**
     * Title bar at the top; onInvite replaces it with a TiledBar.
     */
    private TitleBar contentView;

    private SelectItem viewCommand = new SelectItem("Xem");

    private SelectItem clipCommand = new SelectItem("Xem Clip");
    private SelectItem moreCommand = new SelectItem("Xem thêm");
    /**
     * Last screen built by create. Closing by key or countdown sets it back to null.
     */
    private static AdDetailScreen instance;
    private Widget2 body;
    /**
     * True until the first left-key step (detail request or opening the reply box) has run, so
     * that step runs once.
     */
    private boolean canReply = true;

    /**
     * While true, update counts down and the right label shows the seconds left.
     */
    private boolean countdownActive = true;

    /**
     * The detail (DTL reply) shown after the first "Xem".
     */
    private Message currentAd = null;

    /**
     * Press position, compared on release to tell a tap from a drag while AppConfig.isBusy is set.
     */
    private int lastPointerX;
    private int lastPointerY;

    /**
     * Text typed in the reply box by setInputText. It is the last field of the LAV message and is
     * cleared after sending.
     */
    private static String replyText = "";

    /**
     * Reply-ad constructor (type 8): a one-row text list fills the space between the title and the
     * menu bar.
     */
    private AdDetailScreen(String title, MainScreen returnTo, String message) {
        this(title, returnTo);

        // For example, a height of 320 with a 30 px title and a 30 px bar leaves 260 px for the
        // list.
        int bodyHeight = this.height - this.contentView.getHeight() - TaskbarMenu.barHeight;
        this.body = new ItemList(this.width, bodyHeight, this.font);
        addChild(this.body);

        this.body.setFocused(true);
        this.body.setPosition(0, this.contentView.getHeight());

        ((ItemList)this.body).setItems(new String[] { message });
        ((ItemList) this.body).setBackgroundColor(0xFFFFCC);

        // The first left press on a reply ad opens the input box in handleSoftKey, matching this
        // label.
        getToolbar().setLeftText("Trả lời");
    }

    /**
     * Base constructor reached through this(...) from every other constructor. It leaves body
     * unset, so each caller must create and add it.
     */
    private AdDetailScreen(String title, MainScreen parent) {
        this.owner = parent;

        this.contentView = new TitleBar(title, this.width);
        this.contentView.setTextColor(0xFF9900);
        this.contentView.setBackgroundColor(0xFFFFFF);
        addChild(this.contentView);

        // Screens 240 px wide or more use the regular font for the title; narrower ones use the
        // medium font.
        if (ScreenManager.getCanvas().getWidth() >= 240) {
            this.contentView.setFont(this.font);
        } else {
            this.contentView.setFont(this.mediumFont);
        }
        this.contentView.setPosition(0, 0);

        // Puts the "Xem" command in the menu.
        showCommandMenu(this.viewCommand);
        // "Đóng" sits over the right (close) key and "Xem" over the left (view/menu) key, as
        // handlePointerReleased reads them.
        getToolbar().setRightText("Đóng");
        getToolbar().setLeftText("Xem");
    }

    /**
     * Maps type 5 to image with text, 4 to text, 3 to image, 6 to a vertical poll, 7 to a layout-0
     * poll, and 8 to a reply ad. Any other type leaves instance as it was, so the previous screen
     * or null is returned.
     */
    public static AdDetailScreen create(MediaAd fragment, MainScreen owner) {
        // The countdown is taken from the ad before any constructor runs; show copies it later.
        defaultCountdown = fragment.getCountdown();

        new StringBuffer().append("AD time:").append(defaultCountdown).append(":").append(fragment.getType()).toString();
        if (fragment.getType() == 5)
            instance = new AdDetailScreen(fragment.getTitle(), owner, fragment.getImage(), fragment.getText());
        else if (fragment.getType() == 4)
            instance = new AdDetailScreen(fragment.getTitle(), owner, fragment.getText(), (byte) 0);
        else if (fragment.getType() == 3)
            instance = new AdDetailScreen(fragment.getTitle(), owner, fragment.getImage(), (byte) 0);
        else if (fragment.getType() == 6) {
            // Options are split on "|". An IndexOutOfBoundsException makes create return null,
            // including one from an option that splits into fewer than two parts in the poll
            // constructor.
            try {
                instance = new AdDetailScreen(fragment.getTitle(), owner, fragment.getImage(), fragment.getPrompt(), MessageParser.split(fragment.getOptions(), "|", false), ItemList.LAYOUT_VERTICAL);
            }
            catch (IndexOutOfBoundsException e) {
                return null;
            }
        } else if (fragment.getType() == 7) {
            try {
                instance = new AdDetailScreen(fragment.getTitle(), owner, fragment.getImage(), fragment.getPrompt(), MessageParser.split(fragment.getOptions(), "|", false), (byte) 0);
            }
            catch (IndexOutOfBoundsException e) {
                return null;
            }
        } else if (fragment.getType() == 8) {
            instance = new AdDetailScreen(fragment.getTitle(), owner, fragment.getText());
        }

        return instance;
    }

    /**
     * Text-ad constructor. The byte argument only separates this overload from the reply-ad
     * constructor and is not read.
     */
    private AdDetailScreen(String title, MainScreen parent, String message, byte type) {
        this(title, parent);

        this.body = new TextBlock(message, this.width, 40);
        addChild(this.body);

        // Layout 3 puts the text under the title at the top. Layout 1 stacks title and text just
        // above the menu bar. Other layouts centre the pair vertically.
        // This version's ad has no layout field; its mode (the ad type) stands in for it.
        if (AppConfig.currentHandler.getMode() == 3) {
            // Layout 3 places the text right under the title, which stays at the top.
            this.body.setPosition(0, this.contentView.getHeight());
        }
        else if (AppConfig.currentHandler.getMode() == 1) {
            // Layout 1 places the title just above the text block, and the pair touches the menu
            // bar.
            this.contentView.setPosition(0, this.height - TaskbarMenu.barHeight - this.body.getHeight() - this.contentView.getHeight());
            this.body.setPosition(0, this.contentView.getY() + this.contentView.getHeight());
        } else {
            // Only half the title height is subtracted. For example, (320 - 30 - 15 - 100) / 2 =
            // 87 with a 320 px screen, a 30 px bar and title, and a 100 px body.
            int y = (this.height - TaskbarMenu.barHeight - this.contentView.getHeight() / 2 - this.body.getHeight()) / 2;
            this.contentView.setPosition(0, y);
            this.body.setPosition(0, this.contentView.getY() + this.contentView.getHeight());
        }
    }

    /**
     * Image-ad constructor. The body is as tall as the image, and the layouts follow the text-ad
     * constructor.
     */
    private AdDetailScreen(String title, MainScreen parent, Image image, byte type) {
        this(title, parent);

        this.body = new BorderedImageItem(this, image, this.width, image.getHeight());
        addChild(this.body);

        if (AppConfig.currentHandler.getMode() == 3) {
            this.body.setPosition(0, this.contentView.getHeight());
        }
        else if (AppConfig.currentHandler.getMode() == 1) {
            this.contentView.setPosition(0, this.height - TaskbarMenu.barHeight - this.body.getHeight() - this.contentView.getHeight());
            this.body.setPosition(0, this.contentView.getY() + this.contentView.getHeight());
        } else {
            int y = (this.height - TaskbarMenu.barHeight - this.contentView.getHeight() / 2 - this.body.getHeight()) / 2;
            this.contentView.setPosition(0, y);
            this.body.setPosition(0, this.contentView.getY() + this.contentView.getHeight());
        }
    }

    /**
     * Image-with-text constructor: a yellow list whose first row is the image and whose second row
     * is the message.
     */
    private AdDetailScreen(String title, MainScreen parent, Image image, String message) {
        this(title, parent);

        // Room for the image plus three text lines and padding. For example, a 100 px image and a
        // 14 px font give 100 + 17*3 + 17 = 168.
        int bodyHeight = image.getHeight() + (this.font.getHeight() + 3) * 3 + 7 + 10;

        // The body is capped to the space below the title, so a tall image never pushes it past
        // the menu bar.
        if (bodyHeight + TaskbarMenu.barHeight + this.contentView.getHeight() > this.height) {
            bodyHeight = this.height - this.contentView.getHeight() - TaskbarMenu.barHeight;
        }
        this.body = new BorderedHighlightItem(this, this.width, bodyHeight, this.font);
        addChild(this.body);

        this.body.setFocused(true);
        ((ItemList)this.body).setBackgroundColor(0xFFFFCC);
        ((ItemList)this.body).setItems(new String[] { "¡", message });

        ((ItemList)this.body).placeItem(new ImageLine(image, 0), 0);
        // Unlike the single-item ads, this one always stacks at the bottom whatever the mode.
        this.contentView.setPosition(0, this.height - TaskbarMenu.barHeight - this.body.getHeight() - this.contentView.getHeight());
        this.body.setPosition(0, this.contentView.getY() + this.contentView.getHeight());
    }

    /**
     * Poll constructor: an image row, the prompt, then one radio item per option.
     */
    private AdDetailScreen(String title, MainScreen parent, Image image, String message, String[] options, byte type) {
        this(title, parent);

        this.replyType = type;
        // The countdown is off, so the poll stays until it is answered or closed.
        this.countdownActive = false;

        int bodyHeight = this.height - this.contentView.getHeight() - TaskbarMenu.barHeight;
        this.body = new ItemList(this.width, bodyHeight, this.font);
        addChild(this.body);

        this.body.setFocused(true);
        this.body.setPosition(0, this.contentView.getHeight());

        ((ItemList)this.body).setItems(new String[] { "", message });

        ((ItemList)this.body).placeItem(new ImageLine(image, 0), 0);
        ((ItemList)this.body).setLayout(this.replyType);

        // All option items share one width: the widest option plus 40, capped at the screen width
        // minus 20. For example, options 80 and 120 px wide give 160, which a 176 px screen caps
        // to 156.
        int textWidth = 0;
        for (int i = 0; i < options.length; i++) {
            if (textWidth < this.mediumFont.stringWidth(options[i]) + 40) {
                textWidth = this.mediumFont.stringWidth(options[i]) + 40;
            }
        }
        if (textWidth > this.width - 20) {
            textWidth = this.width - 20;
        }
        for (int i = 0; i < options.length; i++)
        {
            // Each option is split on "¡" into two parts for the radio item. A part that is
            // missing throws, and create catches it.
            String[] tokens = MessageParser.split(options[i], "¡", false);
            ScrollingItem field;
            // Layouts other than 0 and LAYOUT_VERTICAL add no options.
            if (this.replyType == 0) {
                RadioItem entry = new RadioItem(tokens[0], tokens[1]);
                field = entry;
                entry.setItemWidth(textWidth);
                // The first option starts selected.
                if (i == 0) {
                    field.setSelected(true);
                }
                ((ItemList)this.body).addItem(field);
            }
            else if (this.replyType == ItemList.LAYOUT_VERTICAL) {
                RadioItem entry = new RadioItem(tokens[0], tokens[1]);
                field = entry;
                entry.setItemWidth(textWidth);
                if (i == 0) {
                    field.setSelected(true);
                }
                ((ItemList)this.body).addItem(field);
            }
        }

        // "Gửi" labels the left key, which sends the answer through the poll and reply branch of
        // handleSoftKey.
        getToolbar().setLeftText("Gửi");
    }

    /**
     * Any touch stops the countdown for good. The press point is kept for the tap test on release.
     */
    public final void handlePointerPressed(int x, int y) {
        super.handlePointerPressed(x, y);

        if (this.countdownActive) {
            this.countdownActive = false;
            getToolbar().setRightText("Đóng");
        }
        this.lastPointerX = x;
        this.lastPointerY = y;
    }

    /**
     * Acts only on the first visible child under the point. A toolbar hit on its left or right
     * part acts as that soft key. A body hit forwards the release, then fires the row under it.
     */
    public final void handlePointerReleased(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            Widget2 sender = getChild(i);
            if (sender.isVisible()) {
                if (sender.getBounds().contains(x, y)) {
                    if (sender != getToolbar()) {
                        // The toolbar also sees releases that land on other children.
                        getToolbar().handlePointerReleased(x, y);
                    }
                    // A hit on a child that is neither the active widget nor the toolbar ends the
                    // search without any action.
                    if ((sender != this.activeWidget) && ((getToolbar() == null) || (sender != getToolbar())))
                        break;
                    if (sender != getToolbar()) {
                        sender.setFocused(true);
                    }
                    if ((getToolbar() != null) && (sender == getToolbar())) {
                        if (x < getToolbar().getLeftWidth()) {
                            sender.handlePointerReleased(x - sender.getX(), y - sender.getY());
                            handleSoftKey(ScreenManager.keySoftLeft);
                        }
                        // The right part is measured from the canvas width, not from the toolbar's
                        // position.
                        if (x > ScreenManager.getCanvas().getWidth() - getToolbar().getRightWidth()) {
                            sender.handlePointerReleased(x - sender.getX(), y - sender.getY());
                            handleSoftKey(ScreenManager.keySoftRight);
                        }
                    } else {
                        sender.handlePointerReleased(x - sender.getX(), y - sender.getY());
                        if ((this.body != null) && (this.body.isActive())) {
                            if (!AppConfig.isBusy) {
                                if (((ItemList)this.body).hitItem(y - sender.getY())) {
                                    handleSoftKey(ScreenManager.keyFire);
                                }
                            } else if ((Math.abs(x - this.lastPointerX) <= 10) && (Math.abs(y - this.lastPointerY) <= 10))
                            {
                                if (((ItemList)this.body).hitItem(y - sender.getY())) {
                                    handleSoftKey(ScreenManager.keyFire);
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }

        // The busy flag is cleared after every release, whether anything was hit or not.
        AppConfig.isBusy = false;
    }

    /**
     * The right key closes the screen. Left-key branches run in order: opening the reply box,
     * sending the poll or reply answer, the busy check, requesting the detail, and opening the
     * menu. All other keys, and the left key after the last two steps, reach the body.
     */
    public final void handleSoftKey(int cmd) {
        if (this.countdownActive) {
            this.countdownActive = false;
            getToolbar().setRightText("Đóng");
        }
        // Closes exactly as the countdown does at zero.
        if (cmd == ScreenManager.keySoftRight) {
            this.owner.refresh();
            instance = null;
            ScreenManager.getScreenStack().removeElement(this);
            System.gc();
            return;
        }
        if (cmd == ScreenManager.keySoftLeft) {
            // The first left press on a reply ad only opens the input box; with canReply now
            // false, the next press sends.
            if ((this.canReply) && (AppConfig.currentHandler != null) && (AppConfig.currentHandler.getType() == 8)) {
                ScreenManager.getInstance().showInputBox("Trả lời", 0);
                replyText = "";
                this.canReply = false;
                return;
            }
            if ((AppConfig.currentHandler != null) && ((AppConfig.currentHandler.getType() == 6) || (AppConfig.currentHandler.getType() == 7) || (AppConfig.currentHandler.getType() == 8))) {
                // Seven fields: request data | type | ad source | empty | empty | chosen option |
                // reply text.
                String message = new StringBuffer().append(AppConfig.currentHandler.getRequestData()).append("|").append(AppConfig.currentHandler.getType()).append("|").append(AppConfig.currentHandler.getAdSource()).append("|").append("").append("|").append("").append("|").append(this.getReplyText()).append("|").append(replyText).toString();


                new StringBuffer().append("ADV: ").append(message).toString();
                try {
                    sendRequest(this, "LAV", (byte) 0, message.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // With the handler cleared, a later left press returns at the null check below
                // unless a detail is already shown.
                AppConfig.currentHandler = null;
                replyText = "";

                this.owner.refresh();

                return;
            }
            // Ignores the key while a detail request waits for onInvite.
            if (MainScreen.busy) {
                return;
            }
            // Once a poll's answer is sent, there is neither an ad to ask for nor a detail to show.
            if ((AppConfig.currentHandler == null) && (this.currentAd == null)) {
                return;
            }
        
            // The first time, this requests the detail ("DTL") and logs the view ("LAV") with
            // empty choice and reply fields. AppConfig.currentHandler must be set here.
            if ((this.canReply) && (this.currentAd == null)) {
                // Set here and cleared in onInvite, so no second request goes out while the first
                // one is pending.
                MainScreen.busy = true;
                hideToolbar();

                String body = null;
                String adId = AppConfig.currentHandler.getRequestData();
                // For example, ad id "A1" and app id 7 give "19|0||A1|7|".
                String buffer = new StringBuffer().append("19|0|").append("|").append(adId).append("|").append(String.valueOf(AppConfig.appId)).append("|").toString();

                new StringBuffer().append("get ADV Detail: ").append(buffer).toString();
                try {
                    sendRequest(this, "DTL", (byte) 1, buffer.getBytes("UTF-8"));

                    // The LAV log sent with the request has the same layout as the answer message,
                    // with the choice and reply fields left empty.
                    sendRequest(this, 
                            "LAV", 
                            (byte) 0, 
                            new StringBuffer().append(AppConfig.currentHandler.getRequestData()).append("|").append(AppConfig.currentHandler.getType()).append("|").append(AppConfig.currentHandler.getAdSource()).append("|").append("").append("|").append("").append("|").append("").append("|").append("").toString()
                            .getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                this.canReply = false;
                // After this, the handler is null and canReply is false, so the next left press
                // opens the menu once currentAd is set.
                AppConfig.currentHandler = null;
            } else {
                // Builds the menu again: the clip and "more" commands appear only when their link
                // is not blank.
                closeMenu();
                if (!this.currentAd.getLink().trim().equals("")) {
                    showCommandMenu(this.clipCommand);
                }
                if (this.currentAd instanceof MediaAd && !((MediaAd) this.currentAd).getWebUrl().trim().equals("")) {
                    showCommandMenu(this.moreCommand);
                }
                super.handleSoftKey(cmd);
            }
        }
        // On a reply ad, fire opens the reply box just as the first left press does.
        if ((cmd == ScreenManager.keyFire) && (this.canReply) && (AppConfig.currentHandler != null) && (AppConfig.currentHandler.getType() == 8)) {
            ScreenManager.getInstance().showInputBox("Trả lời", 0);
            replyText = "";
            this.canReply = false;
            return;
        }
        this.body.handleKeyPressed(cmd);
    }

    /**
     * The value of the checked option of a poll ad, else of the option under the cursor; "" when
     * the body has no options (a reply ad).
     */
    private String getReplyText() {
        // The first checked row wins, even when the cursor is on another row.
        Widget[] rows = ((ItemList) this.body).getItems();
        for (int i = 0; i < rows.length; i++) {
            if ((rows[i] instanceof ScrollingItem) && ((ScrollingItem) rows[i]).isChecked()) {
                return rows[i].getText();
            }
        }
        Widget row = ((ItemList) this.body).getSelectedItem();
        return row == null ? "" : row.getText();
    }

    /**
     * An image that arrives later is placed as the first row of the visible body.
     */
    public final void onReceiveImage(String id, byte index, Image image) {
        if ((this.body != null) && (this.body.isVisible())) {
            ((ItemList)this.body).placeItem(new ImageLine(image, 0), 0);
        }
    }

    /**
     * Replaces the title and body with the detail layout. A fragment that is not a MediaAd
     * keeps the previous ad.
     */
    public final void onInvite(String messageId, byte messageNo, Message fragment) {
        super.onInvite(messageId, messageNo, fragment);

        // The old title and body are removed, so no earlier view stays under the detail.
        removeChild(this.contentView);
        removeChild(this.body);

        // The title becomes a TiledBar reading "Chi tiết".
        this.contentView = new TiledBar(this, "Chi tiết", this.width);
        this.contentView.setPosition(0, 0);
        addChild(this.contentView);
        this.contentView.setFocused(true);

        int bodyHeight = this.height - this.contentView.getHeight() - TaskbarMenu.barHeight;
        this.body = new ItemList(this.width, bodyHeight, this.font);
        addChild(this.body);
        // The detail covers the whole screen, on the ad's light background.
        ((ItemList) this.body).setBackgroundColor(0xFFFFCC);

        this.body.setFocused(true);
        this.body.setPosition(0, this.contentView.getHeight());

        String line = "";

        // The parameter is already a Message, so any non-null fragment becomes currentAd; a null
        // one leaves the previous ad.
        if ((fragment instanceof Message)) {
            this.currentAd = ((Message)fragment);
        }
        line = this.currentAd.getContent();
        // Insert a marker character every 15 positions of the original text.
        int length = line.length();
        // Each insertion lengthens the string while i still counts in the new string. A
        // 30-character text therefore gets markers before its original characters 0 and 14.
        for (int i = 0; i < length; i += 15) {
            line = new StringBuffer().append(line.substring(0, i)).append('ö').append(line.substring(i)).toString();
        }
        // Title and text are wrapped in markup that MessageParser.tokenize splits into list rows.
        String message = new StringBuffer().append("§ĉ1a4c8b").append(this.currentAd.getSender()).append('¿').append('ö').append('ĉ').append("666666").append(line).append('ö').append('ç').append('§').append('§').toString();

        line = this.currentAd.getBody();

        // A body that starts with "¡" keeps that marker first and takes the black colour code
        // after it; any other body only gets the colour code in front.
        if (line.indexOf("¡") == 0)
            line = new StringBuffer().append("¡ĉ000000").append(line.substring(1)).toString();
        else {
            line = new StringBuffer().append("ĉ000000").append(line).toString();
        }
        Vector stockList = new Vector();
        try {
            stockList = MessageParser.splitTokens(new StringBuffer().append(message).append(line).toString());
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            // As after a detail shown: new requests are allowed again.
            MainScreen.busy = false;
            showLoading();
            return;
        }

        String[] newRows = new String[stockList.size()];
        for (int i = 0; i < stockList.size(); i++) {
            newRows[i] = ((String)stockList.elementAt(i));
        }
        ((ItemList)this.body).setItems(newRows);
        if (this.currentAd.getImage() != null) {
            ((ItemList) this.body).placeItem(new ImageLine(this.currentAd.getImage(), 0), 0);
        }
        // "Menu" labels the left key, whose next press takes the menu branch of handleSoftKey.
        getToolbar().setLeftText("Menu");
        // Clears the flag set when the detail was requested, so keys work again.
        MainScreen.busy = false;

        showLoading();
    }

    public final void resize(int newWidth) {
        super.resize(newWidth);

        // The body is resized too; the base resize is not relied on to reach it.
        this.body.resize(newWidth);
    }

    public final void show() {
        super.show();
        // Each show restarts from the static default, so with 5 the right key reads "Đóng (5s)".
        this.countdown = defaultCountdown;
        if (this.countdown <= 0) {
            getToolbar().setRightText("Đóng");
            this.countdownActive = false;
        }
        else if (this.countdownActive) {
            getToolbar().setRightText(new StringBuffer().append("Đóng (").append(this.countdown).append("s)").toString());
        }
        refresh();
    }

    /**
     * Counts down in one-second steps measured by frame time and closes the screen at zero, as the
     * right key does.
     */
    public final void update(int ms) {
        super.update(ms);
        if (this.countdownActive) {
            this.tickMs -= ms;
            // A tick ends only once tickMs drops below zero. With 300 ms frames, the fourth frame
            // leaves -200 and the count drops from 5 to 4, so each step lasts slightly over a
            // second.
            if (this.tickMs < 0) {
                this.tickMs = 1000;
                this.countdown -= 1;
                if (this.countdown == 0) {
                    this.owner.refresh();
                    instance = null;
                    ScreenManager.getScreenStack().removeElement(this);
                    System.gc();
                } else {
                    getToolbar().setRightText(new StringBuffer().append("Đóng (").append(this.countdown).append("s)").toString());
                }
            }
        }
    }

    public final void onSelect(CommandEvent command) {
        super.onSelect(command);

        // Both commands hand their link to the platform; failures are only printed.
        if (command.getCommand() == this.clipCommand)
            try {
                SMS.getInstance().platformRequest(this.currentAd.getLink());
            } catch (ConnectionNotFoundException e) {
                e.printStackTrace();
            }
        else if (command.getCommand() == this.moreCommand)
            try {
                // The cast relies on "more" being offered only when currentAd is a MediaAd, as
                // handleSoftKey checks.
                SMS.getInstance().platformRequest(((MediaAd) this.currentAd).getWebUrl());
            } catch (ConnectionNotFoundException e) {
                e.printStackTrace();
            }
    }

    /**
     * Keeps the typed reply for the send step. For a reply ad, it also shows the ad text above the
     * reply in the body.
     */
    public final void setInputText(String reply) {
        super.setInputText(reply);

        replyText = reply;

        if ((AppConfig.currentHandler != null) && (AppConfig.currentHandler.getType() == 8)) {
            String message = new StringBuffer().append("ĉ666666").append(AppConfig.currentHandler.getText()).append('ç').append('ĉ').append("000000").append(reply).toString();

            ((ItemList)this.body).setItems(new String[] { message });
        }
    }
}
