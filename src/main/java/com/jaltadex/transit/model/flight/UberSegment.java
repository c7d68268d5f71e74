/*
 * Holds a ride product id, an estimate string and a localized display name; RouteSegment carries
 * the same three fields among its others.
 */
package com.jaltadex.transit.model.flight;

public class UberSegment {

    private String estimate;
    private String localized_display_name;
    private String product_id;

    public String getProductId() {
        return product_id;
    }

    public String getEstimate() {
        return estimate;
    }

    public String getLocalizedDisplayName() {
        return localized_display_name;
    }
}
