/*
 * Carries a single capacity value as a string, exposed read-only.
 */
package com.jaltadex.transit.model.flight;

public class ExtraParams {

    private String capacity;

    public String getCapacity() {
        return capacity;
    }
}
