/*
 * Holds a message string and a route id, returned by getRouteId.
 */
package com.jaltadex.transit.model.flight;

public class FlightPostResults {

    private String message;
    private String route_id;

    public String getRouteId() {
        return route_id;
    }

    public String getMessage() {
        return message;
    }
}
