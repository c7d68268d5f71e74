package com.jaltadex.transit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;

import com.jaltadex.transit.rest.RestFactory;
import com.jaltadex.transit.utils.Preferences;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Shared steps of the tests: launching the app, letting its main thread run, reading what shows. */
final class Screens {

    /** The last launched MainActivity's lifecycle, driven as the host drives it. */
    private static ActivityController<MainActivity> controller;

    private Screens() {
    }

    /** Launches MainActivity as a returning user does: past the wizard, on the search screen. */
    static MainActivity launchSearchScreen() {
        return launchSearchScreen(null);
    }

    /** The same, started by the given intent (a link into the app). */
    static MainActivity launchSearchScreen(Intent intent) {
        Preferences.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("is_show_promo", true).apply();
        // A launch starts a fresh process: no destination left in MainFragment's static field.
        ReflectionHelpers.setStaticField(MainFragment.class, "addressPoint", null);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    /**
     * Answers a screen that the last launched MainActivity started for a result, as the host does:
     * MainActivity is paused while that screen shows, gets its result, then resumes.
     */
    static void answer(Intent started, int resultCode, Intent result) {
        controller.pause();
        shadowOf(controller.get()).receiveResult(started, resultCode, result);
        controller.resume();
        idle();
    }

    /** Hands an intent to the running MainActivity, as the host does for its singleTop launch mode. */
    static void deliver(Intent intent) {
        controller.newIntent(intent);
        idle();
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

    /**
     * Starts the backend stand-in on a free loopback port and points the app at it the way a user
     * would: transit.ini's url for the backend, RestFactory's Uber addresses for the Uber endpoints.
     */
    static BackendServer startBackend() throws IOException {
        BackendServer server = BackendServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        try (FileWriter writer = new FileWriter(new File(context.getExternalFilesDir(null), "transit.ini"))) {
            writer.write("url=" + server.url() + "\n");
        }
        RestFactory.setUberUrls(server.url(), server.url());
        return server;
    }

    /** Lets the main thread run until the condition holds, as network answers arrive; at most 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
