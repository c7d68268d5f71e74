/*
 * Wraps an array of routes and returns the stored reference.
 */
package com.jaltadex.transit.model.route;

public class Alternative {
    private Route[] routes;

    public Route[] getRoutes() {
        return routes;
    }
}
