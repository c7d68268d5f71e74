/*
 * A plain mutable holder for one row of a route search result, carrying price, duration, flight
 * and display fields through getters and setters with no validation. Unset fields keep Java
 * defaults: null for the strings, the icon list and isGeneral, 0 for viewType and false for the
 * two primitive flags.
 */
package com.jaltadex.transit.result;

import com.jaltadex.transit.model.new_flight.IconType;

import java.util.ArrayList;
import java.util.Arrays;

public class RouteData {
    private String type;
    private String title;
    private String price;
    private String priceId;
    /**
     * Duration is kept as separate hour and minute strings, and nothing here checks that they are
     * numeric or in range.
     */
    private String timeMinute;
    private String timeHour;
    private int viewType;
    private String currency;
    private String position;
    /**
     * A primitive, so an unset row reads as not saved.
     */
    private boolean isSaved;
    private String flightNumber;
    private String flightArrival;
    private String flightDate;
    private String endPointArrival;
    private String paymentTitle;
    private ArrayList<IconType> iconType;
    private String segmentId;
    /**
     * A boxed Boolean, so unlike the primitive flags it has a third, null state.
     */
    private Boolean isGeneral;
    private boolean isPriceFrom;

    public String getCurrency() {
        return currency;
    }

    public String getPriceId() {
        return priceId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getTimeMinute() {
        return timeMinute;
    }

    public String getTimeHour() {
        return timeHour;
    }

    public int getViewType() {
        return viewType;
    }

    public String getPosition() {
        return position;
    }

    public boolean isSaved() {
        return isSaved;
    }

    public void setSaved(boolean isSaved) {
        this.isSaved = isSaved;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPriceId(String priceId) {
        this.priceId = priceId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setTimeMinute(String timeMinute) {
        this.timeMinute = timeMinute;
    }

    public void setTimeHour(String timeHour) {
        this.timeHour = timeHour;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public String getFlightArrival() {
        return flightArrival;
    }

    public String getFlightDate() {
        return flightDate;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public void setFlightArrival(String flightArrival) {
        this.flightArrival = flightArrival;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    public String getEndPointArrival() {
        return endPointArrival;
    }

    public void setEndPointArrival(String endPointArrival) {
        this.endPointArrival = endPointArrival;
    }

    public String getPaymentTitle() {
        return paymentTitle;
    }

    public void setPaymentTitle(String paymentTitle) {
        this.paymentTitle = paymentTitle;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes icons changes this object.
     */
    public ArrayList<IconType> getIconType() {
        return iconType;
    }

    /**
     * Copies the array into a new list, so later writes to the caller's array do not reach this
     * object. A null array stores null, not an empty list.
     */
    public void setIconType(IconType[] iconType) {
        this.iconType = iconType == null ? null : new ArrayList<IconType>(Arrays.asList(iconType));
    }

    public String getSegmentId() {
        return segmentId;
    }

    public void setSegmentId(String segmentId) {
        this.segmentId = segmentId;
    }

    /**
     * Returns null when setGeneral was never called or was given null; unboxing that into a
     * boolean throws NullPointerException.
     */
    public Boolean isGeneral() {
        return isGeneral;
    }

    public void setGeneral(Boolean general) {
        isGeneral = general;
    }

    /**
     * Reads the isPriceFrom flag, which defaults to false.
     */
    public boolean getPriceFrom() {
        return isPriceFrom;
    }

    public void setPriceFrom(boolean priceFrom) {
        isPriceFrom = priceFrom;
    }
}
