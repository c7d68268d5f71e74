/*
 * Names a platform by title, and NewStep uses this type for its start, end and listed platforms.
 */
package com.jaltadex.transit.model.new_flight;

public class Platform {
    private String title;

    public String getTitle() {
        return title;
    }
}
