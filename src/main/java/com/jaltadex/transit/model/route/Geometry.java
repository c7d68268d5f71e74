/*
 * Holds a single selection string for a waypoint's geometry.
 */
package com.jaltadex.transit.model.route;

public class Geometry {
    private String selection;

    public String getSelection() {
        return selection;
    }
}
