/*
 * Holds the name of the stop where a transit step departs.
 */
package com.jaltadex.transit.model.flight;

public class DepartureStop {

    private String name;

    public String getName() {
        return this.name;
    }
}
