/*
 * Read-only token data; expires_in and last_authenticated are primitive longs, so an unset value
 * reads as 0 rather than null, unlike the two token strings.
 */
package com.jaltadex.transit.model.uber;

/**
 * Uber's OAuth token response. The getter names keep the snake-case field names.
 */
public class AuthResult {

    private String access_token;
    private String refresh_token;
    private long expires_in;
    private long last_authenticated;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public long getLast_authenticated() {
        return last_authenticated;
    }
}
