/*
 * Holds a passenger's name, email and phone, set once by the constructor, with no getters.
 */
package com.jaltadex.transit.model.flight;

/**
 * Sent to the backend as the JSON customer field of an order request.
 */
public class Passenger {

    private String name;
    private String email;
    private String phone;

    public Passenger(String name, String email, String phone) {
        this.name = name;
        this.email = email;
        this.phone = phone;
    }
}
