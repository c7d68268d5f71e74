/*
 * Holds an airline name and code, and NewFlightResults reads the code through getIata.
 */
package com.jaltadex.transit.model.new_flight;

public class Airline {
    private String name;
    private String iata;

    public String getIata() {
        return iata;
    }

    public String getName() {
        return name;
    }
}
