/*
 * Read-only pair of payment strings, whose getters give the snake_case fields camelCase names.
 */
package com.jaltadex.transit.model.flight.order;

public class Payment {
    private String bt_token;
    private String payment_url;

    public String getPaymentUrl() {
        return payment_url;
    }

    public String getBtToken() {
        return bt_token;
    }
}
