/*
 * Holds the outcome of an order cancellation as one boxed flag that nothing in this class assigns.
 */
package com.jaltadex.transit.model.flight.order;

public class OrderCancelResults {
    private Boolean success;

    public Boolean getSuccess() {
        return success;
    }
}
