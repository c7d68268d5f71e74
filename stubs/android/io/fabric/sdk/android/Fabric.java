/*
 * Stand-in for the Fabric SDK start-up (it starts Crashlytics), which is not served: accepts the
 * call and logs it.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    /**
     * Real Fabric.with takes Kit... and returns Fabric.
     */
    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.d("Fabric", "with " + kit.getClass().getName());
        }
    }
}
