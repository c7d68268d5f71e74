/*
 * One leg within a segment, with its type, description, colour, platforms, price, stop count,
 * timing, distance, walking figures, vehicle and tips. Everything is read-only except icon_type,
 * which setIconType can replace after the step has been read in.
 */
package com.jaltadex.transit.model.new_flight;

import com.jaltadex.transit.model.flight.Vehicle;

public class NewStep {
    private String type;
    private String raw_type;
    private String description;
    private String color;
    private Platform start_platform;
    private Platform end_platform;
    private Platform[] platforms;
    private Boolean is_buyable;
    private NewPrice price;
    private Integer num_stops;
    /**
     * Duration and both walk figures are strings while distance is a Double, so they must be
     * parsed before being compared or added.
     */
    private String duration;
    private Double distance;
    private String departure_time;
    private String walk_duration;
    private String walk_distance;
    private Vehicle vehicle;
    private Tip[] tips;
    private String icon_type;

    public String getRawType() {
        return raw_type;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getColor() {
        return color;
    }

    public Platform getStartPlatform() {
        return start_platform;
    }

    public Platform getEndPlatform() {
        return end_platform;
    }

    public Platform[] getPlatforms() {
        return platforms;
    }

    public Boolean isBuyable() {
        return is_buyable;
    }

    public NewPrice getPrice() {
        return price;
    }

    public Integer getNumStops() {
        return num_stops;
    }

    public String getDuration() {
        return duration;
    }

    public Double getDistance() {
        return distance;
    }

    public String getDepartureTime() {
        return departure_time;
    }

    public String getWalkDuration() {
        return walk_duration;
    }

    public String getWalkDistance() {
        return walk_distance;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public Tip[] getTips() {
        return tips;
    }

    public String getIconType() {
        return icon_type;
    }

    /**
     * The only setter in the class, and it overwrites icon_type without any check, so passing null
     * clears it.
     */
    public void setIconType(String icon_type) {
        this.icon_type = icon_type;
    }
}
