/*
 * Top-level reply holding arrays of places, routes and vehicles, each returned as the stored
 * reference, so a caller's edits change this object.
 */
package com.jaltadex.transit.model.rome2rio;

public class R2RResponse {
    private R2RPlace[] places;
    private R2RRoute[] routes;
    private R2RVehicle[] vehicles;

    public R2RPlace[] getPlaces() {
        return places;
    }

    public R2RVehicle[] getVehicles() {
        return vehicles;
    }

    public R2RRoute[] getRoutes() {
        return routes;
    }
}
