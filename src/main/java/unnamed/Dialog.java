package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A tab of the chat module (the login page, the contact list, a chat, a settings page). It holds
 * its child components, an optional form of rows, a left menu of commands and one right command,
 * and at most one popup. TabBar shows it, gives it keys and ticks, and paints it with paintTab.
 */
public abstract class Dialog {
    protected final ChatMidlet chat;
    protected final TabBar tabs;
    protected final String dialogName;
    /** The rows, created by setFormBounds or the first row added. */
    protected FormPane form;
    private final Vector children = new Vector();
    private final Vector commands = new Vector();
    private TreeNode rightCommand;
    private PopupBase popup;
    /** A picker opened over the tab; it takes every key until it closes. */
    private BaseMenu overlay;
    private boolean active;
    boolean unread;
    /** The open menu level, or null; parentMenu is the level it was opened from. */
    private Vector openMenu;
    private Vector parentMenu;
    private int menuIndex;
    private int parentIndex;

    public Dialog(String name, TabBar tabBar) {
        this.chat = ChatMidlet.getInstance();
        this.tabs = tabBar;
        this.dialogName = name;
    }

    public final String getName() {
        return dialogName;
    }

    public String getTitle() {
        return dialogName;
    }

    public void onShow() {
        active = true;
        unread = false;
    }

    public void onHide() {
        active = false;
    }

    /** True while this is the tab shown. */
    public final boolean isActive() {
        return active;
    }

    public final boolean hasUnread() {
        return unread;
    }

    /* ---- menus ---- */

    /** Adds a command to the left menu and returns it, so submenu commands can be added to it. */
    public final TreeNode addCommand(String label, int id) {
        TreeNode node = new TreeNode(label, id);
        commands.addElement(node);
        return node;
    }

    /** The left soft key runs this one command directly instead of opening a menu. */
    public final void setLeftCommand(String label, int id) {
        commands.removeAllElements();
        addCommand(label, id);
    }

    public final void setRightCommand(String label, int id) {
        rightCommand = new TreeNode(label, id);
    }

    /** Called with the id of the command chosen from the menu or with a soft key. */
    public void onCommand(int id) {
    }

    /* ---- children and form ---- */

    /**
     * Adds a list of the buddies, each with a check box, all unchecked, filling the tab.
     */
    protected final StatusGroupedList addContactPicker(String name) {
        StatusGroupedList list = new ContactListView(null, name);
        list.copyFrom(chat.uiManager.contactsScreen.getContacts());
        list.setMultiSelect(true);
        list.uncheckAll();
        list.setBounds(0, chat.screen.getContentTop() + 2, chat.screen.getWidth(), chat.screen.getContentHeight() - 4);
        list.show();
        addComponent(list);
        return list;
    }

    public final void addComponent(BaseMenu child) {
        children.addElement(child);
    }

    /** Shows a picker over the tab. */
    public final void openOverlay(BaseMenu picker) {
        overlay = picker;
    }

    /** Places the form of rows. */
    public final void setFormBounds(int x, int y, int w, int h) {
        if (form == null) {
            form = new FormPane(this);
            form.show();
        }
        form.setBounds(x, y, w, h);
    }

    private void ensureForm() {
        if (form == null) {
            setFormBounds(0, chat.screen.getContentTop(), chat.screen.getWidth(), chat.screen.getContentHeight());
        }
    }

    public final InputField2 addField(String label, int id) {
        ensureForm();
        InputField2 field = new InputField2(id, form, label);
        form.addItem(field);
        return field;
    }

    public final OptionItem addCheckBox(String label, int id) {
        ensureForm();
        CheckItem box = new CheckItem(id, form, label);
        form.addItem(box);
        return box;
    }

    public final ChoiceList addChoice(String label, int id, String[] values) {
        ensureForm();
        ChoiceItem choice = new ChoiceItem(id, form, label, values);
        form.addItem(choice);
        return choice;
    }

    /** Called when a choice row changes its value. */
    public void onItemChanged(ChoiceList item) {
    }

    /* ---- popups ---- */

    public final void showDialog(PopupBase p) {
        popup = p;
    }

    public final void hideDialog() {
        popup = null;
    }

    public final PopupBase getPopup() {
        return popup;
    }

    /* ---- keys, time, painting ---- */

    /**
     * The popup, an open menu or a picker take every key. Otherwise the soft keys open the menu
     * or run the right command, and other keys go to the children (last added first) and then
     * to the form. Returns false when nothing used the key, so TabBar may switch tabs.
     */
    public boolean handleKey(int key) {
        if (popup != null) {
            popup.handleKey(key);
            return true;
        }
        if (openMenu != null) {
            handleMenuKey(key);
            return true;
        }
        if (overlay != null) {
            if (overlay.isActive()) {
                overlay.handleKey(key);
                return true;
            }
            overlay = null;
        }
        if (key == KeyCodes.keySoftLeft && commands.size() > 0) {
            if (commands.size() == 1) {
                onCommand(((TreeNode) commands.elementAt(0)).id);
            } else {
                openMenu = commands;
                parentMenu = null;
                menuIndex = 0;
            }
            return true;
        }
        if (key == KeyCodes.keySoftRight && rightCommand != null) {
            onCommand(rightCommand.id);
            return true;
        }
        for (int i = children.size() - 1; i >= 0; i--) {
            if (((BaseMenu) children.elementAt(i)).handleKey(key)) {
                return true;
            }
        }
        return form != null && form.handleKey(key);
    }

    private void handleMenuKey(int key) {
        if (key == KeyCodes.keyUp) {
            menuIndex = (menuIndex + openMenu.size() - 1) % openMenu.size();
        } else if (key == KeyCodes.keyDown) {
            menuIndex = (menuIndex + 1) % openMenu.size();
        } else if (key == KeyCodes.keySoftLeft || key == KeyCodes.keyFire || key == KeyCodes.keyRight) {
            TreeNode node = (TreeNode) openMenu.elementAt(menuIndex);
            if (node.children.size() > 0) {
                parentMenu = openMenu;
                parentIndex = menuIndex;
                openMenu = node.children;
                menuIndex = 0;
            } else {
                openMenu = null;
                onCommand(node.id);
            }
        } else if (key == KeyCodes.keySoftRight || key == KeyCodes.keyLeft) {
            if (parentMenu != null) {
                openMenu = parentMenu;
                menuIndex = parentIndex;
                parentMenu = null;
            } else {
                openMenu = null;
            }
        }
    }

    public void tick(long time) {
        for (int i = 0; i < children.size(); i++) {
            ((BaseMenu) children.elementAt(i)).tick(time);
        }
        if (form != null) {
            form.tick(time);
        }
        if (overlay != null) {
            overlay.tick(time);
        }
    }

    /**
     * The header drawing of a tab; subclasses draw their header through a child that calls it.
     */
    public void paint(Graphics g) {
    }

    /** Paints the tab body below the tab row: children, form, soft keys, then menu and popup. */
    public final void paintTab(Graphics g) {
        ThemeColors screen = chat.screen;
        int w = screen.getWidth();
        int top = screen.getContentTop();
        g.setColor(screen.getBackgroundColor());
        g.fillRect(0, top, w, screen.getContentBottom() - top);
        for (int i = 0; i < children.size(); i++) {
            ((BaseMenu) children.elementAt(i)).paint(g);
        }
        if (form != null) {
            form.paint(g);
        }
        String left = null;
        if (openMenu != null) {
            left = "Chọn";
        } else if (commands.size() == 1) {
            left = ((TreeNode) commands.elementAt(0)).name;
        } else if (commands.size() > 1) {
            left = "Menu";
        }
        String right = openMenu != null ? "Đóng" : (rightCommand != null ? rightCommand.name : null);
        paintSoftKeys(g, left, right);
        if (overlay != null && overlay.isActive()) {
            overlay.paint(g);
        }
        if (openMenu != null) {
            paintMenu(g);
        }
        if (popup != null) {
            popup.paint(g);
        }
    }

    /** Clears the soft-key bar at the bottom of the screen. */
    public static void paintDialog(Graphics g) {
        ThemeColors screen = ChatMidlet.getInstance().screen;
        int bottom = screen.getContentBottom();
        g.setColor(screen.getBackgroundColor());
        g.fillRect(0, bottom, screen.getWidth(), screen.getHeight() - bottom);
        g.setColor(screen.getBorderColor());
        g.fillRect(0, bottom, screen.getWidth(), 1);
    }

    /** Draws the soft-key labels, left and right, in the bar at the bottom. */
    static void paintSoftKeys(Graphics g, String left, String right) {
        paintDialog(g);
        ThemeColors screen = ChatMidlet.getInstance().screen;
        int bottom = screen.getContentBottom();
        int mid = bottom + ((screen.getHeight() - bottom) >> 1);
        if (left != null) {
            screen.getBoldFont().drawString(g, left, 3, mid, Graphics.LEFT | Graphics.VCENTER);
        }
        if (right != null) {
            screen.getBoldFont().drawString(g, right, screen.getWidth() - 3, mid, Graphics.RIGHT | Graphics.VCENTER);
        }
    }

    private void paintMenu(Graphics g) {
        ThemeColors screen = chat.screen;
        TextRenderer font = screen.getFont();
        int rowHeight = font.getHeight() + 4;
        int width = 0;
        for (int i = 0; i < openMenu.size(); i++) {
            width = Math.max(width, font.stringWidth(((TreeNode) openMenu.elementAt(i)).name));
        }
        width += 20;
        int x = parentMenu != null ? 12 : 2;
        int y = screen.getContentBottom() - 2 - rowHeight * openMenu.size();
        g.setColor(screen.getBgColor());
        g.fillRect(x, y, width, rowHeight * openMenu.size());
        g.setColor(screen.getBorderColor());
        g.drawRect(x, y, width, rowHeight * openMenu.size());
        for (int i = 0; i < openMenu.size(); i++) {
            TreeNode node = (TreeNode) openMenu.elementAt(i);
            if (i == menuIndex) {
                g.setColor(screen.getHighlightColor());
                g.fillRect(x + 1, y + 1 + i * rowHeight, width - 1, rowHeight - 1);
            }
            font.drawString(g, node.name, x + 5, y + i * rowHeight + (rowHeight >> 1), Graphics.LEFT | Graphics.VCENTER);
            if (node.children.size() > 0) {
                ColorHelper.drawRightArrow(g, x + width - 4, y + i * rowHeight + (rowHeight >> 1), screen.getBorderColor());
            }
        }
    }
}
