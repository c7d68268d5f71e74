/*
 * Holds one provider-side code string; the constructor takes no arguments.
 */
package com.jaltadex.transit.model.flight;

public class ProviderOrder {

    private String code;

    public String getCode() {
        return code;
    }

    public ProviderOrder() {
    }
}
