/*
 * Describes a place by kind, three names and coordinates. The coordinates are primitive doubles,
 * so a missing value reads as 0.0, never null.
 */
package com.jaltadex.transit.model.rome2rio;

public class R2RPlace {
    private String kind;
    private String shortName;
    private String longName;
    private String canonicalName;
    private double lat;
    private double lng;

    public String getKind() {
        return kind;
    }

    public String getShortName() {
        return shortName;
    }

    public String getLongName() {
        return longName;
    }

    public String getCanonicalName() {
        return canonicalName;
    }

    public double getLat() {
        return lat;
    }

    /**
     * Named Lon but returns the lng field.
     */
    public double getLon() {
        return lng;
    }
}
