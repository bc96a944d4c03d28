package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import sms.Commands;
import sms.ScreenListener;
import sms.Settings;
import sms.SMS;

/**
 * Ad screen that can close itself after a countdown. The latest screen built is kept in the static
 * instance.
 */
public final class AdDetailScreen extends BaseScreen {
    private int tickMs = 1000;
    /**
     * Set from each ad in create() and read by startCountdown(), so every screen shares the latest
     * value.
     */
    private static int defaultCountdown = 5;
    private int countdown;
    private byte replyType = 0;
    private BaseScreen owner;
    private IconItem contentView;

    private MenuItem viewCommand = new MenuItem("Xem");

    private MenuItem clipCommand = new MenuItem("Xem Clip");
    private MenuItem moreCommand = new MenuItem("Xem thêm");
    private static AdDetailScreen instance;
    private Component body;
    private boolean canReply = true;

    private boolean countdownActive = true;

    private DetailItem currentAd = null;

    private static String replyText = "";

    /**
     * Screen with one wrapped message filling the space below the title.
     */
    private AdDetailScreen(String title, BaseScreen returnTo, String message) {
        this(title, returnTo);

        // The list fills what the title and menu bar leave.
        int bodyHeight = this.height - this.contentView.getHeight() - MenuBar.barHeight;
        this.body = new ListPanel(this.width, bodyHeight, this.largeFont);
        addWidget(this.body);

        this.body.setHasFocus(true);
        this.body.setPosition(0, this.contentView.getHeight());

        ((ListPanel)this.body).setItems(new String[] { message });

        getMenuBar().setRightLabel("Trả lời");
    }

    /**
     * Common setup: the title bar uses the large font on displays at least 240 pixels wide.
     */
    private AdDetailScreen(String title, BaseScreen parent) {
        this.owner = parent;
        setListener((ScreenListener) null);

        this.contentView = new IconItem(title, this.width);
        this.contentView.setTextColor(0xFF9900);
        this.contentView.setBackgroundColor(0xFFFFFF);
        addWidget(this.contentView);

        if (((Displayable) Commands.getDisplay()).getWidth() >= 240) {
            this.contentView.setFont(this.largeFont);
        } else {
            this.contentView.setFont(this.mediumFont);
        }
        this.contentView.setPosition(0, 0);

        addItem(this.viewCommand);
        getMenuBar().setLeftLabel("Đóng");
        getMenuBar().setRightLabel("Xem");
    }

    /**
     * Picks a layout by ad type 3 to 8. For any other type, the stored instance is returned
     * unchanged, and it may be null.
     */
    public static AdDetailScreen create(DetailItem fragment, BaseScreen owner) {
        defaultCountdown = fragment.getCountdown();

        new StringBuffer().append("AD time:").append(defaultCountdown).append(":").append(fragment.getType()).toString();
        if (fragment.getType() == 5)
            instance = new AdDetailScreen(fragment.getTitle(), owner, fragment.getImage(), fragment.getText());
        else if (fragment.getType() == 4)
            instance = new AdDetailScreen(fragment.getTitle(), owner, fragment.getText(), (byte) 0);
        else if (fragment.getType() == 3)
            instance = new AdDetailScreen(fragment.getTitle(), owner, fragment.getImage(), (byte) 0);
        else if (fragment.getType() == 6) {
            // A malformed option list raises IndexOutOfBoundsException while rows are built, and
            // null is returned.
            try {
                instance = new AdDetailScreen(fragment.getTitle(), owner, fragment.getImage(), fragment.getPrompt(), StringUtil.split(fragment.getOptions(), "|", false), ListPanel.STYLE_IMAGE);
            }
            catch (IndexOutOfBoundsException e) {
                return null;
            }
        } else if (fragment.getType() == 7) {
            try {
                instance = new AdDetailScreen(fragment.getTitle(), owner, fragment.getImage(), fragment.getPrompt(), StringUtil.split(fragment.getOptions(), "|", false), (byte) 0);
            }
            catch (IndexOutOfBoundsException e) {
                return null;
            }
        } else if (fragment.getType() == 8) {
            instance = new AdDetailScreen(fragment.getTitle(), owner, fragment.getText());
        }

        return instance;
    }

    private AdDetailScreen(String title, BaseScreen parent, String message, byte type) {
        this(title, parent);

        this.body = new TextBlock(message, this.width, 40);
        addWidget(this.body);

        // Layout 3 puts the text under the title at the top. Layout 1 stacks title and text just
        // above the menu bar. Other layouts centre the pair vertically.
        if (Settings.current.getLayout() == 3) {
            this.body.setPosition(0, this.contentView.getHeight());
        }
        else if (Settings.current.getLayout() == 1) {
            this.contentView.setPosition(0, this.height - MenuBar.barHeight - this.body.getHeight() - this.contentView.getHeight());
            this.body.setPosition(0, this.contentView.getOriginY() + this.contentView.getHeight());
        } else {
            int y = (this.height - MenuBar.barHeight - this.contentView.getHeight() / 2 - this.body.getHeight()) / 2;
            this.contentView.setPosition(0, y);
            this.body.setPosition(0, this.contentView.getOriginY() + this.contentView.getHeight());
        }
    }

    private AdDetailScreen(String title, BaseScreen parent, Image image, byte type) {
        this(title, parent);

        this.body = new HighlightedImageButton(this, image, this.width, image.getHeight());
        addWidget(this.body);

        if (Settings.current.getLayout() == 3) {
            this.body.setPosition(0, this.contentView.getHeight());
        }
        else if (Settings.current.getLayout() == 1) {
            this.contentView.setPosition(0, this.height - MenuBar.barHeight - this.body.getHeight() - this.contentView.getHeight());
            this.body.setPosition(0, this.contentView.getOriginY() + this.contentView.getHeight());
        } else {
            int y = (this.height - MenuBar.barHeight - this.contentView.getHeight() / 2 - this.body.getHeight()) / 2;
            this.contentView.setPosition(0, y);
            this.body.setPosition(0, this.contentView.getOriginY() + this.contentView.getHeight());
        }
    }

    private AdDetailScreen(String title, BaseScreen parent, Image image, String message) {
        this(title, parent);

        // Room for the image plus three text lines of font height + 3, plus 17 pixels, e.g. image
        // 100 and font 16 give 174. This is capped at the free space below.
        int bodyHeight = image.getHeight() + (this.largeFont.getHeight() + 3) * 3 + 7 + 10;

        if (bodyHeight + MenuBar.barHeight + this.contentView.getHeight() > this.height) {
            bodyHeight = this.height - this.contentView.getHeight() - MenuBar.barHeight;
        }
        this.body = new HighlightedItem(this, this.width, bodyHeight, this.largeFont);
        addWidget(this.body);

        this.body.setHasFocus(true);
        ((ListPanel)this.body).setBackgroundColor(0xFFFFCC);
        ((ListPanel)this.body).setItems(new String[] { "¡", message });

        ((ListPanel)this.body).setItemImage(0, image);
        this.contentView.setPosition(0, this.height - MenuBar.barHeight - this.body.getHeight() - this.contentView.getHeight());
        this.body.setPosition(0, this.contentView.getOriginY() + this.contentView.getHeight());
    }

    /**
     * Poll screen: the countdown is off. Each option is split on "¡", and the part after it is
     * required.
     */
    private AdDetailScreen(String title, BaseScreen parent, Image image, String message, String[] options, byte type) {
        this(title, parent);

        this.replyType = type;
        this.countdownActive = false;

        int bodyHeight = this.height - this.contentView.getHeight() - MenuBar.barHeight;
        this.body = new ListPanel(this.width, bodyHeight, this.largeFont);
        addWidget(this.body);

        this.body.setHasFocus(true);
        this.body.setPosition(0, this.contentView.getHeight());

        ((ListPanel)this.body).setItems(new String[] { "", message });

        ((ListPanel)this.body).setImageAt(0, image);
        ((ListPanel)this.body).setStyle(this.replyType);

        // Option width is the widest label + 40, capped at screen width - 20. For example, a
        // 120-pixel label gives 160, which becomes 140 on a 160-pixel screen.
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
            String[] tokens = StringUtil.split(options[i], "¡", false);
            ScrollingItem field;
            if (this.replyType == 0) {
                TextEntry entry = new TextEntry(tokens[0], tokens[1]);
                field = entry;
                entry.setTextWidth(textWidth);
                // The first option starts selected.
                if (i == 0) {
                    field.setSelected(true);
                }
                ((ListPanel)this.body).addRow(field);
            }
            else if (this.replyType == ListPanel.STYLE_IMAGE) {
                ImageTextEntry entry = new ImageTextEntry(tokens[0], tokens[1]);
                field = entry;
                entry.setTextWidth(textWidth);
                if (i == 0) {
                    field.setSelected(true);
                }
                ((ListPanel)this.body).addRow(field);
            }
        }

        getMenuBar().setRightLabel("Gửi");
    }

    /**
     * Any touch stops the countdown. The press point is kept for the tap-tolerance check on
     * release.
     */
    public final void pointerPressed(int x, int y) {
        super.pointerPressed(x, y);

        if (this.countdownActive) {
            this.countdownActive = false;
            getMenuBar().setLeftLabel("Đóng");
        }
        this.lastPointerX = x;
        this.lastPointerY = y;
    }

    /**
     * Routes a release to the focused widget or the menu bar only. On the bar, the left part
     * triggers LEFT_ACTION and the right part triggers CLOSE.
     */
    public final void handlePointer(int x, int y) {
        for (int i = 0; i < getItemCount(); i++) {
            Component sender = getWidget(i);
            if (sender.isFocusable()) {
                if (sender.getBounds().contains(x, y)) {
                    if (sender != getMenuBar()) {
                        getMenuBar().releaseAt(x, y);
                    }
                    if ((sender != this.activeWidget) && ((getMenuBar() == null) || (sender != getMenuBar())))
                        break;
                    if (sender != getMenuBar()) {
                        sender.setHasFocus(true);
                    }
                    if ((getMenuBar() != null) && (sender == getMenuBar())) {
                        if (x < getMenuBar().getLeftEdge()) {
                            sender.translate(x - sender.getOriginX(), y - sender.getOriginY());
                            handleCommand(Commands.LEFT_ACTION);
                        }
                        if (x > ((Displayable) Commands.getDisplay()).getWidth() - getMenuBar().itemCount()) {
                            sender.translate(x - sender.getOriginX(), y - sender.getOriginY());
                            handleCommand(Commands.CLOSE);
                        }
                    } else {
                        sender.translate(x - sender.getOriginX(), y - sender.getOriginY());
                        if ((this.body != null) && (this.body.isActive())) {
                            if (!Settings.tapTolerance) {
                                if (((ListPanel)this.body).containsY(y - sender.getOriginY())) {
                                    handleCommand(Commands.REPLY);
                                }
                            } else if ((Math.abs(x - this.lastPointerX) <= 10) && (Math.abs(y - this.lastPointerY) <= 10))
                            {
                                if (((ListPanel)this.body).containsY(y - sender.getOriginY())) {
                                    handleCommand(Commands.REPLY);
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }

        // Tolerance applies to a single release only.
        Settings.tapTolerance = false;
    }

    /**
     * Any command stops the countdown first.
     */
    public final void handleCommand(int cmd) {
        if (this.countdownActive) {
            this.countdownActive = false;
            getMenuBar().setLeftLabel("Đóng");
        }
        // Closing refreshes the owner, drops the static instance and removes this screen from the
        // screen stack.
        if (cmd == Commands.CLOSE) {
            this.owner.refresh();
            instance = null;
            Commands.getScreens().removeElement(this);
            System.gc();
            return;
        }
        if (cmd == Commands.LEFT_ACTION) {
            // The first left action on a type 8 ad opens reply input once. canReply blocks a
            // second time.
            if ((this.canReply) && (Settings.current != null) && (Settings.current.getType() == 8)) {
                Commands.getCommandBar().addCommand("Trả lời", 0);
                replyText = "";
                this.canReply = false;
                return;
            }
            // Poll and reply ads send the chosen option and reply as pipe-joined fields, then
            // clear the current ad and reply.
            if ((Settings.current != null) && ((Settings.current.getType() == 6) || (Settings.current.getType() == 7) || (Settings.current.getType() == 8))) {
                String choiceText = ((ListPanel) this.body).getReplyText();

                String message = new StringBuffer().append(Settings.current.getId()).append("|").append(Settings.current.getType()).append("|").append(Settings.current.getSource()).append("|").append(Settings.current.getChannel()).append("|").append(Settings.current.getSlot()).append("|").append(choiceText).append("|").append(replyText).toString();


                new StringBuffer().append("ADV: ").append(message).toString();
                try {
                    sendRequest(this, "LAV", (byte) 0, message.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                Settings.current = null;
                replyText = null;

                this.owner.refresh();

                return;
            }
            // busy blocks a second detail request while one is pending.
            if (BaseScreen.busy) {
                return;
            }
        
            // The first time, this requests the detail ("DTL") and logs the view ("LAV") with
            // empty choice and reply fields. Settings.current must be set here.
            if ((this.canReply) && (this.currentAd == null)) {
                BaseScreen.busy = true;
                showLoading();

                String publisher = Settings.current.getCode();
                String body = null;
                String adId = Settings.current.getId();
                String buffer = new StringBuffer().append("19|0|").append(publisher).append("|").append(adId).append("|").append(String.valueOf(Settings.appCode)).append("|").append(Settings.current.getSignature()).toString();

                new StringBuffer().append("get ADV Detail: ").append(buffer).toString();
                try {
                    sendRequest(this, "DTL", (byte) 1, buffer.getBytes("UTF-8"));

                    sendRequest(this, 
                            "LAV", 
                            (byte) 0, 
                            new StringBuffer().append(Settings.current.getId()).append("|").append(Settings.current.getType()).append("|").append(Settings.current.getSource()).append("|").append(Settings.current.getChannel()).append("|").append(Settings.current.getSlot()).append("|").append("").append("|").append("").toString()
                            .getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                this.canReply = false;
                Settings.current = null;
            } else {
                // Once the detail is loaded, clip and more entries are offered only for non-blank
                // URLs.
                updateView();
                if (!this.currentAd.getUrl().trim().equals("")) {
                    addItem(this.clipCommand);
                }
                if (!this.currentAd.getMoreUrl().trim().equals("")) {
                    addItem(this.moreCommand);
                }
                super.handleCommand(cmd);
            }
        }
        if ((cmd == Commands.REPLY) && (this.canReply) && (Settings.current != null) && (Settings.current.getType() == 8)) {
            Commands.getCommandBar().addCommand("Trả lời", 0);
            replyText = "";
            this.canReply = false;
            return;
        }
        // Other commands, and LEFT_ACTION paths that did not return, go to the body.
        this.body.handleCommand(cmd);
    }

    /**
     * The received index selects the body row that gets the image.
     */
    public final void onReceiveImage(String id, byte index, Image image) {
        super.onReceiveImage(id, index, image);
        if ((this.body != null) && (this.body.isFocusable())) {
            ((ListPanel)this.body).setImageAt(index, image);
        }
    }

    /**
     * Replaces the title and body with the detail layout. A fragment that is not a DetailItem
     * keeps the previous ad.
     */
    public final void loadDetail(String messageId, byte messageNo, Attachment fragment) {
        super.loadDetail(messageId, messageNo, fragment);

        removeWidget(this.contentView);
        removeWidget(this.body);

        this.contentView = new TiledBar(this, "Chi tiết", this.width);
        this.contentView.setPosition(0, 0);
        addWidget(this.contentView);
        this.contentView.setSelected(true);

        int bodyHeight = this.height - this.contentView.getHeight() - MenuBar.barHeight;
        this.body = new ListPanel(this.width, bodyHeight, this.largeFont);
        addWidget(this.body);

        this.body.setHasFocus(true);
        this.body.setPosition(0, this.contentView.getHeight());

        String line = "";

        if ((fragment instanceof DetailItem)) {
            this.currentAd = ((DetailItem)fragment);
        }
        line = this.currentAd.getText();
        // Insert a marker character every 15 positions of the original text.
        int length = line.length();
        for (int i = 0; i < length; i += 15) {
            line = new StringBuffer().append(line.substring(0, i)).append('ö').append(line.substring(i)).toString();
        }
        // Title and text are wrapped in markup that StringUtil.tokenize splits into list rows.
        String message = new StringBuffer().append("§ĉ1a4c8b").append(this.currentAd.getTitle()).append('¿').append('ö').append('ĉ').append("666666").append(line).append('ö').append('ç').append('§').append('§').toString();

        line = this.currentAd.getSubject();

        // A subject that starts with "¡" keeps that character ahead of the prefix.
        if (line.indexOf("¡") == 0)
            line = new StringBuffer().append("¡ĉ000000").append(line.substring(1)).toString();
        else {
            line = new StringBuffer().append("ĉ000000").append(line).toString();
        }
        Vector stockList = new Vector();
        try {
            stockList = StringUtil.tokenize(new StringBuffer().append(message).append(line).toString());
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return;
        }

        String[] newRows = new String[stockList.size()];
        for (int i = 0; i < stockList.size(); i++) {
            newRows[i] = ((String)stockList.elementAt(i));
        }
        ((ListPanel)this.body).setItems(newRows);
        getMenuBar().setRightLabel("Menu");
        // Clearing busy allows new requests.
        BaseScreen.busy = false;

        finishLoading();
    }

    public final void resize(int newWidth) {
        super.resize(newWidth);

        this.body.resize(newWidth);
    }

    /**
     * A countdown of zero or less disables auto-close at once; otherwise the label shows the
     * seconds left.
     */
    public final void startCountdown() {
        this.countdown = defaultCountdown;
        if (this.countdown <= 0) {
            getMenuBar().setLeftLabel("Đóng");
            this.countdownActive = false;
        }
        else if (this.countdownActive) {
            getMenuBar().setLeftLabel(new StringBuffer().append("Đóng (").append(this.countdown).append("s)").toString());
        }
        refresh();
    }

    /**
     * Counts down in 1000 ms steps and, on reaching 0, closes just like CLOSE. The step only fires
     * once the total falls below zero: ten 100 ms ticks leave 0, and the eleventh fires.
     */
    public final void tick(int ms) {
        super.tick(ms);
        if (this.countdownActive) {
            this.tickMs -= ms;
            if (this.tickMs < 0) {
                this.tickMs = 1000;
                this.countdown -= 1;
                if (this.countdown == 0) {
                    this.owner.refresh();
                    instance = null;
                    Commands.getScreens().removeElement(this);
                    System.gc();
                } else {
                    getMenuBar().setLeftLabel(new StringBuffer().append("Đóng (").append(this.countdown).append("s)").toString());
                }
            }
        }
    }

    public final void commandAction(MenuEntry command) {
        super.commandAction(command);

        if (command.getItem() == this.clipCommand)
            try {
                ((MIDlet) SMS.getMidlet()).platformRequest(this.currentAd.getUrl());
            } catch (ConnectionNotFoundException e) {
                e.printStackTrace();
            }
        else if (command.getItem() == this.moreCommand)
            try {
                ((MIDlet) SMS.getMidlet()).platformRequest(this.currentAd.getMoreUrl());
            } catch (ConnectionNotFoundException e) {
                e.printStackTrace();
            }
    }

    /**
     * The reply is stored statically. For type 8 ads, the body redraws with the ad text followed
     * by the reply.
     */
    public final void setReplyText(String reply) {
        super.setReplyText(reply);

        replyText = reply;

        if ((Settings.current != null) && (Settings.current.getType() == 8)) {
            String message = new StringBuffer().append("ĉ666666").append(Settings.current.getText()).append('ç').append('ĉ').append("000000").append(reply).toString();

            ((ListPanel)this.body).setItems(new String[] { message });
        }
    }
}
