package com.jaltadex.transit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.jaltadex.transit.land.RouteLandFragment;
import com.jaltadex.transit.model.search.SearchData;
import com.jaltadex.transit.model.search.SearchGeometry;
import com.jaltadex.transit.rest.FlightService;
import com.jaltadex.transit.rest.RestFactory;
import com.jaltadex.transit.result.ResultFragment;
import com.jaltadex.transit.utils.FileUtils;
import com.jaltadex.transit.utils.Preferences;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** J6-J10: route search, passenger filter, vote card, saved trips and the demo trip. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ResultTest {

    @Rule
    public final Screens.Backend backend = new Screens.Backend();

    private static void settle() {
        // Moves the main looper's clock 100 ms and runs everything due by then.
        Screens.idle(Duration.ofMillis(100));
    }

    /** Types the number, picks 1 Jun 2026, has the place picker's answer stored as MainActivity stores it; flies. */
    private static MainActivity fly(String flight, String place, String lonLat) throws Exception {
        // The destination is stored before launch, so the search screen starts with it already
        // chosen and no place picker has to be answered.
        Preferences.saveResultToSharedPreferences(RuntimeEnvironment.getApplication(), new SearchData("p", place, new SearchGeometry(lonLat)));
        MainActivity activity = Screens.launchSearchScreen();
        ((EditText) activity.findViewById(R.id.flight_number)).setText(flight);
        activity.findViewById(R.id.date).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 5 is the sixth month.
        dialog.updateDate(2026, 5, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The fly button is only tapped once the picked date shows in the field.
        Screens.waitFor(() -> ((TextView) activity.findViewById(R.id.date)).length() > 0);
        activity.findViewById(R.id.fly_button).performClick();
        return activity;
    }

    /** The result page's list once its answer shows (or once the page is left). */
    private static RecyclerView results(MainActivity activity) throws Exception {
        settle();
        // The wait ends on either outcome: the page is left (for example after an error), or the
        // list has at least one item.
        Screens.waitFor(() -> !(Screens.top(activity) instanceof ResultFragment) || list(activity).getAdapter().getItemCount() > 0);
        settle();
        return list(activity);
    }

    private static RecyclerView list(MainActivity activity) {
        return (RecyclerView) Screens.top(activity).getView().findViewById(R.id.list);
    }

    /** The texts of the given views of the list's item at position, space-joined. */
    private static String at(RecyclerView list, int position, int... ids) throws InterruptedException {
        // A holder exists only once the item is laid out. If it never appears, the wait gives up
        // and the lookup below throws a NullPointerException.
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            View view = list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
            // A space goes before every text but the first, e.g. ids (a, b) with texts "X" and "Y"
            // give "X Y". A view that is not a TextView throws a ClassCastException.
            texts.append(texts.length() > 0 ? " " : "").append(((TextView) view).getText());
        }
        return texts.toString();
    }

    /** Header EDIT; the filter screen, where each given +/- gets one tap: a press and a release. */
    private static View editFilter(MainActivity activity, RecyclerView list, int... plus) {
        // Item 0 is the header, whose filter view opens the filter screen.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.filter).performClick();
        settle();
        View filter = Screens.top(activity).getView();
        for (int id : plus) {
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // Sends a raw press and release at (0,0) of the view rather than performClick, so
                // listeners that watch touch events see a full tap. With no ids, the screen is
                // only opened.
                filter.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
            }
        }
        return filter;
    }

    /** Back to the result page, which rebuilds its list. */
    private static void back(MainActivity activity) {
        activity.onBackPressed();
        settle();
    }

    /** Result menu -> Delete. */
    private static void delete(MainActivity activity) {
        // The sidebar view opens a PopupMenu. Its listener is called directly with the Delete
        // item, because a popup's items cannot be tapped in Robolectric. Any confirmation dialog
        // is left to the caller.
        Screens.top(activity).getView().findViewById(R.id.sidebar).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.delete));
        settle();
    }

    @Test
    public void routeSearchShowsTheHeaderAndOneCardPerSegmentAndSavesTheTrip() throws Exception {
        MainActivity activity = fly("SU 1234", "Red Square", "37.6208,55.7539");
        RecyclerView list = results(activity);
        // Three providers: no vote card; the segments in the server's order.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Sheremetyevo International Airport Red Square 1 adult  •  0 bag  |   EDIT",
                at(list, 0, R.id.destination_airport, R.id.destination_adress, R.id.filter));
        String[] cards = {"7 $  59 ARRIVES AT 3:09 pm", "5341 \u20bd 1 18 ARRIVES AT 3:28 pm", "3168 — 4118 \u20bd 1 24 ARRIVES AT 3:34 pm"};
        for (int i = 0; i < 3; i++) {
            assertEquals(cards[i], at(list, i + 1, R.id.time_requested, R.id.time_half, R.id.time_hour, R.id.time_minute, R.id.time_destination));
        }
        // The search itself saves one trip.
        assertEquals(1, Preferences.getCountAllTrip(activity));

        // The page stays as it is while the user reads it, and its public-transport card opens on a finger's tap.
        Screens.idle(Duration.ofSeconds(10));
        assertEquals(View.GONE, Screens.top(activity).getView().findViewById(R.id.progress).getVisibility());
        View card = list.findViewHolderForAdapterPosition(1).itemView;
        int[] at = new int[2];
        card.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The tap goes through the decor view at the card's window position plus 10 px. It is
            // hit-tested as a real finger's tap would be, not handed to the card with
            // performClick.
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 10, at[1] + 10, 0));
        }
        settle();
        assertTrue(Screens.top(activity) instanceof RouteLandFragment);
        activity.onBackPressed();
        // The first back leaves the route page and the second leaves the result page. The last ten
        // seconds run any timers left behind, so a failure in them shows in this test.
        back(activity);
        Screens.idle(Duration.ofSeconds(10));
    }

    @Test
    public void unknownFlightEndsInTheErrorToastAndBack() throws Exception {
        MainActivity activity = fly("XX 999", "Red Square", "37.6208,55.7539");
        Screens.waitFor(() -> Screens.lastToast() != null);
        assertEquals(activity.getString(R.string.error_empty_route), Screens.lastToast());
        assertTrue(Screens.top(activity) instanceof MainFragment);
        // An unanswered route saves no trip.
        assertEquals(0, Preferences.getCountAllTrip(activity));
    }

    @Test
    public void searchLeftBeforeItsAnswerKeepsTheOlderTripsAndDoesNotFail() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // An older trip is saved first; its count is expected to stay at one. The 1.1F is passed
        // as it stands.
        Preferences.saveNewTrip(app, FileUtils.loadDemoRoute(app), 1.1F);
        MainActivity activity = fly("S7 1002", "Bolshoi Theatre", "37.6186,55.7601");
        // The ResultFragment is committed right away, and the fragment is looked up directly
        // below. Screens.top would first run the main thread's queue, which could let the route's
        // answer arrive before Delete.
        activity.getFragmentManager().executePendingTransactions();
        Screens.animationsOff();
        // Delete from the menu at once, before the route is answered: the page closes.
        activity.getFragmentManager().findFragmentById(R.id.main_container).getView().findViewById(R.id.sidebar).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        long end = System.currentTimeMillis() + 2000;
        // Two seconds of wall time, with the looper running, give the late answer time to arrive
        // after the page has gone.
        Screens.waitFor(() -> System.currentTimeMillis() > end);
        assertTrue(Screens.top(activity) instanceof MainFragment);
        assertEquals(1, Preferences.getCountAllTrip(activity));
    }

    @Test
    public void filterDropsTheCardsThatDoNotFitKeepsItsValuesAndResets() throws Exception {
        MainActivity activity = fly("S7 1002", "Red Square", "37.6208,55.7539");
        RecyclerView list = results(activity);
        editFilter(activity, list, R.id.adult_more, R.id.children_more, R.id.luggage_more, R.id.luggage_more, R.id.luggage_more);
        back(activity);
        // 3 bags are more than the ride takes (2); 3 people and 3 bags still fit the transfer.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("2 + 1 adults  •  3 bags  |   EDIT", at(list, 0, R.id.filter));
        // Position 2 is the second remaining card; its requested-time text is compared as it
        // stands.
        assertEquals("7254", at(list, 2, R.id.time_requested));

        View filter = editFilter(activity, list);
        // The filter screen reopens with the values chosen before.
        assertEquals("2 adult(s)", ((TextView) filter.findViewById(R.id.adult_title)).getText().toString());
        filter.findViewById(R.id.accessible).performClick();
        // Leaves the filter screen the way its title does. The list rebuilds without back and
        // drops the card that needs accessibility.
        filter.findViewById(R.id.menu_title).performClick();
        settle();
        assertEquals(2, list.getAdapter().getItemCount());
        // Filter values are stored per route id, here "r1".
        assertEquals(3, Preferences.getFilter(activity, Preferences.FILTER_LUGGAGE, "r1"));

        editFilter(activity, list).findViewById(R.id.reset_all).performClick();
        back(activity);
        // Reset restores the defaults, so all four items return.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("1 adult  •  0 bag  |   EDIT", at(list, 0, R.id.filter));
    }

    @Test
    public void voteShowsThanksIsStoredAndTheCardIsGoneOnTheNextLoad() throws Exception {
        // Los Angeles has one provider only (a ride), so the vote card shows under the header.
        MainActivity activity = fly("BA 283", "Santa Monica Pier", "-118.4973,34.0094");
        RecyclerView list = results(activity);
        // Three items: the header, the vote card and the single ride card.
        assertEquals(3, list.getAdapter().getItemCount());
        View vote = list.findViewHolderForAdapterPosition(1).itemView;
        vote.findViewById(R.id.vote_button).performClick();
        assertEquals(View.VISIBLE, vote.findViewById(R.id.thank_text).getVisibility());
        assertEquals(View.GONE, vote.findViewById(R.id.vote_button).getVisibility());
        // The vote is stored per route id under "voted_" plus the id.
        assertTrue(Preferences.getSharedPreferences(activity).getBoolean("voted_r1", false));

        editFilter(activity, list);
        back(activity);
        // After the rebuild only the header and the ride card remain, because the stored vote
        // hides its card.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void savedTripIsListedOpensWithItsTicketsRefreshedAndIsDeleted() throws Exception {
        // An older trip is saved already: the list shows the newest first.
        Context app = RuntimeEnvironment.getApplication();
        Preferences.saveNewTrip(app, FileUtils.loadDemoRoute(app), 1.1F);
        MainActivity activity = fly("S7 1002", "Bolshoi Theatre", "37.6186,55.7601");
        results(activity);
        // Meanwhile a transfer on this route is booked and paid, as the order screens do it.
        FlightService api = RestFactory.getFlightService(app);
        String order = api.postOrder("Bearer t", "r1", "iway", "p-iway-r1", "s-iway-r1", "{}").execute().body().getOrder().getId();
        String code = api.postOrderCheckoutWithoutNonce("Bearer t", "r1", order).execute().body().getTickets()[0].getCode();
        Screens.top(activity).getView().findViewById(R.id.menu).performClick();
        settle();

        RecyclerView trips = (RecyclerView) activity.findViewById(R.id.my_trips);
        // Two trips: the older demo trip and the one just flown.
        assertEquals(2, trips.getAdapter().getItemCount());
        assertEquals("Domodedovo International Airport Bolshoi Theatre Mon, 01 Jun 2026",
                at(trips, 0, R.id.destination_airport, R.id.destination_adress, R.id.date));
        trips.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Bolshoi Theatre", at(results(activity), 0, R.id.destination_adress));
        // Opening a saved trip refreshes its tickets, so the new ticket code ends up stored under
        // the order.
        Screens.waitFor(() -> Preferences.getTicketsByOrder(app, order).contains(code));
        assertTrue(Preferences.getTicketsByOrder(app, order).contains(code));

        delete(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(activity.getString(R.string.flight_removed), Screens.lastToast());
        assertTrue(Screens.top(activity) instanceof MainFragment);
        // The same trips list shows one item after the delete, and it is the older demo trip.
        assertEquals(1, trips.getAdapter().getItemCount());
        assertEquals("Red Square, Moscow", at(trips, 0, R.id.destination_adress));
    }

    @Test
    public void demoTripShowsItsRoutesAndCannotBeDeleted() throws Exception {
        MainActivity activity = Screens.launchSearchScreen();
        // The demo link opens a result page built from the bundled demo route, with no search.
        activity.findViewById(R.id.demo_link).performClick();
        RecyclerView list = results(activity);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Red Square, Moscow", at(list, 0, R.id.destination_adress));
        assertEquals("ARRIVES AT 10:28 am", at(list, 1, R.id.time_destination));
        assertEquals("UberX", at(list, 3, R.id.prices_card));

        delete(activity);
        assertEquals(activity.getString(R.string.demo_flight), Screens.lastToast());
        // The demo trip is not deleted: only a toast shows, no dialog opens, and the page stays.
        assertTrue(Screens.top(activity) instanceof ResultFragment);
    }
}
