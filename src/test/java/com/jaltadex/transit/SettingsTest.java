/*
 * Drives MainActivity's settings screen under Robolectric. Each test creates and signs in a
 * Firebase user when it needs one, then opens settings from the search screen through
 * openSettings. It acts on views and checks three things: the app's shared preferences, which
 * prefs() reads from the same store the app writes to; the current Firebase user; and which
 * fragment is on top. The Uber and feedback tests also drive flows outside the screen with Screens
 * helpers and Robolectric shadows. Every test ends signed out.
 */
package com.jaltadex.transit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import backend.BackendServer;

import com.jaltadex.transit.settings.EditNameFragment;
import com.jaltadex.transit.settings.SettingsFragment;
import com.jaltadex.transit.utils.Preferences;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Signs out after every test so that a user created in one test is not still current when the
     * next test reads FirebaseAuth.
     */
    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Creates an account, gives it a display name and returns it as the current user. The user is
     * used without a null check, so the account must exist as soon as
     * createUserWithEmailAndPassword returns; otherwise getCurrentUser gives null and
     * updateProfile throws.
     */
    private static FirebaseUser signIn(String email, String name) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        user.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(name).build());
        return user;
    }

    private static SharedPreferences prefs() {
        return Preferences.getSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** From the search screen, taps the settings control and gives the settings screen's view. */
    private static View openSettings(MainActivity activity) {
        // The tap is expected to bring SettingsFragment to the top. The instanceof check makes a
        // wrong screen fail here rather than at a later null view lookup.
        Screens.top(activity).getView().findViewById(R.id.settings).performClick();
        Fragment settings = Screens.top(activity);
        assertTrue(settings instanceof SettingsFragment);
        return settings.getView();
    }

    @Test
    public void settingsShowsTheSignedInUserAndSavesThePhoneAsTyped() {
        signIn("settings.user@example.com", "Ann Lee");
        // A code is saved before the screen opens, so the field must show the saved value rather
        // than one taken from the SIM.
        prefs().edit().putString("profile_phone_code", "44").apply();
        View view = openSettings(Screens.launchSearchScreen());
        assertEquals("Ann Lee", ((TextView) view.findViewById(R.id.user_name)).getText().toString());
        assertEquals("settings.user@example.com", ((TextView) view.findViewById(R.id.user_email)).getText().toString());
        assertEquals("44", ((EditText) view.findViewById(R.id.phone_code)).getText().toString());

        ((EditText) view.findViewById(R.id.phone_code)).setText("7");
        ((EditText) view.findViewById(R.id.phone_number)).setText("9161234567");
        // Setting the text is enough to store both values, with no save button, so the fields
        // write their preferences as they change.
        assertEquals("7", prefs().getString("profile_phone_code", ""));
        assertEquals("9161234567", prefs().getString("profile_phone", ""));
    }

    @Test
    public void withoutASavedCodeTheSimCountryGivesItAndTheNumberStoresIt() {
        signIn("sim.user@example.com", "Sim User");
        Context app = RuntimeEnvironment.getApplication();
        // With no saved code, the SIM country "de" must give the calling code 49 in the field.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
        View view = openSettings(Screens.launchSearchScreen());
        assertEquals("49", ((EditText) view.findViewById(R.id.phone_code)).getText().toString());
        // The code taken from the SIM is only shown: the stored code stays empty until a number is
        // typed.
        assertEquals("", prefs().getString("profile_phone_code", ""));

        ((EditText) view.findViewById(R.id.phone_number)).setText("301234");
        // Typing the number also stores the code shown in the field, here 49, beside the number.
        assertEquals("49", prefs().getString("profile_phone_code", ""));
    }

    @Test
    public void simCountryGivesItsCodeInATurkishLocaleToo() {
        // The default locale is process-wide, so it is saved here and put back in finally;
        // otherwise later tests would run in Turkish.
        Locale before = Locale.getDefault();
        // In a Turkish locale, default-locale case mapping turns "i" into a dotted capital letter.
        // A lookup of "it" that changed case with the default locale would therefore miss, yet the
        // field must still show 39.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            signIn("sim.tr@example.com", "Sim User");
            Context app = RuntimeEnvironment.getApplication();
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("it");
            View view = openSettings(Screens.launchSearchScreen());
            assertEquals("39", ((EditText) view.findViewById(R.id.phone_code)).getText().toString());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void uberRowLinksThroughWebSignInAndUnlinksAfterConfirm() throws Exception {
        // The backend answers the Uber sign-in, and its redirect is handed to Screens.uberSignIn
        // as if the web page had returned it.
        BackendServer server = Screens.startBackend();
        MainActivity activity = Screens.launchSearchScreen();
        View view = openSettings(activity);
        TextView title = view.findViewById(R.id.uber_button);
        // While unlinked, the row reads Login; once linked, it shows the account name that is also
        // stored under uber_user_name.
        assertEquals("Login", title.getText().toString());
        view.findViewById(R.id.uber_container).performClick();
        Screens.uberSignIn(activity, Screens.uberRedirect(server));
        // Linking finishes asynchronously, so the test waits for the title to change before it
        // reads preferences.
        Screens.waitFor(() -> "Alex Morgan".equals(title.getText().toString()));
        assertEquals("Alex Morgan", prefs().getString("uber_user_name", ""));
        assertTrue(prefs().getString("uber_access_token", "").startsWith("at"));
        // The server is stopped before unlinking, which shows that unlinking clears the stored
        // account without reaching the backend.
        server.stop();

        view.findViewById(R.id.uber_container).performClick();
        // button1 is the dialog's positive button, so this click confirms the unlink prompt.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Screens.idle();
        // With a null default, a missing key would read null. These asserts therefore prove the
        // keys were rewritten to empty strings rather than removed.
        assertEquals("", prefs().getString("uber_access_token", null));
        assertEquals("", prefs().getString("uber_user_name", null));
        assertEquals("Login", title.getText().toString());
    }

    @Test
    public void uberSignInLeftShowsItsToast() {
        MainActivity activity = Screens.launchSearchScreen();
        openSettings(activity).findViewById(R.id.uber_container).performClick();
        // A null redirect stands for a sign-in the user left, and the screen must then show the
        // error_auth_uber text as a toast.
        Screens.uberSignIn(activity, null);
        assertEquals(activity.getString(R.string.error_auth_uber), Screens.lastToast());
    }

    @Test
    public void feedbackOpensAMailChooserWithTheLogOnlyWhenAMailAppExists() {
        MainActivity activity = Screens.launchSearchScreen();
        // As a device does for an app that targets API 24 or later: a file:// Uri handed to another app kills it.
        if (activity.getApplicationInfo().targetSdkVersion >= 24) {
            ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        }
        View feedback = openSettings(activity).findViewById(R.id.feedback_groups);
        feedback.performClick();
        // No app resolves a mail intent yet, so the tap must start nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        // Registers a compose activity for a mailto ACTION_SENDTO intent, after which the same tap
        // must open a chooser.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@transit.example", null)), mail);
        feedback.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The send intent wrapped in the chooser targets the registered compose activity, and its
        // stream extra is the log.
        assertEquals("com.example.mail.Compose", send.getComponent().getClassName());
        Uri log = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(log.getPath().endsWith("/TransitLog"));
    }

    @Test
    public void menuOpensTheNameEditorAndLogoutSignsOutAndClearsTripCountAndPhone() {
        signIn("logout.user@example.com", "Lou Out");
        MainActivity activity = Screens.launchSearchScreen();
        View view = openSettings(activity);
        // These values are written after the screen is already open, so logout is checked against
        // what is stored at that moment.
        prefs().edit().putInt("trip_count_new", 3).putString("profile_phone", "555").putString("profile_phone_code", "1").apply();

        view.findViewById(R.id.sidebar).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu listener is invoked directly with the chosen item, as a tap on that item would
        // do.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.edit_name));
        assertTrue(Screens.top(activity) instanceof EditNameFragment);
        // Back returns from the name editor to settings before the menu is opened again.
        activity.onBackPressed();

        view.findViewById(R.id.sidebar).performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.logout));
        // Confirms the logout prompt with its positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Screens.idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The default of -1 tells a count reset to 0 apart from a missing key. The phone keys,
        // read with a null default, must hold empty strings.
        assertEquals(0, prefs().getInt("trip_count_new", -1));
        assertEquals("", prefs().getString("profile_phone", null));
        assertEquals("", prefs().getString("profile_phone_code", null));

        // Signed out, a saved name is still shown.
        view.findViewById(R.id.sidebar).performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.edit_name));
        // Choosing edit_name puts the editor on top, and its view is taken from there.
        View editor = Screens.top(activity).getView();
        ((EditText) editor.findViewById(R.id.first_name)).setText("Lou");
        ((EditText) editor.findViewById(R.id.second_name)).setText("Out");
        editor.findViewById(R.id.save).performClick();
        assertTrue(Screens.top(activity) instanceof SettingsFragment);
        // Even with no user signed in, settings shows the name that was just saved.
        assertEquals("Lou Out", ((TextView) view.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void editNamePrefillsFromTheDisplayNameAndSavedNamesBecomeIt() {
        // The display name here has three words. The editor must fill the first field with word
        // one and the second field with word two, and the third word is not shown.
        FirebaseUser user = signIn("edit.user@example.com", "Ann Mary Lee");
        MainActivity activity = Screens.launchSearchScreen();
        View settings = openSettings(activity);
        settings.findViewById(R.id.edit_name).performClick();
        View editor = Screens.top(activity).getView();
        EditText first = editor.findViewById(R.id.first_name);
        EditText second = editor.findViewById(R.id.second_name);
        assertEquals("Ann", first.getText().toString());
        assertEquals("Mary", second.getText().toString());

        first.setText("Bob");
        second.setText("Stone");
        // Saving joins the two fields with a space, sets that as the Firebase user's display name,
        // closes the editor and shows the new name in settings.
        editor.findViewById(R.id.save).performClick();
        assertTrue(Screens.top(activity) instanceof SettingsFragment);
        assertEquals("Bob Stone", user.getDisplayName());
        assertEquals("Bob Stone", ((TextView) settings.findViewById(R.id.user_name)).getText().toString());

        // An empty last name is saved as it is, and the editor opens again with it.
        settings.findViewById(R.id.edit_name).performClick();
        ((EditText) Screens.top(activity).getView().findViewById(R.id.second_name)).setText("");
        // When the second field is saved empty, reopening the editor gives the first word only and
        // an empty second field, not the previous last name.
        Screens.top(activity).getView().findViewById(R.id.save).performClick();
        settings.findViewById(R.id.edit_name).performClick();
        editor = Screens.top(activity).getView();
        assertEquals("Bob", ((EditText) editor.findViewById(R.id.first_name)).getText().toString());
        assertEquals("", ((EditText) editor.findViewById(R.id.second_name)).getText().toString());
    }

    @Test
    public void leavingTheEditorWithoutSavingKeepsTheDisplayName() {
        FirebaseUser user = signIn("keep.user@example.com", "Ann Lee");
        MainActivity activity = Screens.launchSearchScreen();
        openSettings(activity).findViewById(R.id.user_name).performClick();
        View editor = Screens.top(activity).getView();
        ((EditText) editor.findViewById(R.id.first_name)).setText("Bob");
        // Tapping the title leaves the editor without saving, so the typed first name is dropped
        // and the display name stays unchanged.
        editor.findViewById(R.id.menu_title).performClick();
        assertTrue(Screens.top(activity) instanceof SettingsFragment);
        assertEquals("Ann Lee", user.getDisplayName());
    }
}
