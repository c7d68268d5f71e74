/*
 * Robolectric tests of a transfer order: booked from the result page with a phone number, paid on
 * a page opened by a VIEW intent, then shown and cancelled on the status screen. phoneScreen opens
 * the phone screen under a Russian SIM. orderTransfer books there, checks that single VIEW intent,
 * then pauses and resumes the activity to mimic the return. confirmCancel answers the cancel
 * dialog and waits for the toast. The order id is kept in Preferences under "r1", "p-iway-r1",
 * "iway", and an accepted cancel leaves "" there.
 */
package com.jaltadex.transit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.jaltadex.transit.order.PhoneFragment;
import com.jaltadex.transit.order.StatusFragment;
import com.jaltadex.transit.result.ResultFragment;
import com.jaltadex.transit.utils.Preferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** J13 transfer order paid in a Custom Tab; J15 its status screen and cancel. */
@RunWith(RobolectricTestRunner.class)
public class TransferOrderTest {
    /**
     * JUnit makes a new test instance for every test, so each test gets its own backend, whose
     * url() starts the pay page address.
     */
    @Rule
    public final Screens.Backend backend = new Screens.Backend();

    /** Result page, transfer card, book: the phone screen, the SIM being Russian. */
    private MainActivity phoneScreen() throws Exception {
        MainActivity main = OrderSteps.resultPage();
        // Set before the card is tapped; the "7" phone code that a test below expects comes from
        // it.
        shadowOf(main.getSystemService(TelephonyManager.class)).setSimCountryIso("ru");
        OrderSteps.tapCard(main, "Private transfer");
        OrderSteps.tap(main, R.id.cancel_button);
        assertTrue(Screens.top(main) instanceof PhoneFragment);
        return main;
    }

    /** Books with a number, the payment page opens in a Custom Tab, the user comes back. */
    private MainActivity orderTransfer() throws Exception {
        final MainActivity main = phoneScreen();
        ((TextView) OrderSteps.view(main, R.id.phone_number)).setText("9001234567");
        // Books with ten digits, the length at which a test below sees the button text turn from
        // gray to black.
        OrderSteps.tap(main, R.id.cancel_button);
        // The tab starts asynchronously, and peek leaves the intent queued for the next line to
        // take.
        Screens.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent tab = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(backend.server.url() + "pay/" + Preferences.getOrdersByIndex(main, "r1", "p-iway-r1", "iway"), tab.getDataString());
        // The get above removed its intent, so a second start would show up here.
        assertNull("the payment page opens once", shadowOf(main).getNextStartedActivity());
        // Pause then resume mimic leaving for the tab and coming back.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        Screens.waitFor(() -> Screens.top(main) instanceof StatusFragment);
        return main;
    }

    /**
     * The newest dialog must be an AlertDialog, or the cast throws. The toast is awaited because
     * the cancel is answered later.
     */
    private static void confirmCancel(MainActivity main) throws Exception {
        OrderSteps.tap(main, R.id.cancel_button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> Screens.lastToast() != null);
    }

    @Test
    public void transferIsPaidInCustomTabThenStatusShows() throws Exception {
        MainActivity main = orderTransfer();
        assertTrue(Screens.top(main) instanceof StatusFragment);
        // Phone and order screens gone: back leads to the result page.
        assertEquals(3, main.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void phoneCodeFromSimButtonStyledAtTenDigitsEmptyNumberRefused() throws Exception {
        MainActivity main = phoneScreen();
        TextView number = OrderSteps.view(main, R.id.phone_number);
        TextView book = OrderSteps.view(main, R.id.cancel_button);
        assertEquals("7", OrderSteps.text(main, R.id.phone_code));
        number.setText("900123456");
        assertEquals(main.getColor(R.color.button_gray), book.getCurrentTextColor());
        assertNotEquals(book.getCurrentTextColor(), Screens.pixel(book, 2, 2));
        number.setText("9001234567");
        assertEquals(main.getColor(R.color.black), book.getCurrentTextColor());
        // An empty number is refused with a toast and opens no payment page.
        number.setText("");
        OrderSteps.tap(main, R.id.cancel_button);
        assertEquals("Please enter the phone number", Screens.lastToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void statusShowsDetailsAndConfirmedCancelIsSaved() throws Exception {
        MainActivity main = orderTransfer();
        assertEquals(main.getString(R.string.personal_transport), OrderSteps.text(main, R.id.title));
        assertEquals("SU 1234", OrderSteps.text(main, R.id.flight_number));
        // "7" + "9001234567" gives the 79001234567 shown.
        assertEquals("You will be notified by SMS \n to 79001234567", OrderSteps.text(main, R.id.description_notify));
        confirmCancel(main);
        assertEquals(main.getString(R.string.change_saved), Screens.lastToast());
        assertEquals("", Preferences.getOrdersByIndex(main, "r1", "p-iway-r1", "iway"));
        assertTrue(Screens.top(main) instanceof ResultFragment);
    }

    @Test
    public void statusBroughtBackAfterTheProcessEndedStillCancelsItsOrder() throws Exception {
        // A new MainActivity, made after process death, must still know which order its status
        // screen cancels.
        orderTransfer();
        MainActivity main = Screens.restoreAfterProcessDeath();
        assertTrue(Screens.top(main) instanceof StatusFragment);
        confirmCancel(main);
        assertEquals(main.getString(R.string.change_saved), Screens.lastToast());
        assertEquals("", Preferences.getOrdersByIndex(main, "r1", "p-iway-r1", "iway"));
    }

    @Test
    public void cancelAnsweredAfterTheStatusScreenIsLeftIsStillSaved() throws Exception {
        MainActivity main = orderTransfer();
        OrderSteps.tap(main, R.id.cancel_button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.animationsOff();
        // Back is pressed before the cancel is answered; the saved toast and the cleared id must
        // still follow.
        main.onBackPressed();
        Screens.waitFor(() -> Screens.lastToast() != null);
        assertEquals(main.getString(R.string.change_saved), Screens.lastToast());
        assertEquals("", Preferences.getOrdersByIndex(main, "r1", "p-iway-r1", "iway"));
        assertTrue(Screens.top(main) instanceof ResultFragment);
    }

    @Test
    public void cancelOfOrderUnknownToServerIsNotSaved() throws Exception {
        // Seeds the id "o9". Here the id comes before the keys, unlike in getOrdersByIndex.
        Preferences.saveOrderByIndex(RuntimeEnvironment.getApplication(), "o9", "r1", "p-iway-r1", "iway");
        MainActivity main = OrderSteps.resultPage();
        OrderSteps.tapCard(main, "Car requested on");
        confirmCancel(main);
        // The backend doesn't know "o9", so the change is not saved, the id stays and the status
        // screen remains.
        assertEquals(main.getString(R.string.change_not_saved), Screens.lastToast());
        assertEquals("o9", Preferences.getOrdersByIndex(main, "r1", "p-iway-r1", "iway"));
        assertTrue(Screens.top(main) instanceof StatusFragment);
    }
}
