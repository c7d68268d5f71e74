/*
 * Pairs a currency string with a boxed Double amount, which can be null.
 */
package com.jaltadex.transit.model.flight;

public class Fare {

    private String currency;
    private Double value;

    public Double getValue() {
        return value;
    }

    public String getCurrency() {
        return currency;
    }
}
