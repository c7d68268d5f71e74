/*
 * A flat display record for one part of a land route: title, description, stop names, times, type,
 * color, walking text, icon type, tips and pricing, all strings except the Tip array. One
 * constructor fills the full transit set, and the other fills only title, description, type, walk
 * and tips. No constructor sets duration, price, currency code, currency symbol or price id; they
 * arrive only through setters.
 */
package com.jaltadex.transit.model.flight;

import com.jaltadex.transit.model.new_flight.Tip;

public class RouteLand {

    private String title;
    private String description;
    private String endName;
    private String time;
    private String timeEndStation;
    private String type;
    private String color;
    private String stops;
    private String stopsList;
    private String duration;
    private String walk;
    private String iconType;
    private Tip[] tips;
    private String currencySymbol;
    private String currencyCode;
    private String price;
    private String priceId;

    /**
     * The parameter order differs from the field order, with stopsList third and walk after color,
     * so callers must match this order. Duration and all pricing fields stay null until their
     * setters are called.
     */
    public RouteLand(String title, String description, String stopsList, String endName, String time, String timeEndStation, String stops, String type, String color, String walk, Tip[] tips, String iconType) {
        this.title = title;
        this.description = description;
        this.tips = tips;
        this.stopsList = stopsList;
        this.endName = endName;
        this.time = time;
        this.type = type;
        this.color = color;
        this.stops = stops;
        this.timeEndStation = timeEndStation;
        this.walk = walk;
        this.iconType = iconType;
    }

    /**
     * Leaves the stop, time, color, stop list and icon type fields null, so their getters return
     * null for records built this way.
     */
    public RouteLand(String title, String description, String type, String walk, Tip[] tips) {
        this.title = title;
        this.description = description;
        this.type = type;
        this.walk = walk;
        this.tips = tips;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public Tip[] getTips() {
        return tips;
    }

    public String getEndName() {
        return endName;
    }

    public String getTime() {
        return time;
    }

    public String getWalk() {
        return walk;
    }

    public String getType() {
        return type;
    }

    public String getColor() {
        return color;
    }

    public String getStops() {
        return stops;
    }

    public String getDuration() { return duration; }

    public String getTimeEndStation() {
        return timeEndStation;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Lets the walk text be replaced after construction, whichever constructor was used.
     */
    public void setWalk(String walk) {
        this.walk = walk;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getPriceId() {
        return priceId;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setPriceId(String priceId) {
        this.priceId = priceId;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getStopsList() {
        return stopsList;
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }
}
