/*
 * Robolectric shadow for Activity that replaces its onBackPressed with the framework's own.
 * @Implementation marks the replacement method, and @RealObject supplies the activity being
 * shadowed.
 */
package com.jaltadex.transit;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's Activity.onBackPressed only finishes the activity; a device's first pops the
 * framework fragment back stack, which every back in MainActivity relies on. Named in
 * robolectric.properties, so every test runs with it.
 */
@Implements(Activity.class)
public class DeviceBack extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    protected void onBackPressed() {
        // The reflector with @Direct calls the real Activity.onBackPressed and not this shadow, so
        // there is no recursion and the real fragment back stack handling runs.
        reflector(ActivityBack.class, activity).onBackPressed();
    }

    @ForType(Activity.class)
    interface ActivityBack {
        @Direct
        void onBackPressed();
    }
}
