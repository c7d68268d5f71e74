/*
 * Stand-in for the Uber Android SDK token store, which is not served: keeps the access token it is
 * given in SharedPreferences of its own.
 */
package com.uber.sdk.android.core.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.uber.sdk.core.auth.AccessToken;
import com.uber.sdk.core.auth.AccessTokenStorage;
import com.uber.sdk.core.auth.Scope;

public class AccessTokenManager implements AccessTokenStorage {
    private static final String TOKEN = "token";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String TOKEN_TYPE = "token_type";
    private static final String EXPIRES_IN = "expires_in";
    private static final String SCOPES = "scopes";

    private final SharedPreferences preferences;

    public AccessTokenManager(Context context) {
        // A preferences file of its own, not the one the Uber SDK uses, so tokens saved by either
        // are not seen by the other.
        preferences = context.getSharedPreferences("uber_access_token_stand_in", Context.MODE_PRIVATE);
    }

    @Override
    public AccessToken getAccessToken() {
        if (!preferences.contains(TOKEN)) {
            return null;
        }
        return new AccessToken(preferences.getLong(EXPIRES_IN, 0),
                Scope.parseScopes(preferences.getString(SCOPES, "")),
                preferences.getString(TOKEN, null),
                preferences.getString(REFRESH_TOKEN, null),
                preferences.getString(TOKEN_TYPE, null));
    }

    @Override
    public void setAccessToken(AccessToken accessToken) {
        preferences.edit()
                .putString(TOKEN, accessToken.getToken())
                .putString(REFRESH_TOKEN, accessToken.getRefreshToken())
                .putString(TOKEN_TYPE, accessToken.getTokenType())
                .putLong(EXPIRES_IN, accessToken.getExpiresIn())
                .putString(SCOPES, Scope.toStandardString(accessToken.getScopes()))
                .apply();
    }

    @Override
    public void removeAccessToken() {
        preferences.edit().clear().apply();
    }
}
