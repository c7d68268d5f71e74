package com.jaltadex.transit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;

import com.jaltadex.transit.utils.Preferences;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the tests: launching the app, letting its main thread run, reading what shows. */
final class Screens {

    private Screens() {
    }

    /** Launches MainActivity as a returning user does: past the wizard, on the search screen. */
    static MainActivity launchSearchScreen() {
        Preferences.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("is_show_promo", true).apply();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        return activity;
    }

    /** Runs what the main thread has queued, timers included up to the given time. */
    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen on top of MainActivity's container. */
    static Fragment top(MainActivity activity) {
        idle();
        return activity.getFragmentManager().findFragmentById(R.id.main_container);
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
