/*
 * Bundles an order, its payment details and a message into one read-only result, and the getters
 * return the stored references unchanged.
 */
package com.jaltadex.transit.model.flight.order;

import com.jaltadex.transit.model.flight.Order;

public class OrderResults {
    private Order order;
    private Payment payment;
    private String message;

    public Order getOrder() {
        return order;
    }

    public Payment getPayment() {
        return payment;
    }

    public String getMessage() {
        return message;
    }
}
