/*
 * Read-only first and last name with no setters; either one reads as null when it was never set.
 */
package com.jaltadex.transit.model.uber;

/**
 * Uber's /v1/me profile. The getter names keep the snake-case field names.
 */
public class UberProfile {

    private String first_name;
    private String last_name;

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }
}
