/*
 * Carries a checkout outcome as issued tickets, a success flag and a message, all read-only, with
 * no setters or constructor.
 */
package com.jaltadex.transit.model.flight.order;

public class OrderCheckoutResults {
    private Ticket[] tickets;
    private Boolean success;
    private String message;

    public Ticket[] getTickets() {
        return tickets;
    }

    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
