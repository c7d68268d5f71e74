/*
 * Robolectric tests of the sign-in, sign-up and reset screens running against FirebaseAuth. Each
 * test starts signed out on the sign-in screen reached from settings. It fills fields through
 * fillAndTap, then checks the last toast, the current user and the screen on top. createAccount
 * makes any account a test needs beforehand and then signs out, so the signed-out start still
 * holds. The after step signs out as well, so no user carries into the next test.
 */
package com.jaltadex.transit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltadex.transit.auth.ForgotPassFragment;
import com.jaltadex.transit.auth.LoginFragment;
import com.jaltadex.transit.auth.SignUpFragment;
import com.jaltadex.transit.settings.SettingsFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    private MainActivity activity;

    @Before
    public void openSignInFromSettings() {
        // Signed out first, so tapping the email row on settings opens the sign-in screen, as the
        // assertion below checks.
        FirebaseAuth.getInstance().signOut();
        activity = Screens.launchSearchScreen();
        Screens.top(activity).getView().findViewById(R.id.settings).performClick();
        Screens.top(activity).getView().findViewById(R.id.user_email).performClick();
        assertTrue(Screens.top(activity) instanceof LoginFragment);
    }

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    private View screen() {
        return Screens.top(activity).getView();
    }

    /** Types into the fields of the screen on top, then taps the button. */
    private void fillAndTap(int button, int[] fields, String... values) {
        // values pairs with fields by index, so it needs at least as many entries as there are
        // fields; any extra entries are ignored.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) screen().findViewById(fields[i])).setText(values[i]);
        }
        // Screens.idle follows the tap because every check after fillAndTap reads state that
        // completion listeners set.
        screen().findViewById(button).performClick();
        Screens.idle();
    }

    private static void createAccount(String email) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        // Signing out keeps the test's signed-out start: the account exists, but the form still
        // has to sign in.
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void signUpFromSettingsCreatesTheAccountAndSignsIn() {
        screen().findViewById(R.id.sign_up).performClick();
        assertTrue(Screens.top(activity) instanceof SignUpFragment);
        int[] fields = {R.id.name, R.id.email, R.id.password};
        fillAndTap(R.id.sign_up, fields, "Ann Lee", "new.user@example.com", "secret1");
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertEquals("new.user@example.com", user.getEmail());
        // The display name only comes from the second request in SignUpFragment, so this check
        // shows that updateName ran after the account was created.
        assertEquals("Ann Lee", user.getDisplayName());
        assertLandsOnSettings("Ann Lee", "new.user@example.com");
    }

    /** Settings on top, showing the user, with the search screen beneath as before sign-in. */
    private void assertLandsOnSettings(String name, String email) {
        assertTrue(Screens.top(activity) instanceof SettingsFragment);
        assertEquals(name, ((TextView) screen().findViewById(R.id.user_name)).getText().toString());
        assertEquals(email, ((TextView) screen().findViewById(R.id.user_email)).getText().toString());
        // A pop too few on the success path would leave a sign-in screen stacked under settings
        // and raise this count.
        assertEquals(2, activity.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void signUpRefusesAnEmptyNameAndAnEmailInUse() {
        createAccount("taken.user@example.com");
        screen().findViewById(R.id.sign_up).performClick();
        int[] fields = {R.id.name, R.id.email, R.id.password};
        // An empty name with a valid email: the name check runs first, so no account request is
        // made.
        fillAndTap(R.id.sign_up, fields, "", "other.user@example.com", "secret1");
        assertEquals("Enter your name", Screens.lastToast());
        fillAndTap(R.id.sign_up, fields, "Ann Lee", "taken.user@example.com", "secret1");
        assertEquals("The email address is already in use by another account.", Screens.lastToast());
        // Neither refusal signs anyone in, and the sign-up form stays on top for another try.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(Screens.top(activity) instanceof SignUpFragment);
    }

    @Test
    public void signInRefusesEmptyFieldsAndAWrongPasswordThenSignsInAndCloses() {
        createAccount("login.user@example.com");
        int[] fields = {R.id.email, R.id.password};
        // Each empty field is refused in check order before any request is made; the wrong
        // password then gets Firebase's message.
        fillAndTap(R.id.login, fields, "", "secret1");
        assertEquals("Enter your email", Screens.lastToast());
        fillAndTap(R.id.login, fields, "login.user@example.com", "");
        assertEquals("Enter the password", Screens.lastToast());
        fillAndTap(R.id.login, fields, "login.user@example.com", "wrong1");
        assertEquals("The password is invalid.", Screens.lastToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        fillAndTap(R.id.login, fields, "login.user@example.com", "secret1");
        // Accounts from createAccount have no display name, so settings shows "" for the name.
        assertLandsOnSettings("", "login.user@example.com");
    }

    @Test
    public void resetMailIsRequestedForAKnownEmailOnly() {
        createAccount("reset.user@example.com");
        screen().findViewById(R.id.forgot_pass).performClick();
        assertTrue(Screens.top(activity) instanceof ForgotPassFragment);
        int[] fields = {R.id.email};
        fillAndTap(R.id.reset, fields, "");
        assertEquals("Enter your email", Screens.lastToast());
        // An unknown address fails inside Firebase, and the screen stays open with its message.
        fillAndTap(R.id.reset, fields, "nobody@example.com");
        assertEquals("There is no user record for this email.", Screens.lastToast());
        fillAndTap(R.id.reset, fields, "reset.user@example.com");
        assertEquals("Password reset mail sent", Screens.lastToast());
        // Success goes back through the activity's back handling, which DeviceBack routes to the
        // fragment back stack, so sign-in is on top again.
        assertTrue(Screens.top(activity) instanceof LoginFragment);
    }
}
