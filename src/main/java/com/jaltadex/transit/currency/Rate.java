/*
 * Read-only holder of an id with ask and bid values, all kept as strings.
 */
package com.jaltadex.transit.currency;

public class Rate {

    private String id;
    private String Ask;
    private String Bid;

    public String getId() {
        return id;
    }

    public String getAsk() {
        return Ask;
    }

    public String getBid() {
        return Bid;
    }
}
