/*
 * Price details with an id, a currency code and symbol, and a min and max kept as strings, so
 * callers must parse them before doing any arithmetic.
 */
package com.jaltadex.transit.model.new_flight;

public class NewPrice {
    private String currency_code;
    private String id;

    public String getCurrency() {
        return currency_code;
    }

    public String getId() {
        return id;
    }


    private String currency_symbol;
    private String min;
    private String max;

    public String getPrice() {
        return "";
    }

    public String getMin() {
        return min;
    }

    public String getMax() {
        return max;
    }

    public String getCurrencySymbol() {
        return currency_symbol;
    }
}
