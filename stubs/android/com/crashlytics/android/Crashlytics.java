/*
 * Stand-in for the Crashlytics crash-report SDK, which is not served: accepts the calls and logs
 * them.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    /**
     * Nothing is sent anywhere; the Crashlytics SDK reports the throwable as a non-fatal issue.
     */
    public static void logException(Throwable throwable) {
        Log.w(TAG, "logException", throwable);
    }

    public static void setUserIdentifier(String identifier) {
        Log.d(TAG, "setUserIdentifier " + identifier);
    }

    public static void setUserEmail(String email) {
        Log.d(TAG, "setUserEmail " + email);
    }

    public static void setUserName(String name) {
        Log.d(TAG, "setUserName " + name);
    }
}
