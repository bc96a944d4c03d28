/*
 * Runs one conversation tab. The constructor builds the command menu, message box, text input and
 * header views, and sizes them for the layout chosen by Config.sessionLimit. Later, setTitle and
 * setAvatar move the message box once a title or picture is known. Received text goes through
 * receiveMessage and typed text through the send command; both pass through showMessage, which
 * shades runs of messages by sender. A "-" in the id marks a room, and onCommand and
 * onInviteResult use it to invite members, start a room or leave one on close. The language
 * setting and room counter are static, so they are shared by every screen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.AppConfig;

public final class ChatScreen extends Dialog {

    /**
     * Indexed by inputMode: 0 for Vietnamese input off, 1 for on.
     */
    private static final String[] toggleLabels = new String[]{"Tiếng Việt: Tắt", "Tiếng Việt: Bật"};
    /**
     * Stays -1 until the first screen is built, then holds 0 or 1 for all chat screens, so a
     * toggle on one screen carries over to screens opened later.
     */
    private static int inputMode = -1;
    /**
     * Suffix for room ids made in onInviteResult; it is incremented after each use so ids within
     * one run differ.
     */
    private static int roomCounter = 0;
    public String title;
    /**
     * Selector opened from a room to invite more people into it; onInviteResult tells it apart
     * from inviteCommand by identity.
     */
    private MemberSelector sendCommand;
    /**
     * Selector opened from a one-to-one chat, preselected with the contact; its result starts a
     * new room.
     */
    private MemberSelector inviteCommand;
    private String contactName;
    private MessageBox chatBox;
    private BaseMenu statusView;
    private TextInputField inputBox;
    private BaseMenu historyView;
    private BaseMenu avatarView;
    private String nickname;
    private Image avatarImage;
    /**
     * Starts empty, so the first named sender always flips colorIndex.
     */
    private String lastSender;
    /**
     * Flips between the text color and an 80-step blend of the background each time the sender
     * changes.
     */
    private int colorIndex;
    /**
     * Language toggle entry, relabelled in place by command 11.
     */
    private TreeNode menuItem;

    public ChatScreen(String name, TabBar tabs) {
        super(name, tabs);
        this.contactName = name;
        // On the first screen built, the mode is 1 if autoLogin is set and 0 otherwise; later
        // screens keep whatever the last toggle left.
        if(inputMode < 0) {
            inputMode = ChatMidlet.getInstance().autoLogin?1:0;
        }

        this.addCommand("Gửi", 1);
        this.addCommand("Hình biểu cảm", 3);
        this.addCommand("Ký tự đặc biệt", 4);
        this.addCommand("Buzz", 6);
        this.addCommand("Mời chat nhóm", 10);
        this.addCommand("Check Online", 12);
        if(this.menuItem == null) {
            this.menuItem = this.addCommand(toggleLabels[inputMode], 11);
        }

        this.addCommand("Đóng", 2);
        this.setRightCommand("Xóa", 9);
        this.chatBox = new MessageBox("chatbox");
        this.avatarImage = ChatMidlet.getInstance().uiManager.contactsScreen.getContacts().getItemImage(name);
        // With sessionLimit 0 and an avatar, offset is 30, so the box starts at contentTop+38 and
        // is contentHeight-78 tall; without an avatar it is contentTop+8 and contentHeight-48.
        if(Config.sessionLimit == 0) {
            int offset = this.avatarImage == null?0:30;
            this.chatBox.setBounds(4, ChatMidlet.getInstance().screen.getContentTop() + 4 + offset + 4, ChatMidlet.getInstance().screen.getContentWidth() - 8, ChatMidlet.getInstance().screen.getContentHeight() - 8 - 30 - offset - 10);
        } else {
            // Here an avatar gives offset 22: the box starts at contentTop+24 and is
            // contentHeight-54 tall.
            int offset = this.avatarImage == null?0:22;
            this.chatBox.setBounds(2, ChatMidlet.getInstance().screen.getContentTop() + 2 + offset, ChatMidlet.getInstance().screen.getContentWidth() - 4, ChatMidlet.getInstance().screen.getContentHeight() - 30 - 2 - offset);
        }

        this.chatBox.show();
        this.chatBox.scrollToEnd();
        this.inputBox = new ChatTextField(this, "txtBox");
        this.inputBox.setVietnamese(inputMode == 1);
        this.inputBox.setText("");
        this.inputBox.show();
        this.inputBox.setTheme(ChatMidlet.getInstance().screen);
        // The 26-pixel input sits 30 pixels above the content bottom, which is the 30 that both
        // message-box heights reserve.
        this.inputBox.setBounds(2, ChatMidlet.getInstance().screen.getContentBottom() - 30, ChatMidlet.getInstance().screen.getWidth() - 4, 26);
        this.addComponent(this.inputBox);
        this.addComponent(this.chatBox);
        this.historyView = new ClientInfoPanel();
        this.avatarView = new DelegatingItem(this, "avatar", 200);
        this.nickname = "";
        this.statusView = new ScrollingTextItem(this, "status", 2001);
        // The top-right avatar frame and the info panel are added only in layout 0.
        if(Config.sessionLimit == 0) {
            this.addComponent(this.avatarView);
            this.avatarView.setBounds(ChatMidlet.getInstance().screen.getWidth() - HudRenderer.avatarSize - 3, 2, HudRenderer.avatarSize, HudRenderer.avatarSize);
            this.avatarView.show();
            this.addComponent(this.historyView);
        }

        String nick = this.chat.uiManager.contactsScreen.getContacts().getDisplayName(name);
        this.nickname = nick;
        // The starting color depends on whether the chat is with one's own id; showMessage flips
        // it as soon as the first named sender arrives.
        if(name.equals(this.chat.session.getProfile().id)) {
            this.colorIndex = ChatMidlet.getInstance().screen.getTextColor();
        } else {
            this.colorIndex = ColorHelper.blend(ChatMidlet.getInstance().screen.getBackColor(), 80);
        }

        this.lastSender = "";
        // Group chat rooms carry a "-" in their id
        if(name.indexOf("-") > 0) {
            this.chat.uiManager.groupRooms.addElement(this.contactName);
        }

    }

    /**
     * A room id such as "alice-room_0" becomes "Nhóm: alice", the part before the first dash. An
     * empty text changes only the stored title.
     */
    public final void setTitle(String text) {
        int dash;
        if((dash = text.indexOf("-")) >= 0) {
            text = "Nhóm: " + text.substring(0, dash);
        }

        this.title = text;
        if(this.title.length() > 0) {
            if(Config.sessionLimit == 0) {
                this.statusView.setBounds(5, 52, ChatMidlet.getInstance().screen.getContentWidth() - 10, this.avatarImage == null?18:30);
            } else {
                // With an avatar the header is avatarSize+2 tall, and the message box starts 2
                // pixels below it.
                int height = this.avatarImage == null?16:HudRenderer.avatarSize + 2;
                this.statusView.setBounds(0, ChatMidlet.getInstance().screen.getContentTop(), ChatMidlet.getInstance().screen.getWidth(), height);
                this.statusView.show();
                this.addComponent(this.statusView);
                this.chatBox.setBounds(2, ChatMidlet.getInstance().screen.getContentTop() + 2 + height + 2, ChatMidlet.getInstance().screen.getContentWidth() - 4, ChatMidlet.getInstance().screen.getContentHeight() - 4 - 30 - height - 2);
                // This layout is complete; the lines below place the status view and chat box
                // for sessionLimit 0.
                return;
            }

            this.statusView.show();
            this.addComponent(this.statusView);
            if(this.avatarImage != null) {
                // setAvatar places the message box below an avatar-height header.
                this.setAvatar(this.avatarImage);
            } else {
                // Without an avatar, the 18-pixel status line pushes the box to contentTop+26 and
                // shrinks it to contentHeight-66.
                this.chatBox.setBounds(4, ChatMidlet.getInstance().screen.getContentTop() + 4 + 18 + 4, ChatMidlet.getInstance().screen.getContentWidth() - 8, ChatMidlet.getInstance().screen.getContentHeight() - 8 - 30 - 18 - 10);
            }

        }
    }

    /**
     * Stores the picture and uses the 4-pixel-margin layout whatever sessionLimit is: the box top
     * becomes contentTop+8+avatarSize+2 and its height contentHeight-48-(avatarSize+2).
     */
    public final void setAvatar(Image image) {
        this.avatarImage = image;
        int height = HudRenderer.avatarSize + 2;
        this.chatBox.setBounds(4, ChatMidlet.getInstance().screen.getContentTop() + 4 + height + 4, ChatMidlet.getInstance().screen.getContentWidth() - 8, ChatMidlet.getInstance().screen.getContentHeight() - 8 - 30 - height - 10);
    }

    public final void setNickname(String nick) {
        this.nickname = nick;
    }

    /**
     * Draws the header inside the avatarView bounds: the chat's avatar, a frame, a status icon,
     * then the profile name with status text and the username on two lines.
     */
    public final void paint(Graphics g) {
        if(this.chat.avatar != null) {
            g.drawImage(this.chat.avatar, this.avatarView.getX(), this.avatarView.getY(), 0);
        }

        // White frame around the avatar area, drawn even when no avatar image is set.
        g.setColor(16777215);
        g.drawRect(this.avatarView.getX(), this.avatarView.getY(), this.avatarView.getWidth(), this.avatarView.getHeight());
        Image statusIcon = this.chat.availableIcon;
        // Status 2 draws busyIcon and 12 draws invisibleIcon; any other status keeps availableIcon.
        if(this.chat.session.getStatus() == 2) {
            statusIcon = this.chat.busyIcon;
        } else if(this.chat.session.getStatus() == 12) {
            statusIcon = this.chat.invisibleIcon;
        }

        g.drawImage(statusIcon, 5, this.avatarView.getY() + 5, 6);
        // Clips the text to the band left of the avatar so long names do not run under it.
        g.setClip(3, 3, ChatMidlet.getInstance().screen.getWidth() - HudRenderer.avatarSize - 5, HudRenderer.avatarSize + 5);
        this.chat.screen.getTitleFont().drawString(g, this.chat.session.getProfile().displayName + " " + this.chat.session.getProfile().statusText, 5 + this.chat.availableIcon.getWidth() + 5, this.avatarView.getY() + 7, 6);
        this.chat.screen.getTextFont().drawString(g, this.chat.username, 5 + this.chat.availableIcon.getWidth() + 5, this.avatarView.getY() + 7 + this.chat.screen.getTitleFont().getHeight() + 2, 6);
        // Restores a full-screen clip so drawing after this call is not cut to the header band.
        g.setClip(0, 0, ChatMidlet.getInstance().screen.getWidth(), ChatMidlet.getInstance().screen.getHeight());
    }

    /**
     * For example, lastSender "" and colorIndex at the blend: a message from "alice" switches to
     * the text color, her next lines keep it, and a line from "bob" switches back.
     */
    private void showMessage(String sender, String text) {
        if(sender.length() > 0) {
            // Alternate colors whenever the sender changes
            if(!sender.equals(this.lastSender)) {
                if(this.colorIndex == ChatMidlet.getInstance().screen.getTextColor()) {
                    this.colorIndex = ColorHelper.blend(ChatMidlet.getInstance().screen.getBackColor(), 80);
                } else {
                    this.colorIndex = ChatMidlet.getInstance().screen.getTextColor();
                }

                this.lastSender = sender;
            }

            this.chatBox.addMessage(sender, text, this.colorIndex);
        } else {
            // Lines with no sender always use the text color and leave the alternation state
            // untouched.
            this.chatBox.addMessage(sender, text, ChatMidlet.getInstance().screen.getTextColor());
        }

    }

    public final void receiveMessage(String sender, String text) {
        // Only an exact "<ding>", in any case, buzzes: it vibrates and is shown as "BUZZ!!"
        // instead.
        if(text.length() == 6 && text.toLowerCase().equals("<ding>")) {
            this.chat.vibrateAlert();
            text = "BUZZ!!";
        }

        this.showMessage(sender, text);
        this.chatBox.scrollToEnd();
    }

    public final void onCommand(int action) {
        switch(action) {
        // An empty input sends nothing. Otherwise the text is sent, echoed under one's own id, and
        // the input is cleared.
        case 1:
            if(this.inputBox.getText().length() > 0) {
                this.chat.sendMessage(this.contactName, this.inputBox.getText());
                this.showMessage(this.chat.session.getProfile().id, this.inputBox.getText());
                this.inputBox.setText("");
                this.chatBox.scrollToEnd();
            }
            break;
        // Goes back to the "Yahoo!" tab before removing this one. For rooms it also drops the id
        // from groupRooms and leaves the conference.
        case 2:
            this.tabs.setCurrent(this.tabs.findByName("Yahoo!"));
            this.tabs.removeByName(this.getName());
            if(this.dialogName.indexOf("-") >= 0) {
                this.chat.uiManager.groupRooms.removeElement(this.contactName);
                this.chat.session.leaveConference(this.contactName);
            }
            break;
        case 3:
            this.inputBox.showEmoticons();
            break;
        case 4:
            this.inputBox.showSymbols();
            break;
        case 5:
            break;
        // The local echo bypasses showMessage, so it uses the plain text color and does not
        // disturb the sender alternation.
        case 6:
            this.chat.sendMessage(this.contactName, "<ding>");
            this.chat.vibrateAlert();
            this.chatBox.addMessage(this.chat.session.getProfile().id, "BUZZ!!!", ChatMidlet.getInstance().screen.getTextColor());
            this.chatBox.scrollToEnd();
            break;
        // Sends the clear key to the input box.
        case 9:
            this.inputBox.handleKeyPress(KeyCodes.keyClear);
            break;
        case 10:
            // Inside a room, invites go to that room; from a one-to-one chat, the selector starts
            // with the contact already chosen.
            if(this.contactName.indexOf("-") > 0) {
                this.sendCommand = new MemberSelector(this.tabs, this);
                this.tabs.addItem(this.sendCommand);
                this.tabs.setCurrent(this.sendCommand);
            } else {
                this.inviteCommand = new MemberSelector(this.tabs, this);
                Vector members;
                (members = new Vector()).addElement(this.contactName);
                this.inviteCommand.setSelected(members);
                this.tabs.addItem(this.inviteCommand);
                this.tabs.setCurrent(this.inviteCommand);
            }
            break;
        case 11:
            // Flips the shared mode, renames the menu entry and switches the input box to match.
            if(this.inputBox.isVietnamese()) {
                inputMode = 0;
                this.menuItem.name = toggleLabels[inputMode];
                this.inputBox.setVietnamese(false);
            } else {
                inputMode = 1;
                this.menuItem.name = toggleLabels[inputMode];
                this.inputBox.setVietnamese(true);
            }
            break;
        case 12:
            this.chat.session.checkOnline(this.contactName);
            break;
        case 13:
            // Fills the input with the configured phone number, replacing any typed text.
            this.inputBox.setText(AppConfig.phoneNumber);
            break;
        default:
            break;
        }

    }

    /**
     * Called with the selector that finished. Always returns true, whichever selector is given.
     */
    public final boolean onInviteResult(Object source) {
        String room;
        if(source == this.sendCommand) {
            Vector members = ((MemberSelector)source).getSelected();
            ChatScreen screen = this;
            // An exception stops the rest of the invitations and is dropped without notice.
            try {
                for(int i = 0; i < members.size(); ++i) {
                    screen.chat.session.inviteToConference((String)members.elementAt(i), "", screen.contactName);
                }
            } catch (Exception ex) {
            }
        } else if(source == this.inviteCommand) {
            // For own id "bob" and counter 0, the room is "bob-room_0" and the counter becomes 1.
            room = this.chat.session.getProfile().id + "-room_" + roomCounter;
            ++roomCounter;
            this.chat.session.createConference(this.chat.session.getProfile().id, this.chat.session.getProfile().id, "Mời bạn tham gia chat nhóm", ((MemberSelector)source).getSelected(), room);
            // Closes this one-to-one tab, then opens the new room under its id.
            this.tabs.removeByName(this.dialogName);
            this.chat.uiManager.openChat(room, room);
        }

        return true;
    }

    public final String getTitle() {
        // Room dialogs return the title built by setTitle; others use the inherited title.
        return this.dialogName.indexOf("-") >= 0?this.title:super.getTitle();
    }

    /**
     * Static accessor that gives package code the nickname of a given screen.
     */
    static String getNickname(ChatScreen screen) {
        return screen.nickname;
    }

    static Image getAvatarImage(ChatScreen screen) {
        return screen.avatarImage;
    }

}
