package unnamed;

/**
 * One option of a bet (BetScreen): a check row with the option's text. It is checked once a stake
 * is set for it (StakeDialog); the bet sends the option as its capacity with that stake.
 */
public final class BetOption extends ToggleItem {
    private int stake = 0;

    public BetOption(String option) {
        super(option, option);
    }

    public final int getStake() {
        return this.stake;
    }

    /**
     * A stake above 0 checks the option and is shown after its text; 0 unchecks it.
     */
    public final void setStake(int stake) {
        this.stake = stake;
        this.setChecked(stake > 0);
        this.setText2(stake > 0 ? this.getText() + ": " + stake : this.getText());
    }

    public final String getCapacity() {
        return this.getText();
    }
}
