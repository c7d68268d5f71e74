/*
 * Holds a transit step's departure time as display text only.
 */
package com.jaltadex.transit.model.flight;

public class DepartureTime {

    private String text;

    public String getText() {
        return this.text;
    }
}
