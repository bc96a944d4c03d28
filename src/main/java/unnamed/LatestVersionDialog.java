/*
 * A CloseDialog whose close action hides the login screen's current dialog.
 */
package unnamed;

final class LatestVersionDialog extends CloseDialog {
    private final LoginScreen3 owner;

    LatestVersionDialog(LoginScreen3 owner, int dialogType, Dialog parent, String s) {

        super(1, parent, s);
        this.owner = owner;
    }

    public final void onClose() {
        owner.hideDialog();
    }
}
