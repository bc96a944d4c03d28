/*
 * A lottery list screen on the "LTR" service that turns each chosen item into an action by its
 * descriptor type. Type 17 sends the pending text with the item's detail, 18 opens a date chooser,
 * and 42 to 45 ask "LDO" for a game in one of four sizes. Game replies arrive in onGameData, which
 * opens a screen chosen by the game's type. Searches are sent by sendSearchRequest in pages of
 * ten.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import sms.AppConfig;
import sms.ScreenManager;

public final class LotteryScreen extends MediaListScreen {
    public LotteryScreen(MainScreen parent) {
        super(parent, "Xổ Số", (byte) 2, "LTR", false);
    }

    protected final void onEnter() {
        // A single item turns on autoSelect, which makes searches filter by the pending text.
        if (this.getItems().length == 1) {
            this.autoSelect = true;
        }
        super.onEnter();
    }

    protected final void applyItemData(FileItem item) {
        this.itemTitle = item.getName();
        super.applyItemData(item);
    }

    protected final void onItemSelected(FileItem item) {
        SplitItemInfo desc = item.getDescriptor();
        switch (desc.getType()) {
            case 17:
                if (this.isBusy()) return;
                // The payload is "pendingText|detail", sent as LTR 2 in UTF-8 or, failing that, in
                // the default encoding.
                String param = AppConfig.pendingText + "|" + item.getDescriptor().getDetail();
                try {
                    this.sendRequest(this, "LTR", (byte)2, param.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    this.sendRequest(this, "LTR", (byte)2, param.getBytes());
                }
                return;
            case 18:
                this.autoSelect = false;
                this.clearDialogs();
                // Devices with pointer events get a ChooseDateScreen; all others get a
                // SelectScreen.
                if (ScreenManager.getCanvas().hasPointerEvents()) {
                    ChooseDateScreen dateScreen = new ChooseDateScreen("Chọn ngày");
                    ScreenManager.getDisplay().setCurrent(dateScreen);
                    return;
                }
                SelectScreen opts = new SelectScreen(this, "CHỌN NGÀY:");
                opts.show();
                return;
            case 42:
                this.requestGame(item.getKey(), AppConfig.smallSize);
                return;
            case 43:
                this.requestGame(item.getKey(), AppConfig.mediumSize);
                return;
            case 44:
                this.requestGame(item.getKey(), AppConfig.largeSize);
                return;
            case 45:
                this.requestGame(item.getKey(), AppConfig.extraSize);
                return;
            default:
                super.onItemSelected(item);
        }
    }

    private void requestGame(String pkg, int gameType) {
        if (this.isBusy()) return;
        this.busy = false;
        // The payload is "key|size" in the default encoding, sent as LDO 0.
        String data = pkg + "|" + gameType;
        byte[] bytes = data.getBytes();
        String log = "getGame:" + data;
        this.sendRequest(this, "LDO", (byte)0, bytes);
    }

    protected final void sendSearchRequest() {
        if (this.isBusy()) return;
        if (this.autoSelect) {
            this.filter = AppConfig.pendingText;
        }
        // The payload is "query|filter|offset|10", so page 2 gives offset 20; with autoSelect on,
        // the filter is the pending text.
        String filters = this.query + "|" + this.filter + "|" + (this.pageIndex * 10) + "|" + 10;
        try {
            this.sendRequest(this, this.target, (byte)0, filters.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.setLoading(true);
    }

    public final void onGameData(String title, byte type, GameData gameData) {
        super.onGameData(title, type, gameData);
        this.clearLoading();
        if (this.isBusy()) {
            this.clearDialogs();
        }
        // The checks run in order, so a size value equal to TAI_XIU_TYPE opens that size's screen.
        // Small and medium open Owner, large and extra open a ProductScreen with 2 or 3, and any
        // other type opens a BetScreen.
        if (gameData.getGameType() == AppConfig.smallSize) {
            Owner owner = new Owner(this, gameData);
            owner.show();
            return;
        }
        if (gameData.getGameType() == AppConfig.mediumSize) {
            Owner owner = new Owner(this, gameData);
            owner.show();
            return;
        }
        if (gameData.getGameType() == AppConfig.largeSize) {
            ProductScreen proditem = new ProductScreen(this, gameData, 2);
            proditem.show();
            return;
        }
        if (gameData.getGameType() == AppConfig.extraSize) {
            ProductScreen proditem = new ProductScreen(this, gameData, 3);
            proditem.show();
            return;
        }
        if (gameData.getGameType() == PrizeScreen.TAI_XIU_TYPE) {
            PrizeScreen prizescreen = new PrizeScreen(this, gameData);
            prizescreen.show();
            return;
        }
        BetScreen betscreen = new BetScreen(this, gameData);
        betscreen.show();
    }
}
