package unnamed;

/**
 * Main-menu item 16. The screen's source is not in the first commit and no working form of it
 * is evident in the tree, so this stand-in only has what sms.StartScreen calls: show() does
 * nothing and the main menu stays on screen.
 */
public final class ServiceScreen {
    public ServiceScreen(MainScreen parent) {
    }

    public final void show() {
    }
}
