/*
 * Groups price options and RouteSegment pieces under one provider code; FlightResults returns an
 * array of these as its surface segments.
 */
package com.jaltadex.transit.model.flight;

public class Segment {

    private Price[] prices;
    private RouteSegment[] segments;
    private String provider_code;

    public Price[] getPrices() {
        return prices;
    }

    public RouteSegment[] getSegments() {
        return segments;
    }

    public String getProviderCode() {
        return provider_code;
    }

}
