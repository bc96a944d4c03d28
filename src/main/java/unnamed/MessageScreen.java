/*
 * Shows one Message as a scrolling list: showMessage stores the message, marks up sender, content
 * and body with colour codes, splits the result on '¡' into list lines and reveals the list.
 * setupButtons adds send and reply commands from the message's option flags, and clip and web
 * commands for a MediaAd with non-blank URLs. onSelect dispatches those commands against the
 * message that showMessage stored, handing the rest to ListScreen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

import sms.ScreenManager;
import sms.SMS;

public final class MessageScreen extends ListScreen {

    private SelectItem sendButton = new SelectItem("Gửi tặng");
    private SelectItem replyButton = new SelectItem("Trả lời");
    private SelectItem downloadButton = new SelectItem("Tải game");
    private SelectItem clipButton = new SelectItem("Xem Clip");
    private SelectItem webButton = new SelectItem("Xem thêm");

    public MessageScreen(MainScreen mainScreen, String title, byte type) {
        super(mainScreen, title);
        this.type = type;
        // The list fills the space between the title bar and the taskbar.
        list = new ItemList(getWidth(), getHeight() - titleBar.getHeight() - TaskbarMenu.barHeight, secondaryFont);
        list.setPosition(0, titleBar.getHeight());
        addChild(list);
        // Stays hidden until showMessage has given it items.
        list.setVisible(false);
        // The detail's texts are dark (type 20: white), so they are drawn on white (type 20: dark).
        list.setBackgroundColor(type == 20 ? 0x181818 : 0xffffff);
    }


    public final ItemList getMenu() {
        return list;
    }

    public final void onSelect(CommandEvent commandEvent) {
        if (commandEvent.getCommand() == backButton) {
            this.closeScreen();
        } else if (commandEvent.getCommand() == this.closeButton) {
            // Opened from a MediaListScreen, close also closes that parent and takes this screen
            // off the screen stack; otherwise it closes just this screen.
            if (this.parent instanceof MediaListScreen) {
                ((MediaListScreen) this.parent).closeScreen();
                ScreenManager.getScreenStack().removeElement(this);
            } else {
                this.closeScreen();
            }
        } else if (commandEvent.getCommand() == this.downloadButton) {
            MessageScreen messageScreen = this;
            // Kind 1 messages go through LogSendThread; other kinds open their link with the
            // platform, and an empty link does nothing.
            if (message.getKind() == 1) {
                new LogSendThread(this, messageScreen).start();
            } else if (!message.getLink().equals("")) {
                try {
                    ((MIDlet) SMS.getInstance()).platformRequest(message.getLink());
                    return;
                } catch (ConnectionNotFoundException connectionNotFoundException) {
                    connectionNotFoundException.printStackTrace();
                }
            }
        } else if (commandEvent.getCommand() == this.sendButton) {
            // Send and reply both store the message as the current contact and clear the phone
            // box; send shows the phone box, reply shows the content box.
            ScreenManager.contact = message;
            ScreenManager.altPhoneBox.setString("");
            ScreenManager.getDisplay().setCurrent(ScreenManager.altPhoneBox);
        } else if (commandEvent.getCommand() == this.replyButton) {
            ScreenManager.contact = message;
            ScreenManager.altPhoneBox.setString("");
            ScreenManager.getInstance().showContentBox();
        } else if (commandEvent.getCommand() == this.clipButton) {
            // Only a MediaAd carries clip and web URLs; for other messages these commands do
            // nothing.
            if (this.message instanceof MediaAd) {
                try {
                    String string = "ADV clip: " + ((MediaAd) message).getClipUrl();
                    ((MIDlet) SMS.getInstance()).platformRequest(((MediaAd) message).getClipUrl());
                } catch (ConnectionNotFoundException connectionNotFoundException) {
                    connectionNotFoundException.printStackTrace();
                }
            }
        } else if (commandEvent.getCommand() == this.webButton) {
            if (message instanceof MediaAd) {
                try {
                    String string = "WEB clip: " + ((MediaAd) message).getWebUrl();
                    ((MIDlet) SMS.getInstance()).platformRequest(((MediaAd) message).getWebUrl());
                } catch (ConnectionNotFoundException connectionNotFoundException) {
                    connectionNotFoundException.printStackTrace();
                }
            }
        } else {
            // Commands not handled here, such as the list's own, go to ListScreen.
            super.onSelect(commandEvent);

        }
    }

    protected final void onBackKey() {
        closeScreen();
    }

    public final void onRawMessage(String name, byte b, byte[] data) {
        super.onRawMessage(name, b, data);
    }



    public final void showMessage(Message message) {
        this.message = message;

        String content = message.getContent();
        int length = content.length();
        // insert a '\u00f6' mark at intervals of 15 characters
        for (int i = 0; i < length; i += 15) {
            content = new StringBuffer().append(content.substring(0, i)).append('\u00f6').append(content.substring(i)).toString();
        }

        String author = new StringBuffer().append("\u00A7\u01091a4c8b").append(message.getSender()).append('\u00BF').append('\u00f6').append('\u0109').append("666666").append(content).append('\u00f6').append('\u00e7').append('\u00a7').append('\u00a7').toString();
        String body = message.getBody();
        if (body.indexOf("\u00A1") == 0) {
            if (this.type == 20) {
                body = new StringBuffer().append("\u00A1").append("\u0109").append("ffffff").append(body.substring(1)).toString();
            } else {
                body = new StringBuffer().append("\u00A1").append("\u0109").append("000000").append(body.substring(1)).toString();
            }
        } else {
            if (this.type == 20) {
                body = new StringBuffer().append("\u0109").append("ffffff").append(body).toString();
            } else {
                body = new StringBuffer().append("\u0109").append("000000").append(body).toString();
            }
            body = new StringBuffer().append("\u0109").append("000000").append(body).toString();
        }


        Vector messageVector;
        try {
            // The marked-up author block and body are joined and split on '¡', one list line per
            // token.
            messageVector = MessageParser.splitTokens(new StringBuffer().append(author).append(body).toString());
        } catch (IndexOutOfBoundsException exception) {

            exception.printStackTrace();
            MainScreen.busy = false;
            return;
        }


        String[] strings = new String[messageVector.size()];
        for (int i = 0; i < messageVector.size(); ++i) {
            strings[i] = (String) messageVector.elementAt(i);
        }
        // busy is cleared once the message has split; a split failure clears it and returns
        // first.
        MainScreen.busy = false;

        list.setItems(strings);
        if (message.getImage() != null) {
            // An attached image becomes the first list line.
            list.placeItem(new ImageLine(message.getImage(), 0), 0);
        }
        list.setFocused(true);
        list.setVisible(true);
    }


    protected final void setupButtons() {
        super.setupButtons();
        closeMenu();
        try {
            String options = "Option:" + message.getOptions();
            // Option flags are '¡'-separated: field 1 equal to "1" enables send and field 2
            // enables reply; field 0 is not read.
            String[] optionStrings = MessageParser.split(message.getOptions(), "¡", false);
            if (optionStrings[1].equals("1")) {
                showCommandMenu(sendButton);
            }
            if (optionStrings[2].equals("1")) {
                showCommandMenu(replyButton);
            }
        } catch (NullPointerException nullPointerException) {
        } catch (IndexOutOfBoundsException indexOutOfBoundsException) {
        }
        if (this.message instanceof MediaAd) {
            String txtClip = "Clip:" + ((MediaAd) message).getClipUrl().trim();
            // Clip and web commands appear only when the URL is not blank after trimming.
            if (!((MediaAd) message).getClipUrl().trim().equals("")) {
                showCommandMenu(clipButton);
            }
            String txtWeb = "Web:" + ((MediaAd) message).getWebUrl().trim();
            if (!((MediaAd) message).getWebUrl().trim().equals("")) {
                showCommandMenu(webButton);
            }
        }

    }
}
