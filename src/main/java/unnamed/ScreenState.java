package unnamed;

/**
 * State object kept by ScreenManager; it carries nothing yet.
 */
public final class ScreenState {
    public ScreenState() {
    }
}
