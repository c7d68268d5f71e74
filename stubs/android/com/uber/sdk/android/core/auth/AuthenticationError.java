/*
 * Stand-in for the Uber Android SDK login error, which is not served: the one error the login
 * stand-ins report.
 */
package com.uber.sdk.android.core.auth;

public enum AuthenticationError {
    /**
     * The real enum has more values.
     */
    UNAVAILABLE
}
