/*
 * Holds one piece of a surface route. It carries a fare, legs, movements and a total duration, a
 * ride estimate with its product id and display name, and arrays of routes, vehicles and places.
 * Fields that are never assigned keep the Java defaults: null for objects and 0 for the duration.
 */
package com.jaltadex.transit.model.flight;

import com.jaltadex.transit.model.rome2rio.R2RPlace;
import com.jaltadex.transit.model.rome2rio.R2RRoute;
import com.jaltadex.transit.model.rome2rio.R2RVehicle;
import com.jaltadex.transit.model.route.Movement;

public class RouteSegment {

    private Fare fare;
    private Leg[] legs;
    private Movement[] movements;
    /**
     * A primitive long, so an unset duration reads as 0 and cannot be told apart from a real zero.
     */
    private long total_duration;
    private String estimate;
    private String localized_display_name;
    private String product_id;
    private R2RRoute[] routes;
    private R2RVehicle[] vehicles;
    private R2RPlace[] places;

    public Fare getFare() {
        return fare;
    }

    public Leg[] getLegs() {
        return legs;
    }

    public Movement[] getMovements() { return movements; }

    /**
     * Returns total_duration; the getter name leaves out the "total" prefix.
     */
    public long getDuration() {
        return total_duration;
    }

    public String getEstimate() {
        return estimate;
    }

    public String getLocalizedDisplayName() {
        return localized_display_name;
    }

    public String getProductId() {
        return product_id;
    }

    public R2RRoute[] getRoutes() {
        return routes;
    }

    public R2RVehicle[] getVehicles() {
        return vehicles;
    }

    public R2RPlace[] getPlaces() {
        return places;
    }
}
