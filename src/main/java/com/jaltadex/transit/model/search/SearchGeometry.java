/*
 * Wraps a single centroid string; getCoordinates returns it unchanged and setCentroid replaces it.
 */
package com.jaltadex.transit.model.search;

public class SearchGeometry {
    private String centroid;

    public SearchGeometry(String centroid) {
        this.centroid = centroid;
    }

    public String getCoordinates() {
        return centroid;
    }

    public void setCentroid(String centroid) {
        this.centroid = centroid;
    }
}
