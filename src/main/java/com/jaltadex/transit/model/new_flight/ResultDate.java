/*
 * Holds a date as two unparsed strings, one in UTC form and one in local form.
 */
package com.jaltadex.transit.model.new_flight;

public class ResultDate {
    private String utc;
    private String local;

    public String getLocal() {
        return local;
    }

    public String getUtc() {
        return utc;
    }
}
