/*
 * Carries the details of one request or order, all strings except two int flags, as an Android
 * Parcelable. Callers fill it through the public no-argument constructor and the setters, or by
 * writing the public fields directly. writeToParcel flattens every field, and CREATOR rebuilds an
 * object with the same values through the private Parcel constructor. The demo and price-from
 * flags are stored as ints so they travel with writeInt and readInt.
 */
package com.jaltadex.transit.model.route;

import android.os.Parcel;
import android.os.Parcelable;

public class RequestData implements Parcelable {

    /**
     * Public fields can be written directly, bypassing the setters, and each one must appear in
     * both writeToParcel and the Parcel constructor to survive a round trip.
     */
    public String orderID;

    public String title;

    public String priceID;

    public String routeID;

    public String typeID;

    public String segmentID;

    public String price;

    public String currency;

    public String arrivalAirport;

    public String arrivalDestination;

    public String landRoute;

    public String position;

    public String city;

    /**
     * Hour and minute are kept as separate strings, and nothing here checks their format or range.
     */
    public String hour;

    public String min;

    public String flightNumber;

    public String timeArrival;

    public String dateArrival;

    public String timeRequested;

    public String halfTime;

    public String endPointArrival;

    public String iconType;

    /**
     * Stored as 1 for true and 0 for false, and getDemo treats only 1 as true, so any other value,
     * such as 2, reads as false.
     */
    public int isDemo;

    public String paymentTitle;

    /**
     * Uses the same encoding as isDemo, where 1 means true and any other value means false.
     */
    public int isPriceFrom;


    /**
     * Leaves every string null and both flags 0, so getDemo and getIsPriceFrom return false until
     * set.
     */
    public RequestData() {

    }

    public String getPriceID() {
        return priceID;
    }

    public String getRouteID() {
        return routeID;
    }

    public String getTypeID() {
        return typeID;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getArrivalAirport() {
        return arrivalAirport;
    }

    public String getArrivalDestination() {
        return arrivalDestination;
    }

    public String getTitle() {
        return title;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getLandRoute() {
        return landRoute;
    }

    public String getPosition() {
        return position;
    }

    public String getCity() {
        return city;
    }

    public String getHour() {
        return hour;
    }

    public String getMin() {
        return min;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public String getTimeArrival() {
        return timeArrival;
    }

    public String getDateArrival() {
        return dateArrival;
    }

    public String getTimeRequested() {
        return timeRequested;
    }

    public String getHalfTime() {
        return halfTime;
    }


    /**
     * Compares the int to 1 and boxes the result, so this getter never returns null.
     */
    public Boolean getDemo() {
        return isDemo == 1;
    }

    public String getIconType() {
        return iconType;
    }

    /**
     * Unboxes demo, so passing null throws NullPointerException, while true stores 1 and false
     * stores 0.
     */
    public void setDemo(Boolean demo) {
        isDemo = demo ? 1 : 0;
    }

    public void setHalfTime(String halfTime) {
        this.halfTime = halfTime;
    }

    public void setTimeRequested(String timeRequested) {
        this.timeRequested = timeRequested;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public void setTimeArrival(String timeArrival) {
        this.timeArrival = timeArrival;
    }

    public void setDateArrival(String dateArrival) {
        this.dateArrival = dateArrival;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLandRoute(String landRoute) {
        this.landRoute = landRoute;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPriceID(String priceID) {
        this.priceID = priceID;
    }

    public void setRouteID(String routeID) {
        this.routeID = routeID;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setArrivalAirport(String arrivalAirport) {
        this.arrivalAirport = arrivalAirport;
    }

    public void setArrivalDestination(String arrivalDestination) {
        this.arrivalDestination = arrivalDestination;
    }

    public String getEndPointArrival() {
        return endPointArrival;
    }

    public void setEndPointArrival(String endPointArrival) {
        this.endPointArrival = endPointArrival;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }



    /**
     * Android looks up this public static field by the name CREATOR when it unparcels the class.
     */
    public static final Creator<RequestData> CREATOR = new Creator<RequestData>() {
        @Override
        public RequestData createFromParcel(Parcel in) {
            // Delegates to the private constructor, which reads the fields in write order.
            return new RequestData(in);
        }

        @Override
        public RequestData[] newArray(int size) {
            // Returns an array of nulls of the requested size for the caller to fill.
            return new RequestData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that none of the written values are file descriptors.
        return 0;
    }

    public String getSegmentID() {
        return segmentID;
    }

    public void setSegmentID(String segmentID) {
        this.segmentID = segmentID;
    }

    public void setPaymentTitle(String paymentTitle) {
        this.paymentTitle = paymentTitle;
    }

    public String getPaymentTitle() {
        return paymentTitle;
    }

    public boolean getIsPriceFrom() {
        return isPriceFrom == 1;
    }

    /**
     * Encodes true as 1 and false as 0 to match the comparison in getIsPriceFrom.
     */
    public void setIsPriceFrom(boolean isPriceFrom) {
        this.isPriceFrom = isPriceFrom ? 1 : 0;
    }

    /**
     * The write order must match the read order in RequestData(Parcel) exactly. A Parcel stores no
     * field names, so adding, dropping or moving a line on one side shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeString accepts null and readString returns it as null, so unset fields round-trip
        // unchanged.
        parcel.writeString(priceID);
        parcel.writeString(routeID);
        parcel.writeString(typeID);
        parcel.writeString(segmentID);
        parcel.writeString(price);
        parcel.writeString(currency);
        parcel.writeString(arrivalAirport);
        parcel.writeString(arrivalDestination);
        parcel.writeString(landRoute);
        parcel.writeString(position);
        parcel.writeString(city);
        parcel.writeString(hour);
        parcel.writeString(min);
        parcel.writeString(flightNumber);
        parcel.writeString(timeArrival);
        parcel.writeString(dateArrival);
        parcel.writeString(timeRequested);
        parcel.writeString(halfTime);
        parcel.writeString(endPointArrival);
        parcel.writeString(iconType);
        // The int flags sit between the strings, so reading one with readString instead would
        // misalign every value after it.
        parcel.writeInt(isDemo);
        parcel.writeString(paymentTitle);
        parcel.writeInt(isPriceFrom);
        // orderID and title are written last even though they are declared first, so the
        // constructor must also read them last.
        parcel.writeString(orderID);
        parcel.writeString(title);
    }

    /**
     * Reads back in the exact order of writeToParcel, starting with priceID, taking the two ints
     * in their slots and ending with orderID and title.
     */
    private RequestData(Parcel parcel) {
        this.priceID = parcel.readString();
        this.routeID = parcel.readString();
        this.typeID = parcel.readString();
        this.segmentID = parcel.readString();
        this.price = parcel.readString();
        this.currency = parcel.readString();
        this.arrivalAirport = parcel.readString();
        this.arrivalDestination = parcel.readString();
        this.landRoute = parcel.readString();
        this.position = parcel.readString();
        this.city = parcel.readString();
        this.hour = parcel.readString();
        this.min = parcel.readString();
        this.flightNumber = parcel.readString();
        this.timeArrival = parcel.readString();
        this.dateArrival = parcel.readString();
        this.timeRequested = parcel.readString();
        this.halfTime = parcel.readString();
        this.endPointArrival = parcel.readString();
        this.iconType = parcel.readString();
        // readInt mirrors the writeInt for isDemo, so a written 1 comes back as 1 and getDemo
        // stays true.
        this.isDemo = parcel.readInt();
        this.paymentTitle = parcel.readString();
        this.isPriceFrom = parcel.readInt();
        this.orderID = parcel.readString();
        this.title = parcel.readString();
    }
}
