/*
 * Wraps one code string fixed at construction and read through getCode.
 */
package com.jaltadex.transit.model.flight.order;

public class Ticket {

    private String code;

    public Ticket(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
