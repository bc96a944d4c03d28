package unnamed;

final class OpenChatAction extends SoftKeyMenu2 {
    private final LoginScreen3 owner;

    OpenChatAction(LoginScreen3 owner, int dialogType, Dialog parent, String s, String s1,
                    String s2) {

        super(1, parent, s, s1, s2);
        this.owner = owner;
    }

    public final void execute() {
        try {
            if (owner.controller.midlet.platformRequest(
                            "http://update.example/")) {
                owner.controller.midlet.notifyDestroyed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        owner.closePopup();
    }

    public final void cancel() {
        owner.closePopup();
    }
}
