/*
 * Describes a transit line by its short name and the Vehicle it uses.
 */
package com.jaltadex.transit.model.flight;

public class Line {

    private String short_name;
    private Vehicle vehicle;

    public String getShortName() {
        return short_name;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }
}
