/*
 * Stand-in for the Facebook SDK start-up, which is not served: accepts the call and logs it.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {

    public static void sdkInitialize(Context context) {
        Log.d("FacebookSdk", "sdkInitialize");
    }
}
