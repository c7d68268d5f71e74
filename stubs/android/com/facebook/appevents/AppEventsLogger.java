/*
 * Stand-in for the Facebook app-events logger, which is not served: accepts the call and logs it.
 */
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {

    public static void activateApp(Application application) {
        Log.d("AppEventsLogger", "activateApp");
    }
}
