/*
 * Holds one search hit as an id, a name and a geometry; getCoordinates reads the coordinate string
 * through the geometry, so it needs a non-null geometry.
 */
package com.jaltadex.transit.model.search;

public class SearchData {
    private String id;
    private String name;
    private SearchGeometry geometry;

    public SearchData(String id, String name, SearchGeometry geometry) {
        this.id = id;
        this.name = name;
        this.geometry = geometry;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoordinates() {
        return geometry.getCoordinates();
    }

    public void setGeometry(SearchGeometry geometry) {
        this.geometry = geometry;
    }
}
