/*
 * Lists games with the GAMES service settings of MediaListScreen. It adds a download command that
 * appears only when items, not categories, are shown, and it turns each item's URL into either an
 * in-app download or a platform request. A refresh at item level starts a DownloadThread instead
 * of reloading the list. Game data that arrives later is routed to a screen chosen by its game
 * type.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

import sms.SMS;

public final class DownloadGamesScreen extends MediaListScreen {
    private SelectItem downloadCommand = new SelectItem("Tải game");
    
    public DownloadGamesScreen(MainScreen screen) {
        super(screen, "GAMES", (byte) 13, "MBG", false);
    }  
    
    public final void refresh() { 
        if( selectedItem != null && !showingCategories ) {
            // The screen passes itself as both arguments of the thread.
            new DownloadThread( this, this ).start();
            return;
        }
        super.refresh();
    }

    public final void onSelect(CommandEvent e) {
        if (e.getCommand() == downloadCommand) {
            if (!showingCategories) {
                // Kind 1 items are downloaded inside the application. Any other kind hands a
                // non-empty URL to the platform, and an empty URL does nothing.
                if (selectedItem.getKind() == 1) {
                    startDownload(selectedItem.getUrls());
                } else if (!selectedItem.getUrls().equals("")) {
                    try {
                        ((MIDlet) SMS.getInstance()).platformRequest(selectedItem.getUrls());
                    } catch (ConnectionNotFoundException cnfe) {
                        cnfe.printStackTrace();
                    }
                }
            }
        } else {
            super.onSelect(e);
        }
    }

    protected final void updateMenu() {
        super.updateMenu();
        // The download command is offered only at the item level.
        if (!showingCategories) {
            showCommandMenu( downloadCommand );
        }
    }

    public final void onGameData(String serviceCode, byte type, GameData data) {
        // The checks run in this order: small and medium types both open Owner, and large and
        // extra open ProductScreen with 2 and 3. PrizeScreen.TAI_XIU_TYPE opens PrizeScreen, and
        // every other type falls back to BetScreen.
        super.onGameData(serviceCode, type, data);
        // Loading is cleared before the next screen is shown.
        setLoading(false);
        if (data.getGameType() == sms.AppConfig.smallSize) {
            new Owner(this, data).show();
            return;
        }

        if (data.getGameType() == sms.AppConfig.mediumSize) {
            new Owner(this, data).show();
            return;
        }

        if (data.getGameType() == sms.AppConfig.largeSize) {
            new ProductScreen(this, data, 2).show();
            return;
        }

        if (data.getGameType() == sms.AppConfig.extraSize) {
            new ProductScreen(this, data, 3).show();
            return;
        }

        if (data.getGameType() == PrizeScreen.TAI_XIU_TYPE) {
            new PrizeScreen(this, data).show();
        } else {
            new BetScreen(this, data).show();
        }
    }     
}
