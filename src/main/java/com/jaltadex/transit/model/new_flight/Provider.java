/*
 * Describes who operates a segment by code, title, payment title and header colour, and the
 * getters return the stored strings unchanged, possibly null.
 */
package com.jaltadex.transit.model.new_flight;

public class Provider {
    private String code;
    private String title;
    private String payment_title;
    private String head_color;

    public String getCode() {
        return code;
    }

    public String getHead_color() {
        return head_color;
    }

    public String getPaymentTitle() {
        return payment_title;
    }

    public String getTitle() {
        return title;
    }
}
