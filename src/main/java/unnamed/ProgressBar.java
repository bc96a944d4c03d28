package unnamed;

/**
 * A progress bar state: whether it shows, how full it is in percent, and a running value.
 */
public final class ProgressBar {
    private boolean visible;
    private int percent;
    private int value;

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void setPercent(int percent) {
        this.percent = percent;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
