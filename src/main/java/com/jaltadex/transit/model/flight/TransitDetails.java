/*
 * Holds the details of a transit step: its departure and arrival stops and times, each wrapped in
 * a small object of its own, the Line used and the number of stops.
 */
package com.jaltadex.transit.model.flight;

public class TransitDetails {

    private DepartureStop departure_stop;
    private ArrivalStop arrival_stop;
    private ArrivalTime arrival_time;
    private DepartureTime departure_time;
    private Line line;
    /**
     * A primitive int, so a missing stop count reads as 0 rather than null.
     */
    private int num_stops;

    public DepartureStop getDepartureStop() {
        return this.departure_stop;
    }

    public ArrivalStop getArrivalStop() {
        return this.arrival_stop;
    }

    public ArrivalTime getArrivalTime() {
        return this.arrival_time;
    }

    public DepartureTime getDepartureTime() {
        return this.departure_time;
    }

    public Line getLine() {
        return this.line;
    }

    public int getNumStops() {
        return this.num_stops;
    }

}
