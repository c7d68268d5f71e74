/*
 * Pairs an icon type label with a boxed duration that may be null.
 */
package com.jaltadex.transit.model.new_flight;

public class IconType {
    private String type;
    private Integer duration;

    public String getType() {
        return type;
    }

    public Integer getDuration() {
        return duration;
    }
}
