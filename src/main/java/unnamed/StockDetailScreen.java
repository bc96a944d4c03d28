package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * One stock, opened from StockSearchScreen's list: it asks for the symbol's row the way the search
 * does (STK 11, "category|symbol|floor|0|1|0") and shows its reference, price, volume and change.
 */
public final class StockDetailScreen extends ListScreen {
    public StockDetailScreen(MainScreen parent, FileItem account, String category, String symbol) {
        super(parent, symbol);
        this.list = new ItemList(getWidth(), getHeight() - this.titleBar.getHeight() - TaskbarMenu.barHeight, this.secondaryFont);
        this.list.setPosition(0, this.titleBar.getHeight());
        this.addChild(this.list);
        String data = category + "|" + symbol + "|" + account.getId() + "|0|1|0";
        this.sendRequest(this, "STK", (byte) 11, data.getBytes());
    }

    public final void onBinary(String command, int type, byte[] data) {
        try {
            Vector rows = MessageParser.parseMenuEntries(new String(data, "UTF-8"));
            StockRow row = (StockRow) rows.elementAt(0);
            this.list.setItems(new String[] {"TC: " + row.getReference(), "Giá: " + row.getPrice(),
                    "KL: " + row.getVolume(), "+/-: " + row.getChange()});
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
