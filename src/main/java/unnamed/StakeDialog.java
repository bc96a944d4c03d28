package unnamed;

import javax.microedition.lcdui.TextField;

import sms.ScreenManager;

/**
 * Asks for the stake of one bet option in the input box, between the game's stake and maxStake;
 * a larger amount becomes maxStake, an empty or smaller one unchecks the option. The bet screen
 * is shown again afterwards.
 */
final class StakeDialog extends MainScreen {
    private MainScreen screen;
    private BetOption option;
    private int minStake;
    private int maxStake;
    private boolean opened = false;

    StakeDialog(MainScreen screen, BetOption option, int gameType, int stake, int maxStake, byte mode) {
        this.screen = screen;
        this.option = option;
        this.minStake = stake;
        this.maxStake = maxStake;
    }

    /**
     * The first call opens the input box over this screen; the call that follows the input box
     * (OK or back) returns to the bet screen.
     */
    public final void show() {
        if (this.opened) {
            this.screen.show();
            ScreenManager.removeScreen(this);
            return;
        }
        this.opened = true;
        super.show();
        ScreenManager.getInstance().showInputBox("Mức cược (" + this.minStake + " - " + this.maxStake + ")", TextField.NUMERIC);
    }

    public final void setInputText(String text) {
        int amount = 0;
        try {
            amount = Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
        }
        if (amount > this.maxStake) {
            amount = this.maxStake;
        }
        if (amount < this.minStake) {
            amount = 0;
        }
        this.option.setStake(amount);
    }
}
