/*
 * Robolectric tests of the land route screen: its step rows, tips, stop lists and price summary,
 * and the way on to the order screen. A route comes either from a flight search handed to
 * MainActivity.showResultPage or from a RequestData built by hand and passed to showSearchRoute.
 * The helpers poll with Screens.waitFor until rows are laid out, fetch rows by adapter position,
 * and flatten chosen views to one string with texts.
 */
package com.jaltadex.transit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltadex.transit.land.RouteLandFragment;
import com.jaltadex.transit.model.route.RequestData;
import com.jaltadex.transit.order.OrderFragment;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * findViewHolderForAdapterPosition only returns holders for rows that are laid out, so a tall
 * screen lets rows such as index 3 be read without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LandRouteTest {
    @Rule
    public final Screens.Backend backend = new Screens.Backend();

    /** Looks LH 400 up to Times Square and taps its first card, the google route; returns the route's rows. */
    static RecyclerView openLandRoute(MainActivity activity) throws InterruptedException {
        activity.showResultPage("LH400", "2025-06-01", "-73.98,40.75", "Times Square");
        return tapFirstCard(activity);
    }

    static RecyclerView tapFirstCard(MainActivity activity) throws InterruptedException {
        // Position 1 is the first card; waiting for it keeps the tap from happening before the
        // results load.
        Screens.waitFor(() -> row(list(activity, R.id.list), 1) != null);
        row(list(activity, R.id.list), 1).performClick();
        // Then it waits on the new screen's list until row 3 exists, so the route rows the tests
        // read are in place.
        Screens.waitFor(() -> row(list(activity, R.id.recycler_view), 3) != null);
        return list(activity, R.id.recycler_view);
    }

    static RecyclerView list(MainActivity activity, int id) {
        return Screens.top(activity).getView().findViewById(id);
    }

    static View row(RecyclerView list, int position) {
        // Gives null while the screen has no such list or the row is not laid out yet, so callers
        // can poll it.
        RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The texts of the views, "+" for a shown view without text, "-" for a hidden one. */
    static String texts(View row, int... ids) {
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            View view = row.findViewById(id);
            // Visibility is checked first, so a hidden TextView gives "-" and not its text. A
            // visible "Times Square" gives its text and a visible image gives "+"; the trailing
            // space is trimmed at the end.
            shown.append(view.getVisibility() != View.VISIBLE ? "-" : view instanceof TextView ? ((TextView) view).getText() : "+").append(' ');
        }
        return shown.toString().trim();
    }

    @Test
    public void landRouteShowsItsStepsAndTheRouteOpensTheOrderScreen() throws Exception {
        MainActivity activity = Screens.launchSearchScreen();
        RecyclerView rows = openLandRoute(activity);
        assertTrue(Screens.top(activity) instanceof RouteLandFragment);
        // The tips dialog shows as soon as the route opens.
        assertEquals("Tips on the way", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
        // Rows read below: 0 is the destination, 1 the price summary, 2 the walk and 3 the first
        // ride.
        assertEquals(6, rows.getAdapter().getItemCount());
        assertEquals("Times Square", texts(row(rows, 0), R.id.destination_adress));
        assertEquals("8.50 $ Ticket in the app Arrival at 2:00 pm", texts(row(rows, 1), R.id.time_requested, R.id.time_half, R.id.prices_card, R.id.time_destination));
        assertEquals("Walk about 10 min, 800 m", texts(row(rows, 2), R.id.walk));
        // The white walk icon sits inside its blue circle.
        View walk = row(rows, 2).findViewById(R.id.walk_icon);
        // The pixel at one eighth of the width falls in the blue circle, and the centre pixel
        // lands on the white icon.
        assertEquals(Color.rgb(30, 111, 217), Screens.pixel(walk, walk.getWidth() / 8, walk.getHeight() / 2));
        assertEquals(Color.rgb(250, 250, 250), Screens.pixel(walk, walk.getWidth() / 2, walk.getHeight() / 2));
        assertEquals("1:05 pm Terminal 4 1:17 pm Jamaica Station 12 min (3 stops) • $8.50",
                texts(row(rows, 3), R.id.time, R.id.title, R.id.time_end_station, R.id.end_station, R.id.stops));

        row(rows, 1).performClick();
        Screens.waitFor(() -> Screens.top(activity) instanceof OrderFragment);
        assertTrue(Screens.top(activity) instanceof OrderFragment);

        // These two backs leave the order screen and then the route. Opening the route again must
        // not show the tips dialog a second time, so the count of shown dialogs stays the same.
        activity.onBackPressed();
        activity.onBackPressed();
        int dialogs = ShadowDialog.getShownDialogs().size();
        openLandRoute(activity);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void stopsAndTipsExpandAndCollapse() throws Exception {
        RecyclerView rows = openLandRoute(Screens.launchSearchScreen());
        View airTrain = row(rows, 3);
        // stops_bird toggles the stop list: expanded, it shows each stop on its own bullet line;
        // collapsed, it goes back to the summary text.
        airTrain.findViewById(R.id.stops_bird).performClick();
        assertEquals("• Terminal 5\n• Terminal 7\n• Federal Circle", texts(airTrain, R.id.stops));
        airTrain.findViewById(R.id.stops_bird).performClick();
        assertEquals("12 min (3 stops) • $8.50", texts(airTrain, R.id.stops));

        View walk = row(rows, 2);
        TextView tip = walk.findViewById(R.id.tips);
        ImageView image = walk.findViewById(R.id.tips_image_1);
        // While collapsed, the toggle view is shown with no text, so texts gives "+".
        assertEquals("+", texts(walk, R.id.tips_bird));
        walk.findViewById(R.id.tips_content).performClick();
        // Expanding lifts the tip's line limit from 2 to 1000 and loads the image asynchronously;
        // tapping the loaded image opens a dialog that shows it.
        assertEquals(1000, tip.getMaxLines());
        Screens.waitFor(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
        image.performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.image));

        // Collapsing restores the 2-line limit and hides the image again.
        walk.findViewById(R.id.tips_content).performClick();
        assertEquals(2, tip.getMaxLines());
        assertEquals("-", texts(walk, R.id.tips_image_1));
    }

    @Test
    public void tipsShowFormattedOnlyWhereGivenAndARowBoundAgainShowsThemCollapsed() throws Exception {
        MainActivity activity = Screens.launchSearchScreen();
        RequestData data = new RequestData();
        // The walk's tip list is empty; the ride's first tip is marked up, and a second follows it.
        data.setLandRoute("[{\"tips\":[]},{\"tips\":[{\"title\":\"Pay\",\"text\":\"<b>Tap</b> your card\"},{\"title\":\"Exit\",\"text\":\"Take exit B\"}]}]");
        data.setPrice("");
        data.setCurrency("USD");
        activity.showSearchRoute(data, 1, "google");
        Screens.waitFor(() -> row(list(activity, R.id.recycler_view), 3) != null);
        RecyclerView rows = list(activity, R.id.recycler_view);
        // An empty tip list hides the whole tips block, which texts reports as "-".
        assertEquals("-", texts(row(rows, 2), R.id.tips_content));
        View ride = row(rows, 3);
        // The markup is rendered, so the text reads without its tags; the second tip stays hidden
        // until the block is expanded.
        assertEquals("Tap your card -", texts(ride, R.id.tips, R.id.tips_text_2));
        ride.findViewById(R.id.tips_content).performClick();
        assertEquals("Tap your card Take exit B", texts(ride, R.id.tips, R.id.tips_text_2));

        // The row's holder is bound again, as when it is recycled on a scroll.
        rows.getAdapter().bindViewHolder(rows.findViewHolderForAdapterPosition(3), 3);
        // Binding again resets the row to collapsed, so the second tip hides and the line limit
        // goes back to 2.
        assertEquals("Tap your card -", texts(ride, R.id.tips, R.id.tips_text_2));
        assertEquals(2, ((TextView) ride.findViewById(R.id.tips)).getMaxLines());
    }

    @Test
    public void routeSummaryShowsFromPricesAndMissingPrices() throws Exception {
        MainActivity activity = Screens.launchSearchScreen();
        // Each case is price, currency and the expected summary: "1200" in RUB shows the plus, the
        // ruble sign and "from"; an empty price hides the plus and the time and shows "No price"
        // with the payment title.
        String[][] cases = {{"1200", "RUB", "+ \u20bd - from"}, {"", "USD", "- - No price Ticket in the app"}};
        for (String[] c : cases) {
            RequestData data = new RequestData();
            data.setLandRoute("[{}]");
            data.setPrice(c[0]);
            data.setCurrency(c[1]);
            // The from flag is set only when a price is given.
            data.setIsPriceFrom(!c[0].isEmpty());
            data.setPaymentTitle("Ticket in the app");
            Fragment before = Screens.top(activity);
            activity.showSearchRoute(data, 1, "aeroexpress");
            // The new screen is the same type as the one before, so the wait also requires the top
            // fragment to be a different one.
            Screens.waitFor(() -> Screens.top(activity) != before && row(list(activity, R.id.recycler_view), 1) != null);
            assertEquals(c[2], texts(row(list(activity, R.id.recycler_view), 1), R.id.plus, R.id.time_half, R.id.no_price, R.id.prices_card));
        }
    }
}
