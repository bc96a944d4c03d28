package unnamed;

/**
 * A dirty region in the repaint queue of ScreenManager. The rectangle is relative to the owner
 * screen; with no owner it is in canvas coordinates.
 */
public final class ModelScreen extends Placement {
    private ClipRect model;

    public ModelScreen(Widget2 owner, ClipRect model) {
        super(owner, 0, 0);
        this.model = model;
    }

    public final ClipRect getModel() {
        return this.model;
    }
}
