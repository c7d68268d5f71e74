/*
 * A segment with a vehicle number, a transit duration and stops, where the ints default to 0 when
 * absent.
 */
package com.jaltadex.transit.model.rome2rio;

public class R2RSegment {
    private int vehicle;
    private int transitDuration;
    private Stop[] stops;

    public int getTransitDuration() {
        return transitDuration;
    }

    public int getVehicle() {
        return vehicle;
    }

    public Stop[] getStops() {
        return stops;
    }
}
