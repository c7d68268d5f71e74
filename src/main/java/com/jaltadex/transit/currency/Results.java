/*
 * Wraps an array of Rate entries; toString reports only how many there are.
 */
package com.jaltadex.transit.currency;

public class Results {

    private Rate[] rate;

    public Rate[] getRate() {
        return rate;
    }

    @Override
    public String toString() {
        return " rate: " + rate.length;
    }
}
