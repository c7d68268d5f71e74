/*
 * Fields are fixed by the constructor, which takes lon before lat, so callers must pass them in
 * that order.
 */
package com.jaltadex.transit.model.flight;

/**
 * Sent to the backend as the JSON destination field of a route request.
 */
public class Destination {

    private String address;
    private Double lon;
    private Double lat;

    public Destination(String address, Double lon, Double lat) {
        this.address = address;
        this.lon = lon;
        this.lat = lat;
    }
}
