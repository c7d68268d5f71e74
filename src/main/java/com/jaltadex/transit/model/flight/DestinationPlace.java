/*
 * Holds one address string, read through getAddress and never set here.
 */
package com.jaltadex.transit.model.flight;

public class DestinationPlace {

    private String address;

    public String getAddress() {
        return address;
    }
}
