/*
 * A popup with a single menu item (action 1) above a message text box; choosing that item calls
 * onClose, which each subclass defines.
 */
package unnamed;

public abstract class CloseDialog extends PopupBase {

    public CloseDialog(int id, Dialog menu, String msg) {
        super(id, menu);

        showMenuItem(1, "Đóng", false);
        showTextBox(msg, ChatMidlet.getInstance().screen.getDefaultFont(), 0, 1);
    }

    public final void onMenuSelected(int action) {
        if (action == 1) {
            onClose();
        }
    }

    public abstract void onClose();
}
