/*
 * Holds an order's id, provider code, status text and a ProviderOrder that carries a code; the
 * getters keep the underscore names.
 */
package com.jaltadex.transit.model.flight;

public class Order {

    private String id;
    private String provider_code;
    private String status;
    private ProviderOrder provider_order;

    public String getId() {
        return id;
    }

    public String getProvider_code() {
        return provider_code;
    }

    public String getStatus() {
        return status;
    }

    public ProviderOrder getProvider_order() {
        return provider_order;
    }
}
