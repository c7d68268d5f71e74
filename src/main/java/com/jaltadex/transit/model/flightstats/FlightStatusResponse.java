/*
 * Exposes the arrival and departure airports of a flight status reply, and either may be null
 * because nothing here assigns them.
 */
package com.jaltadex.transit.model.flightstats;

public class FlightStatusResponse {
    private Airport arrival_airport;
    private Airport departure_airport;

    public Airport getArrivalAirport() {
        return arrival_airport;
    }

    public Airport getDepartureAirport() {
        return departure_airport;
    }
}
