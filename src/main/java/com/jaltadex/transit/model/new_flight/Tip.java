/*
 * Tip record of title, text, icon and an Image, with getters only; nothing here sets the fields,
 * so unset ones read as null.
 */
package com.jaltadex.transit.model.new_flight;

public class Tip {

    private String title;
    private String text;
    private String icon;
    private Image image;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getIcon() {
        return icon;
    }

    public Image getImage() {
        return image;
    }
}
