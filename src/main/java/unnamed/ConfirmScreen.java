/*
 * Two-choice popup: the constructor puts primaryLabel in menu slot 0 and secondaryLabel in slot 1
 * above the text, and onMenuSelected sends slot 0 to onPrimary and slot 1 to onSecondary.
 */
package unnamed;

public abstract class ConfirmScreen extends PopupBase {
    public ConfirmScreen(int id, Dialog dialog, String text, String primaryLabel, String secondaryLabel) {
        super(id, dialog);
        this.showMenuItem(0, primaryLabel, false);
        this.showMenuItem(1, secondaryLabel, true);
        this.showTextBox(text, ChatMidlet.getInstance().screen.getFont(), 0, 1);
    }

    public final void onMenuSelected(int index) {
        switch (index) {
            case 0:
                this.onPrimary();
                return;
            case 1:
                this.onSecondary();
            default:
        }
    }

    public abstract void onPrimary();

    public abstract void onSecondary();
}
