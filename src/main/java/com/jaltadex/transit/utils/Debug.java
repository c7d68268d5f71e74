/*
 * Thin wrappers over Android Log that tag every message "flight"; the two-argument err appends the
 * throwable's localized message to the text.
 */
package com.jaltadex.transit.utils;

import android.util.Log;

public class Debug {

    private static final String LOG_KEY = "flight";

    public static void log(String msg) {
        Log.i(LOG_KEY, msg);
    }

    public static void err(String err) {
        Log.e(LOG_KEY, err);
    }

    public static void err(String err, Throwable tr) {
        Log.e(LOG_KEY, err + ": " + tr.getLocalizedMessage());
    }
}
