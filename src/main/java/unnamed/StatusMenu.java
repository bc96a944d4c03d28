/*
 * Dialog for changing presence: a choice among three labels (item 1) and a message field (item
 * 20). onItemChanged maps the chosen label to a status code (0 online, 2 busy, 12 hidden) and
 * removes or re-adds the message field. onCommand sends the status through the chat session and
 * returns to the "Yahoo!" tab, removing the "Status" tab; cancel returns without sending.
 */
package unnamed;

public final class StatusMenu extends Dialog {
    private String[] statusLabels = new String[]{"Đang online", "Đang bận", "Ẩn với mọi người"};
    private int statusCode;

    public StatusMenu(TabBar tabBar, String status, String statusMessage) {
        super("Status", tabBar);
        int[] array = new int[]{0, 2, 12, 99};
        addCommand("Đồng ý", 1);
        addCommand("Hủy", 2);
        setRightCommand("Xóa", 3);
        // Subtraction binds before the shift, so each form is centred across the screen: width 240
        // gives x = (240 - 125) >> 1 = 57.
        if (Config.sessionLimit == 0) {

            setFormBounds(ChatMidlet.getInstance().screen.getWidth() - 125 >> 1, 100, 125, 200);
        } else if (Config.sessionLimit == 1) {
            setFormBounds((ChatMidlet.getInstance().screen.getWidth() - 125 >> 1), 60, 125, 128);
        } else {
            setFormBounds((ChatMidlet.getInstance().screen.getWidth() - 112) >> 1, 60, 112, 84);

        }

        addChoice("Trạng thái", 1, statusLabels);
        addField("Thông báo", 20);
        ChoiceList stringListItem = (ChoiceItem) this.form.getItem(1);
        // Steps the choice until it shows the given status, so status must be one of the three
        // labels.
        while (!stringListItem.getSelected().equals(status)) {
            stringListItem.moveSelection(false);
        }
        if (statusMessage != null && statusMessage.length() > 0) {
            ((InputField2) this.form.getItem(20)).setText(statusMessage);
        }
        // Applies the same removeItem(20) that onItemChanged does when the hidden status is chosen.
        if (status != null && status.equals("Ẩn với mọi người")) {
            this.form.removeItem(20);
        }
    }

    public final void onCommand(int command) {
        switch (command) {
            case 1: {
                // Hidden sends an empty message and clears the stored username.
                if (this.statusCode == 12) {
                    this.chat.session.setStatus("", this.statusCode);
                    this.chat.username = "";
                } else {
                    InputField2 inputField = (InputField2) this.form.getItem(20);
                    // An empty message or busy keeps the chosen code; online with text is sent as
                    // 99, so online with "hi" gives setStatus("hi", 99) and busy with "hi" gives
                    // setStatus("hi", 2).
                    if (inputField.getText().length() <= 0 || this.statusCode == 2) {
                        this.chat.session.setStatus(inputField.getText(), this.statusCode);
                    } else {



                        this.chat.session.setStatus(inputField.getText(), 99);
                    }
                    this.chat.username = inputField.getText();
                }

                this.tabs.setCurrent(this.tabs.findByName("Yahoo!"));
                this.tabs.removeByName("Status");
                break;
            }
            case 2: {


                this.tabs.setCurrent(this.tabs.findByName("Yahoo!"));
                this.tabs.removeByName("Status");
                break;
            }

            case 3: {
                // "Xóa" is passed to the dialog as a clear key.
                this.handleKey(KeyCodes.keyClear);
                break;
            }
        }
    }

    public final void onItemChanged(ChoiceList item) {
        super.onItemChanged(item);
        if (item.getSelected().equals("Ẩn với mọi người")) {
            this.statusCode = 12;
            // Hidden status takes no message, so the field is removed; choosing another status
            // re-adds it below when it is missing.
            this.form.removeItem(20);
            return;
        }
        if (item.getSelected().equals("Đang online")) {
            this.statusCode = 0;
        } else if (item.getSelected().equals("Đang bận")) {
            this.statusCode = 2;
        }
        if (this.form.getItem(20) == null) {
            this.addField("Thông báo", 20);
        }
    }
}
