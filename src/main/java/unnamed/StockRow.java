package unnamed;

/**
 * One stock quote of an "STK" reply: symbol, reference price (TC), price (Giá), volume (KL) and
 * change (+/-), in the order the '¡'-separated fields arrive.
 */
public final class StockRow {
    private String symbol;
    private String reference;
    private String price;
    private String volume;
    private String change;

    public StockRow(String symbol, String reference, String price, String volume, String change) {
        this.symbol = symbol;
        this.reference = reference;
        this.price = price;
        this.volume = volume;
        this.change = change;
    }

    public final String getSymbol() {
        return symbol;
    }

    public final String getReference() {
        return reference;
    }

    public final String getPrice() {
        return price;
    }

    public final String getVolume() {
        return volume;
    }

    public final String getChange() {
        return change;
    }
}
