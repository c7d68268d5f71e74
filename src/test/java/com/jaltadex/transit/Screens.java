package com.jaltadex.transit;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebView;

import backend.BackendServer;

import com.jaltadex.transit.rest.RestFactory;
import com.jaltadex.transit.utils.Preferences;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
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
        // Setting "is_show_promo" makes the activity start on the search screen.
        Preferences.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("is_show_promo", true).apply();
        // A launch starts a fresh process: no destination left in MainFragment's static field.
        ReflectionHelpers.setStaticField(MainFragment.class, "addressPoint", null);
        // setup() runs create, start, resume and makes the activity visible, in that order.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    /**
     * Answers a screen that the last launched MainActivity started for a result, as the host does:
     * MainActivity is paused while that screen shows, gets its result, then resumes.
     */
    static void answer(Intent started, int resultCode, Intent result) {
        // Pausing before the result and resuming after it follows the order a real activity sees
        // when it returns from a screen it started.
        controller.pause();
        shadowOf(controller.get()).receiveResult(started, resultCode, result);
        controller.resume();
        idle();
    }

    /**
     * The app as the host brings it back after ending its process: the last launched MainActivity's
     * saved state goes through a Parcel into a new MainActivity.
     */
    static MainActivity restoreAfterProcessDeath() {
        Bundle state = new Bundle();
        // The state is saved between stop and destroy, as the host saves it.
        controller.pause().stop().saveInstanceState(state).destroy();
        Parcel parcel = Parcel.obtain();
        // Writing to a Parcel and reading it back makes anything in the state that cannot be
        // parcelled fail here, as it would on a device. The position is reset to 0 so reading
        // starts at the beginning.
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        controller = Robolectric.buildActivity(MainActivity.class).setup(parcel.readBundle(MainActivity.class.getClassLoader()));
        idle();
        return controller.get();
    }

    /** Hands an intent to the running MainActivity, as the host does for its singleTop launch mode. */
    static void deliver(Intent intent) {
        controller.newIntent(intent);
        idle();
    }

    /** Runs what the main thread has queued, timers included up to the given time. */
    static void idle(Duration duration) {
        // idleFor moves the looper's clock forward, so delayed posts and timers due within the
        // duration run.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    static void idle() {
        // Runs only what is due now. The clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen on top of MainActivity's container. */
    static Fragment top(MainActivity activity) {
        // Fragment commits run on the main thread, so idling first makes the lookup see committed
        // transactions.
        idle();
        return activity.getFragmentManager().findFragmentById(R.id.main_container);
    }

    /**
     * Starts the backend stand-in on a free loopback port and points the app at it the way a user
     * would: transit.ini's url for the backend, RestFactory's Uber addresses for the Uber endpoints.
     */
    static BackendServer startBackend() throws IOException {
        // Port 0 lets the system pick a free port.
        BackendServer server = BackendServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        // transit.ini in the app's external files directory supplies the backend url.
        try (FileWriter writer = new FileWriter(new File(context.getExternalFilesDir(null), "transit.ini"))) {
            writer.write("url=" + server.url() + "\n");
        }
        RestFactory.setUberUrls(server.url(), server.url());
        return server;
    }

    /** The backend stand-in, started before each test and stopped after it. */
    static final class Backend extends ExternalResource {
        BackendServer server;

        @Override
        protected void before() throws IOException {
            server = startBackend();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /**
     * Lets the main thread run, frames and timers included, until the condition holds, as network
     * answers arrive: the clock moves 20 ms each 20 ms, at most 1000 times.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        idle(Duration.ofMillis(20));
        // The condition is checked before each round. The loop stops after 1000 rounds (about 20 s
        // of wall time and 20 s of looper time) without failing, so the caller's next assertion
        // has to catch a condition that never held. The sleep gives background threads real time
        // to answer.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(Duration.ofMillis(20));
        }
    }

    /** The sign-in page's redirect with a new code, as the stand-in's authorize page gives it. */
    static String uberRedirect(BackendServer server) throws IOException {
        HttpURLConnection page = (HttpURLConnection) new URL(server.url()
                + "oauth/v2/authorize?client_id=transit-client&response_type=code&redirect_uri=" + UberActivity.APP_SCHEME).openConnection();
        // The redirect is not followed, so its Location header, which carries the code, can be
        // read.
        page.setInstanceFollowRedirects(false);
        return page.getHeaderField("Location");
    }

    /**
     * Runs the UberActivity that was started for a result: its web view gets the sign-in page's
     * redirect (null: the user leaves with back), and its answer goes back as the system hands it.
     */
    static void uberSignIn(Activity main, String redirect) {
        // Takes the next activity started for a result, so a call with nothing pending fails here.
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        UberActivity uber = Robolectric.buildActivity(UberActivity.class, started.intent).setup().get();
        WebView web = uber.findViewById(R.id.uber_container);
        if (redirect == null) {
            uber.onBackPressed();
        } else {
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
        }
        // The activity's result code and intent go back to main as if the system delivered them.
        shadowOf(main).receiveResult(started.intent, shadowOf(uber).getResultCode(), shadowOf(uber).getResultIntent());
    }

    /** The colour the view shows at the given point, drawn as the window draws it. */
    static int pixel(View view, int x, int y) {
        // The x and y values must fall within the view's width and height, or getPixel throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    /**
     * Animations off, as a device can be set: a screen that is left is gone at once, not only at the
     * end of its exit animation, so an answer that arrives next finds it gone.
     */
    static void animationsOff() {
        // ValueAnimator's setDurationScale is hidden, so it is called by reflection. A scale of 0
        // makes every animation end at once.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ReflectionHelpers.ClassParameter.from(float.class, 0f));
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
