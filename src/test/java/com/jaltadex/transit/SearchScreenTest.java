package com.jaltadex.transit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlacePicker;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The search screen's form against the backend stand-in: lookup (J3), destination (J4), links (J5). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchScreenTest.PointGeocoder.class)
public class SearchScreenTest {

    @Rule
    public final Screens.Backend backend = new Screens.Backend();

    @Test
    public void lookupShowsTheRouteAndOpensThePickerAtTheArrivalAirport() throws Exception {
        MainActivity activity = Screens.launchSearchScreen();
        lookUp(activity, "SU 1234");
        assertEquals("LED - SVO", text(activity, R.id.airpor_title));
        assertEquals("Sheremetyevo International Airport", text(activity, R.id.destination_airport));
        assertEquals(activity.getColor(R.color.white), ((TextView) activity.findViewById(R.id.flight_number)).getCurrentTextColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flight_background).getVisibility());
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainActivity.PLACE_PICKER_REQUEST, picker.requestCode);
        // The picker's bounds are the arrival airport's point widened by 0.4 degrees: 55.972642 -
        // 0.4 = 55.572642 for the south-west latitude.
        assertEquals(55.972642 - 0.4, picker.intent.getDoubleExtra(PlacePicker.EXTRA_SW_LAT, 0), 1e-6);
        // 37.414589 + 0.4 = 37.814589 for the north-east longitude. Both are compared within 1e-6
        // because the sums are floating point.
        assertEquals(37.414589 + 0.4, picker.intent.getDoubleExtra(PlacePicker.EXTRA_NE_LNG, 0), 1e-6);
    }

    @Test
    public void flyButtonNamesTheFirstMissingFieldAndAnUnknownFlightChangesNothing() throws Exception {
        MainActivity activity = Screens.launchSearchScreen();
        EditText number = activity.findViewById(R.id.flight_number);
        View fly = activity.findViewById(R.id.fly_button);
        number.setText("SU");
        // The fly button names the first missing field: an incomplete number first, then the date,
        // then the destination.
        fly.performClick();
        assertEquals(activity.getString(R.string.error_empty_flight), Screens.lastToast());
        number.setText("ZZ 999");
        fly.performClick();
        assertEquals(activity.getString(R.string.error_empty_date), Screens.lastToast());
        pickDate(activity);
        // Picking a date starts the lookup of the unknown flight. The test waits until something
        // is logged under that tag before tapping again.
        Screens.waitFor(() -> !ShadowLog.getLogsForTag("Crashlytics").isEmpty());
        fly.performClick();
        assertEquals(activity.getString(R.string.error_empty_destination), Screens.lastToast());
        assertEquals("", text(activity, R.id.airpor_title));
        // A failed lookup leaves the airports empty and starts no place picker.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Past its first char, a number of separators only is not looked up.
        number.setText("S--");
        pickDate(activity);
        // No wait here: the looper runs once, because no lookup is expected.
        Screens.idle();
        assertEquals("", text(activity, R.id.airpor_title));
    }

    @Test
    public void pickedPlaceBecomesTheDestination() throws Exception {
        MainActivity activity = Screens.launchSearchScreen();
        lookUp(activity, "SU 1234");
        // The picker's start intent is handed back with RESULT_OK, as the host answers a started
        // activity.
        Screens.answer(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, place("Red Square"));
        assertEquals("Red Square", text(activity, R.id.destination_adress));
        TextView fly = activity.findViewById(R.id.fly_button);
        assertEquals(R.drawable.rounded_corners, shadowOf(fly.getBackground()).getCreatedFromResId());
        assertEquals(activity.getColor(R.color.black), fly.getCurrentTextColor());
    }

    @Test
    public void anotherFlightDropsTheAirportAndTheDestinationOfTheOldOne() throws Exception {
        MainActivity activity = Screens.launchSearchScreen();
        lookUp(activity, "SU 1234");
        Screens.answer(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, place("Red Square"));
        EditText number = activity.findViewById(R.id.flight_number);
        // Editing the number clears the old flight's airports and resets the field's colour right
        // away, before any lookup.
        number.setText("SU 10");
        assertEquals("", text(activity, R.id.airpor_title));
        assertEquals(activity.getColor(R.color.first_page_blue), number.getCurrentTextColor());
        number.setText("SU 100");
        // The keyboard's Done action starts a lookup with the date picked earlier; no new date is
        // picked.
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Screens.waitFor(() -> text(activity, R.id.airpor_title).length() > 0);
        assertEquals("JFK - SVO", text(activity, R.id.airpor_title));
        // The new flight drops the destination picked for the old one and opens the picker again.
        assertEquals("", text(activity, R.id.destination_adress));
        assertEquals(MainActivity.PLACE_PICKER_REQUEST, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        ((TextView) activity.findViewById(R.id.fly_button)).performClick();
        assertEquals(activity.getString(R.string.error_empty_destination), Screens.lastToast());
    }

    @Test
    public void linkPrefillsTheFormOnceAndAGeoLinkSetsTheDestination() throws Exception {
        MainActivity activity = Screens.launchSearchScreen(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://transit.example/?flight=SU1234&date=06.01.26&lat=55.7539&lon=37.6208&destination=Red%20Square")));
        // The link fills the number, date and destination, and a lookup follows, so the test waits
        // for its airports.
        Screens.waitFor(() -> text(activity, R.id.airpor_title).length() > 0);
        assertEquals("SU1234", text(activity, R.id.flight_number));
        assertEquals("Mon, 1 Jun 2026", text(activity, R.id.date));
        assertEquals("Red Square", text(activity, R.id.destination_adress));
        assertEquals("LED - SVO", text(activity, R.id.airpor_title));
        assertEquals(activity.getColor(R.color.black), ((TextView) activity.findViewById(R.id.fly_button)).getCurrentTextColor());

        // A geo link sent to the running activity sets the destination from PointGeocoder's line
        // for the point.
        Screens.deliver(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:55.7558,37.6173?z=10")));
        assertEquals("Near 55.7558, 37.6173", text(activity, R.id.destination_adress));

        // A new launch without the link starts with an empty form, so the link's values are not
        // stored.
        assertEquals("", text(Screens.launchSearchScreen(), R.id.flight_number));

        MainActivity launched = Screens.launchSearchScreen(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:40.6892,-74.0445")));
        // A geo link also works at launch, and a negative longitude keeps its sign in the text.
        assertEquals("Near 40.6892, -74.0445", text(launched, R.id.destination_adress));
    }

    /** Types the number and picks a date, as a user does; waits for the flight's airports to show. */
    private static void lookUp(MainActivity activity, String flight) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.flight_number)).setText(flight);
        pickDate(activity);
        // Waits for the airports title, which the lookup fills.
        Screens.waitFor(() -> text(activity, R.id.airpor_title).length() > 0);
    }

    private static void pickDate(MainActivity activity) {
        activity.findViewById(R.id.date_clicker).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 5 is the sixth month.
        dialog.updateDate(2026, 5, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String text(MainActivity activity, int id) {
        // Throws a ClassCastException if the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The place picker's answer: a place next to Red Square. */
    private static Intent place(String name) {
        // The coordinates match the ones the result tests use for this place.
        return new Intent()
                .putExtra(PlacePicker.EXTRA_PLACE_ID, "p1")
                .putExtra(PlacePicker.EXTRA_PLACE_NAME, name)
                .putExtra(PlacePicker.EXTRA_PLACE_LAT, 55.7539)
                .putExtra(PlacePicker.EXTRA_PLACE_LNG, 37.6208);
    }

    /** The host has no geocoding service: a reverse lookup answers one address line naming the point. */
    @Implements(Geocoder.class)
    public static class PointGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            // The point's doubles are joined as Java prints them, e.g. 55.7558 and 37.6173 give
            // "Near 55.7558, 37.6173". The maxResults value is ignored, and a single address is
            // always returned.
            address.setAddressLine(0, "Near " + latitude + ", " + longitude);
            return Collections.singletonList(address);
        }
    }
}
