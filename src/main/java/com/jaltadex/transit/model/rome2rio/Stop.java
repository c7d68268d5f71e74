/*
 * A stop that refers to a place by int, which reads 0 when unset.
 */
package com.jaltadex.transit.model.rome2rio;

public class Stop {
    private int place;

    public int getPlace() {
        return place;
    }
}
