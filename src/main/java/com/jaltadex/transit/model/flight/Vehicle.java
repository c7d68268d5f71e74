/*
 * Holds a vehicle name, reached through the Line of a transit step.
 */
package com.jaltadex.transit.model.flight;

public class Vehicle {

    private String name;

    public String getName() {
        return this.name;
    }
}
