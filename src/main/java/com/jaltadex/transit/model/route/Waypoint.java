/*
 * A waypoint that names a platform by id and name, with a Geometry object holding a selection
 * string.
 */
package com.jaltadex.transit.model.route;

public class Waypoint {
    private String platform_id;
    private String platform_name;
    private Geometry geometry;

    public String getPlatformId() {
        return platform_id;
    }

    public String getPlatformName() {
        return platform_name;
    }

    public Geometry getGeometry() {
        return geometry;
    }
}
