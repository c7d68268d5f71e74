/*
 * Read-only airport record. Reading getLatitude or getLongitude into a primitive double unboxes
 * it, which throws when the value is null.
 */
package com.jaltadex.transit.model.flightstats;

/**
 * The coordinates are boxed Doubles and stay null when absent.
 */
public class Airport {

    private String fs;
    private String name;
    private Double latitude;
    private Double longitude;

    public String getFs() {
        return fs;
    }

    public String getName() {
        return name;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
