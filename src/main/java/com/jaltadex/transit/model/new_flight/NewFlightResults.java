/*
 * Top-level result of a flight search, holding identifiers, the arrival airport and date, the
 * destination, the airline, the offered segments and orders, and request metadata. Most getters
 * return stored fields unchanged, while getAirlineCode guards against a missing airline.
 */
package com.jaltadex.transit.model.new_flight;

import android.text.TextUtils;

import com.jaltadex.transit.model.flight.ArrAirport;
import com.jaltadex.transit.model.flight.DestinationPlace;
import com.jaltadex.transit.model.flight.Order;

public class NewFlightResults {
    private String id;
    private ArrAirport arrival_airport;
    private DestinationPlace destination;
    private ResultDate arrival_date;
    private Airline airline;
    private Integer flight_number;
    private Order[] orders;
    private String message;
    private ResultDate request_date;
    private String api_version;

    public String getId() {
        return id;
    }

    public ArrAirport getArrivalAirport() {
        return arrival_airport;
    }

    public NewSegment[] getSegments() {
        return segments;
    }

    public DestinationPlace getDestination() {
        return destination;
    }

    public ResultDate getArrivalDate() {
        return arrival_date;
    }

    /**
     * TextUtils.isEmpty is true for null and for zero length, so a null airline or an airline
     * whose iata is null or empty both yield an empty string, and this getter never returns null.
     */
    public String getAirlineCode() {
        return airline != null && !TextUtils.isEmpty(airline.getIata()) ? airline.getIata() : "";
    }

    public Integer getFlightNumber() {
        return flight_number;
    }

    public Order[] getOrders() {
        return orders;
    }

    public String getMessage() {
        return message;
    }

    public String getVersion() {
        return api_version;
    }

    public ResultDate getRequestDate() {
        return request_date;
    }

    /**
     * Declared after the methods but still an ordinary field, and Java lets getSegments above read
     * it because method bodies may use fields declared later in the class.
     */
    private NewSegment[] segments;
}
