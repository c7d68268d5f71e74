/*
 * Holds a transit step's arrival time as display text only.
 */
package com.jaltadex.transit.model.flight;

public class ArrivalTime {

    private String text;

    public String getText() {
        return this.text;
    }
}
