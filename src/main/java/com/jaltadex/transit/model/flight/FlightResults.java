/*
 * Gathers the result of a flight lookup: arrival airport, destination, airline code, flight
 * number, arrival date, route id, surface segments, orders and a message. Most fields are only
 * read, but the R2RResponse has a setter, so it can be attached after the object is built.
 */
package com.jaltadex.transit.model.flight;

import com.jaltadex.transit.model.rome2rio.R2RResponse;

public class FlightResults {

    private ArrAirport arrival_airport;
    private DestinationPlace destination;
    private String airline_code;
    private String arrival_date;
    private Integer flight_number;
    private String id;
    private R2RResponse r2rRespons;
    private Segment[] segments;
    private String message;
    private Order[] orders;

    /**
     * Returns the id field; the name refers to the route, not to the flight.
     */
    public String getRouteId() {
        return id;
    }

    public Segment[] getSurfaceSegments() {
        return segments;
    }

    public ArrAirport getArrAirport() {
        return arrival_airport;
    }

    public DestinationPlace getDestinationPlace() {
        return destination;
    }

    public String getArrDate() {
        return arrival_date;
    }

    public String getAirlineCode() {
        return airline_code;
    }

    /**
     * String.valueOf on a null Integer gives the text "null", not a null reference.
     */
    public String getFlightNumber() {
        return String.valueOf(flight_number);
    }

    public R2RResponse getR2rRespons() {
        return r2rRespons;
    }

    public Order[] getOrders() {
        return orders;
    }

    public void setR2rRespons(R2RResponse r2rRespons) {
        this.r2rRespons = r2rRespons;
    }

    public String getMessage() {
        return message;
    }
}
