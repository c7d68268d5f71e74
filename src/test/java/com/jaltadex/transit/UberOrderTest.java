/*
 * Robolectric tests of an Uber order: from the UberX card, book with a phone number, sign in on
 * the web, then place the order. uberCard opens the order card, and book runs the card, the number
 * and the booking. Screens.uberSignIn ends sign-in with a redirect that carries a backend code, or
 * with null. Tokens and the user name are kept in shared preferences under "uber_access_token",
 * "uber_refresh_token" and "uber_user_name". The order id is kept in Preferences under "r1",
 * "p-uber-r1", "uber". Tests that seed a token before opening the card book without signing in.
 */
package com.jaltadex.transit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jaltadex.transit.order.OrderFragment;
import com.jaltadex.transit.order.PhoneFragment;
import com.jaltadex.transit.order.StatusFragment;
import com.jaltadex.transit.model.uber.AuthResult;
import com.jaltadex.transit.rest.RestFactory;
import com.jaltadex.transit.utils.Preferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J14 Uber order: web sign-in, token, profile, then the order with the provider tokens. */
@RunWith(RobolectricTestRunner.class)
public class UberOrderTest {
    @Rule
    public final Screens.Backend backend = new Screens.Backend();

    private MainActivity uberCard() throws Exception {
        MainActivity main = OrderSteps.resultPage();
        OrderSteps.tapCard(main, "UberX");
        assertTrue(Screens.top(main) instanceof OrderFragment);
        return main;
    }

    /** From the order card: book, type a number on the phone screen, book. */
    private static void book(MainActivity main) throws Exception {
        // The first tap, on the order card, opens the phone screen; the second, after the number
        // is typed, books.
        OrderSteps.tap(main, R.id.cancel_button);
        ((TextView) OrderSteps.view(main, R.id.phone_number)).setText("9001234567");
        OrderSteps.tap(main, R.id.cancel_button);
    }

    @Test
    public void webSignInThenUberOrderIsPlacedAndStatusShows() throws Exception {
        final MainActivity main = uberCard();
        book(main);
        // The redirect carries a code issued by this backend, as the next test reads from it.
        Screens.uberSignIn(main, Screens.uberRedirect(backend.server));
        final SharedPreferences prefs = Preferences.getSharedPreferences(main);
        // Waits for both the status screen and the user name, which the assertions below read.
        Screens.waitFor(() -> Screens.top(main) instanceof StatusFragment && prefs.contains("uber_user_name"));
        assertTrue(Screens.top(main) instanceof StatusFragment);
        assertEquals(3, main.getFragmentManager().getBackStackEntryCount());
        assertTrue(prefs.getString("uber_access_token", "").startsWith("at"));
        assertTrue(prefs.getString("uber_refresh_token", "").startsWith("rt"));
        assertEquals("Alex Morgan", prefs.getString("uber_user_name", ""));
        assertNotEquals("", Preferences.getOrdersByIndex(main, "r1", "p-uber-r1", "uber"));
    }

    @Test
    public void uberOrderAnsweredAfterThePhoneScreenIsLeftIsStillStored() throws Exception {
        // Signed in to Uber already: a token from the sign-in page's code.
        String code = Uri.parse(Screens.uberRedirect(backend.server)).getQueryParameter("code");
        Context app = RuntimeEnvironment.getApplication();
        // The code from a redirect such as APP_SCHEME + "?code=abc" (here "abc") is traded for
        // tokens at once, on the test thread. The arguments go in this order: secret, client id,
        // grant type, redirect scheme, code.
        AuthResult auth = RestFactory.getUberLoginService().getAuth(app.getString(R.string.uber_client_secret),
                app.getString(R.string.uber_client_id), "authorization_code", UberActivity.APP_SCHEME, code).execute().body();
        // apply() updates the in-memory preferences at once, so the app sees the tokens and books
        // without sign-in.
        Preferences.getSharedPreferences(app).edit().putString("uber_access_token", auth.getAccess_token())
                .putString("uber_refresh_token", auth.getRefresh_token()).apply();
        MainActivity main = uberCard();
        OrderSteps.tap(main, R.id.cancel_button);
        ((TextView) OrderSteps.view(main, R.id.phone_number)).setText("9001234567");
        View book = OrderSteps.view(main, R.id.cancel_button);
        // Back follows the book click at once, before the order is answered. The id must still be
        // stored, and the order card shown.
        book.performClick();
        Screens.animationsOff();
        main.onBackPressed();
        Screens.waitFor(() -> !Preferences.getOrdersByIndex(main, "r1", "p-uber-r1", "uber").isEmpty());
        assertNotEquals("", Preferences.getOrdersByIndex(main, "r1", "p-uber-r1", "uber"));
        assertTrue(Screens.top(main) instanceof OrderFragment);
    }

    @Test
    public void signInLeftOrCodeRefusedShowsItsToast() throws Exception {
        MainActivity main = uberCard();
        book(main);
        // With null, sign-in is left with no redirect; the toast is checked without a wait.
        Screens.uberSignIn(main, null);
        assertEquals(main.getString(R.string.error_auth_uber), Screens.lastToast());

        // Still on the phone screen, so this books again and opens sign-in once more.
        OrderSteps.tap(main, R.id.cancel_button);
        Screens.uberSignIn(main, UberActivity.APP_SCHEME + "?code=unknown");
        // The first toast already set lastToast, so the wait counts toasts instead; the rejection
        // of a code the backend never issued comes later.
        Screens.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(main.getString(R.string.error_auth_uber), Screens.lastToast());
        assertEquals("", Preferences.getSharedPreferences(main).getString("uber_access_token", ""));
        assertTrue(Screens.top(main) instanceof PhoneFragment);
    }

    @Test
    public void tipsShowOnceAndTokenNotIssuedByServerIsRefused() throws Exception {
        // A token this backend never issued, stored before the card opens.
        Preferences.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("uber_access_token", "stale").apply();
        MainActivity main = uberCard();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        tips.findViewById(R.id.ok).performClick();
        OrderSteps.tap(main, R.id.menu);
        OrderSteps.tapCard(main, "UberX");
        // Reopening the card shows no new tips dialog.
        assertSame(tips, ShadowDialog.getLatestDialog());

        book(main);
        Screens.waitFor(() -> Screens.lastToast() != null);
        assertEquals(main.getString(R.string.error_order), Screens.lastToast());
        assertTrue(Screens.top(main) instanceof PhoneFragment);
    }
}
