/*
 * One step inside a Leg, giving its travel mode string, a Distance and TransitDetails.
 */
package com.jaltadex.transit.model.flight;

public class Step{

    private String travel_mode;
    private Distance distance;
    private TransitDetails transit_details;

    public String getTravelMode() { return this.travel_mode; }

    public Distance getDistance() { return this.distance; }

    public TransitDetails getTransitDetails() { return this.transit_details; }
}
