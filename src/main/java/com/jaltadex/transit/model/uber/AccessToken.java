/*
 * Holds the four token values given at construction, with no getters; expires_in is a primitive
 * long, so it always has a value, never null.
 */
package com.jaltadex.transit.model.uber;

/**
 * Sent to the backend as JSON in the provider_tokens field of an Uber order.
 */
public class AccessToken {

    private String access_token;
    private String refresh_token;
    private long expires_in;
    private String token_type;

    public AccessToken(String access_token, String refresh_token, long expires_in, String token_type) {
        this.access_token = access_token;
        this.refresh_token = refresh_token;
        this.expires_in = expires_in;
        this.token_type = token_type;
    }
}
