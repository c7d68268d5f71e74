/*
 * Read-only airport record of name, iata and city, with getters and no setters.
 */
package com.jaltadex.transit.model.flight;

public class ArrAirport {

    private String name;
    private String iata;
    private String city;

    public String getName() {
        return name;
    }

    public String getIata() {
        return iata;
    }

    public String getCity() {
        return city;
    }
}
