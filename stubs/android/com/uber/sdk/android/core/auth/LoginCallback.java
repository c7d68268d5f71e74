/*
 * Stand-in for the Uber Android SDK login callback, which is not served: the outcomes a login can
 * report. The stand-ins only ever report onLoginError.
 */
package com.uber.sdk.android.core.auth;

import com.uber.sdk.core.auth.AccessToken;

public interface LoginCallback {

    void onLoginCancel();

    void onLoginError(AuthenticationError error);

    void onLoginSuccess(AccessToken accessToken);

    void onAuthorizationCodeReceived(String authorizationCode);
}
