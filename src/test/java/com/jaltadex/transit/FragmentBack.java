package com.jaltadex.transit;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Back as on a device: Robolectric's ShadowActivity.onBackPressed only finishes the activity, while
 * Activity.onBackPressed first pops the framework fragment back stack, which every screen of the
 * app leaves by. Set for all tests in robolectric.properties: with one shadow map for all tests,
 * Robolectric does not mix this shadow and its own on one activity class.
 */
@Implements(Activity.class)
public class FragmentBack extends ShadowActivity {

    @RealObject
    private Activity activity;

    @Implementation
    protected void onBackPressed() {
        if (!activity.getFragmentManager().popBackStackImmediate()) {
            activity.finish();
        }
    }
}
