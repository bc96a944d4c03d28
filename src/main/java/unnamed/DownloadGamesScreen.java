package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

import sms.SMS;

public final class DownloadGamesScreen extends MediaListScreen {
    private SelectItem downloadCommand = new SelectItem("Tải game");
    
    public DownloadGamesScreen(MainScreen screen) {
        super(screen, "GAMES", (byte) 13, "MBG", false);
    }  
    
    /**
     * Online, with an active item, a LogUploadThread replaces the default refresh. The return
     * skips super.refresh.
     */
    public final void refresh() { 
        if( activeItem != null && !offlineMode ) {
            new LogUploadThread( this, this ).start();
            return;
        }
        super.refresh();
    }

    public final void onSelect(CommandEvent e) {
        if (e.getCommand() == downloadCommand) {
            if (!offlineMode) {
                // Kind 1 downloads by id. Otherwise a non-empty URL is handed to the platform, and
                // an empty URL does nothing. Offline, the command has no effect.
                if (activeItem.getKind() == 1) {
                    startDownload(activeItem.getDownloadId());
                } else if (!activeItem.getUrl().equals("")) {
                    try {
                        ((MIDlet) SMS.getMidlet()).platformRequest(activeItem.getUrl());
                    } catch (ConnectionNotFoundException cnfe) {
                        cnfe.printStackTrace();
                    }
                }
            }
        } else {
            super.onSelect(e);
        }
    }

    protected final void showMenu() {
        super.showMenu();
        // The download command is offered only online and when hideDownload is false.
        if (!offlineMode && !hideDownload) {
            addChild( downloadCommand );
        }
    }

    public final void onResponse(String serviceCode, byte type, GameData data) {
        super.onResponse(serviceCode, type, data);
        hideLoading();
        if (popup != null && popup.isVisible()) {
            closePopup();
        }
        // The category chooses the screen: small and medium open Owner, large and extra open
        // ProductScreen with 2 or 3, the prize code opens PrizeScreen, and anything else opens
        // BetScreen. Checks run in this order, so the earlier match wins if values coincide.
        if (data.getCategory() == sms.AppConfig.smallSize) {
            new Owner(this, data).close();
            return;
        }

        if (data.getCategory() == sms.AppConfig.mediumSize) {
            new Owner(this, data).close();
            return;
        }

        if (data.getCategory() == sms.AppConfig.largeSize) {
            new ProductScreen(this, data, 2).close();
            return;
        }

        if (data.getCategory() == sms.AppConfig.extraSize) {
            new ProductScreen(this, data, 3).close();
            return;
        }

        if (data.getCategory() == PrizeScreen.PRIZE_CODE) {
            new PrizeScreen(this, data).close();
        } else {
            new BetScreen(this, data).close();
        }
    }     
}
