/*
 * Stand-in for the Uber Android SDK login manager, which is not served: no login can be started
 * through it, so it never reports anything; its session reads the token store it was given.
 */
package com.uber.sdk.android.core.auth;

import android.app.Activity;
import android.content.Intent;

import com.uber.sdk.core.auth.AccessTokenStorage;
import com.uber.sdk.core.client.AccessTokenSession;
import com.uber.sdk.core.client.SessionConfiguration;

public class LoginManager {
    private final AccessTokenStorage accessTokenStorage;
    private final SessionConfiguration configuration;

    /**
     * callback and requestCode are dropped; the real manager reports login outcomes through
     * callback.
     */
    public LoginManager(AccessTokenStorage accessTokenStorage, LoginCallback callback,
                        SessionConfiguration configuration, int requestCode) {
        this.accessTokenStorage = accessTokenStorage;
        this.configuration = configuration;
    }

    public AccessTokenSession getSession() {
        return new AccessTokenSession(configuration, accessTokenStorage);
    }

    /**
     * Nothing is started for a result, so there is nothing to answer.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
