/*
 * Shows a confirm dialog that offers an update. The primary choice asks the platform to open the
 * update page, and the secondary choice only closes the dialog.
 */
package unnamed;

final class UpdateOfferDialog extends ConfirmScreen {
    private final LoginScreen3 owner;

    UpdateOfferDialog(LoginScreen3 owner, int dialogType, Dialog parent, String s, String s1,
                    String s2) {

        super(1, parent, s, s1, s2);
        this.owner = owner;
    }

    public final void onPrimary() {
        try {
            // platformRequest returns true when the MIDlet has to exit before the request can go
            // ahead, so the app destroys itself only in that case.
            if (owner.chat.midlet.platformRequest(
                            "http://update.example/")) {
                owner.chat.midlet.notifyDestroyed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached even when the request threw, so the dialog always closes.
        owner.hideDialog();
    }

    public final void onSecondary() {
        owner.hideDialog();
    }
}
