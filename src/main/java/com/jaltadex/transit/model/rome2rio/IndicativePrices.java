/*
 * Price and currency kept as strings, of which R2RRoute exposes only its first entry.
 */
package com.jaltadex.transit.model.rome2rio;

public class IndicativePrices {
    private String price;
    private String currency;

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }
}
