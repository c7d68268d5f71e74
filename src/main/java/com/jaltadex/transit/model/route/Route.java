/*
 * A route identified by id, with subtype, name and colour strings that are read-only and null
 * until filled.
 */
package com.jaltadex.transit.model.route;

public class Route {
    private String id;
    private String subtype;
    private String name;
    private String color;

    public String getId() {
        return id;
    }

    public String getSubtype() {
        return subtype;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }
}
