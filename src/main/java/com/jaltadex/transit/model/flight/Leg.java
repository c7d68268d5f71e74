/*
 * Groups an array of Step entries with a Duration for a single leg.
 */
package com.jaltadex.transit.model.flight;

public class Leg {

    private Step[] steps;
    private Duration duration;

    public Step[] getSteps() {
        return steps;
    }

    public Duration getDuration() { return duration; }
}
