/*
 * Holds the name of the stop where a transit step arrives.
 */
package com.jaltadex.transit.model.flight;

public class ArrivalStop {

    private String name;

    public String getName() {
        return this.name;
    }
}
