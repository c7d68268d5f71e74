/*
 * Stand-in for the AppMetrica analytics SDK, which is not served: accepts the calls and logs them.
 */
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class YandexMetrica {
    private static final String TAG = "YandexMetrica";

    /**
     * context is ignored and the key only logged, so nothing reaches AppMetrica.
     */
    public static void activate(Context context, String apiKey) {
        Log.d(TAG, "activate " + apiKey);
    }

    public static void enableActivityAutoTracking(Application application) {
        Log.d(TAG, "enableActivityAutoTracking");
    }

    public static void reportEvent(String eventName) {
        Log.d(TAG, "reportEvent " + eventName);
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        Log.d(TAG, "reportEvent " + eventName + " " + attributes);
    }

    public static void reportError(String message, Throwable error) {
        Log.w(TAG, "reportError " + message, error);
    }
}
