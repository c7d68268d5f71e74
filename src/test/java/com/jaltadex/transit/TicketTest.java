/*
 * Exercises ordering and paying for a ticket. orderTicket opens a route's order screen and taps
 * order, pay answers the payment activity the app starts for a result, and paidTicket waits for
 * the ticket dialog whose QR image qrText decodes with ZXing. Every test starts with a phone
 * number saved and the Backend rule serving the app, and signs out at the end. The tests check the
 * QR text against the saved booking id, screen brightness, toasts, the progress view and whether
 * payment started.
 */
package com.jaltadex.transit;

import static com.jaltadex.transit.LandRouteTest.openLandRoute;
import static com.jaltadex.transit.LandRouteTest.row;
import static com.jaltadex.transit.LandRouteTest.tapFirstCard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;

import backend.BackendServer;

import com.example.billing.PaymentActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jaltadex.transit.order.OrderFragment;
import com.jaltadex.transit.utils.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TicketTest {
    @Rule
    public final Screens.Backend backend = new Screens.Backend();

    @Before
    public void setUp() {
        // The phone the settings screen stores; OrderFragment orders only with one.
        Preferences.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("profile_phone_code", "+1").putString("profile_phone", "2125550100").apply();
    }

    @After
    public void tearDown() {
        FirebaseAuth.getInstance().signOut();
    }

    private static void signIn() {
        // nanoTime makes each address unique, so a second sign-in in the same run does not collide
        // with an account already created.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("rider" + System.nanoTime() + "@example.com", "secret1");
    }

    /** Opens LH 400's google route, its order screen, and taps the order button. */
    private static MainActivity orderTicket(boolean signedIn) throws Exception {
        if (signedIn) {
            signIn();
        }
        MainActivity activity = Screens.launchSearchScreen();
        // Row 1 of the opened land route leads to the order screen, which opens asynchronously,
        // hence the wait.
        row(openLandRoute(activity), 1).performClick();
        Screens.waitFor(() -> Screens.top(activity) instanceof OrderFragment);
        // On the order screen, cancel_button is the order control.
        Screens.top(activity).getView().findViewById(R.id.cancel_button).performClick();
        return activity;
    }

    /** Answers the started payment screen the way the billing stand-in does. */
    private static void pay(MainActivity activity) throws Exception {
        Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The payment must be started with BRAINTREE_REQUEST_CODE and a client token from the
        // backend that begins with bt-.
        assertEquals(MainActivity.BRAINTREE_REQUEST_CODE, started.requestCode);
        assertTrue(started.intent.getStringExtra(PaymentActivity.EXTRA_CLIENT_TOKEN).startsWith("bt-"));
        // The payment activity is built from the exact intent the app sent, and its result code
        // and data are passed back to MainActivity as the platform would pass them.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, started.intent).setup().get();
        shadowOf(activity).receiveResult(started.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
    }

    private static Dialog paidTicket(MainActivity activity) throws Exception {
        // Sets the answer the payment activity gives before it starts, so that the order counts as
        // paid.
        PaymentActivity.answerPaidForTest("nonce-ok");
        pay(activity);
        // The ticket dialog appears only after checkout, so the wait is for a dialog with a QR
        // view rather than for any dialog.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.qrCode) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String qrText(Dialog ticket) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) ticket.findViewById(R.id.qrCode)).getDrawable()).getBitmap();
        // The bitmap is treated as square, and size by size pixels are read using its width.
        int size = bitmap.getWidth();
        int[] pixels = new int[size * size];
        bitmap.getPixels(pixels, 0, size, 0, 0, size, size);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(size, size, pixels)))).getText();
    }

    @Test
    public void paidTicketIsCheckedOutAndShownAsQrCode() throws Exception {
        MainActivity activity = orderTicket(true);
        Dialog ticket = paidTicket(activity);
        String order = Preferences.getSharedPreferences(activity).getString("booking_id", "");
        // The QR text must be the booking id in upper case, a dash and six digits; for an id abc
        // it reads ABC- followed by any six digits. The failure message shows the decoded text.
        assertTrue(qrText(ticket), qrText(ticket).matches(order.toUpperCase() + "-[0-9]{6}"));
        // The window is at full brightness while the ticket is shown, and cancelling the dialog
        // must restore BRIGHTNESS_OVERRIDE_NONE, which hands brightness back to the system.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, activity.getWindow().getAttributes().screenBrightness, 0);

        ticket.cancel();
        Screens.waitFor(() -> activity.getWindow().getAttributes().screenBrightness != WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL);
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, activity.getWindow().getAttributes().screenBrightness, 0);
    }

    @Test
    public void storedTicketOpensFromTheRouteAndItsMenuCancelsTheOrder() throws Exception {
        MainActivity activity = orderTicket(true);
        Dialog paid = paidTicket(activity);
        // Reopens the saved trip from the search screen's results, a path that skips payment.
        activity.showResultPage(0); // the saved trip, as the search screen's list opens it
        row(tapFirstCard(activity), 1).performClick();
        Dialog ticket = ShadowDialog.getLatestDialog();
        // A new dialog is built, yet it must carry the same QR text as the one shown right after
        // paying.
        assertNotSame(paid, ticket);
        assertEquals(qrText(paid), qrText(ticket));

        // The first cancel must answer Changes saved, and repeating the cancel on the same ticket
        // must answer Changes not saved.
        for (String answer : new String[] {"Changes saved", "Changes not saved"}) {
            ticket.findViewById(R.id.menu).performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.cancel_button));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Screens.waitFor(() -> answer.equals(Screens.lastToast()));
            assertEquals(answer, Screens.lastToast());
        }
    }

    @Test
    public void unpaidTicketPollsUntilItGivesUpOnEachPayment() throws Exception {
        MainActivity activity = orderTicket(true);
        for (int payment = 1; payment <= 2; payment++) {
            if (payment == 2) {
                Screens.top(activity).getView().findViewById(R.id.cancel_button).performClick();
            }
            pay(activity);
            long start = SystemClock.uptimeMillis();
            // shown copies the loop counter because the lambda needs a value that does not change.
            // The toast count must equal the number of runs so far, one toast per run.
            int shown = payment;
            Screens.waitFor(() -> ShadowToast.shownToastCount() == shown);
            // Every run checks again and again, RETRY_TIMER apart, before it gives up.
            assertTrue(SystemClock.uptimeMillis() - start >= MainActivity.RETRY_COUNT * MainActivity.RETRY_TIMER);
        }
        assertEquals("The order could not be placed", Screens.lastToast());
        // After the last run gives up, the progress view is hidden again.
        assertEquals(View.GONE, Screens.top(activity).getView().findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void orderNeedsAnEmailAnOrderIdAndAUsdPrice() throws Exception {
        // While signed out, the order fails at once with the toast and leaves no progress showing.
        MainActivity activity = orderTicket(false);
        assertEquals("The order could not be placed", Screens.lastToast());
        View progress = Screens.top(activity).getView().findViewById(R.id.progress);
        assertEquals(View.GONE, progress.getVisibility());

        signIn();
        BackendServer other = Screens.startBackend(); // knows no route: the order is answered 404
        Screens.top(activity).getView().findViewById(R.id.cancel_button).performClick();
        // The progress view shows while the order request is out and hides once it fails.
        assertEquals(View.VISIBLE, progress.getVisibility());
        Screens.waitFor(() -> progress.getVisibility() == View.GONE);
        other.stop();
        assertEquals("The order could not be placed", Screens.lastToast());
        // A failed order must not start the payment activity.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());

        // Called directly with a RUB price, payment is refused with a toast and no activity
        // starts.
        activity.onBraintreeSubmit("bt-1", "6", "RUB", "r1");
        assertEquals("Payment is not available for this price", Screens.lastToast());
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
    }
}
