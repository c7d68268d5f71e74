/*
 * One travel option in a flight result, with a title, provider, price, arrival time, vehicle, icon
 * types and an ordered array of steps plus a total duration. Every getter returns the stored value
 * or reference unchanged.
 */
package com.jaltadex.transit.model.new_flight;

public class NewSegment {
    private IconType[] icon_types;
    private ResultDate arrival_at;
    private String id;
    private Boolean is_general;
    private NewPrice price;
    private String title;
    private NewStep[] steps;
    private Double total_duration;
    private Provider provider;
    private NewVehicle vehicle;

    public IconType[] getIconTypes() {
        return icon_types;
    }

    public Provider getProvider() {
        return provider;
    }

    /**
     * Returns the boxed flag as is, so a missing value gives null, and using it directly in a
     * condition then throws NullPointerException.
     */
    public Boolean isGeneral() {
        return is_general;
    }

    public NewPrice getPrices() {
        return price;
    }

    public NewStep[] getSteps() {
        return steps;
    }

    public Double getTotalDuration() {
        return total_duration;
    }

    public NewVehicle getVehicle() {
        return vehicle;
    }

    public ResultDate getArrivalAt() {
        return arrival_at;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }
}
