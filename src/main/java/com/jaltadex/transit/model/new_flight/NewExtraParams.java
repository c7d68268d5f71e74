/*
 * Wraps a single order type string, read through getOrderType.
 */
package com.jaltadex.transit.model.new_flight;

public class NewExtraParams {
    private String order_type;

    public String getOrderType() {
        return order_type;
    }
}
