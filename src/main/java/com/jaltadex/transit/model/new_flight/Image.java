/*
 * Describes an image by full and thumbnail URL plus boxed height and width, and the dimensions are
 * null when never set, so unboxing them then throws.
 */
package com.jaltadex.transit.model.new_flight;

public class Image {
    private String url;
    private String thumb_url;
    private Integer height;
    private Integer width;

    public String getUrl() {
        return url;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getWidth() {
        return width;
    }
}
