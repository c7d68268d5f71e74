/*
 * Checks app parts that work on their own, each through Robolectric shadows or measured output.
 * NotifyReceiver must post a notification only for its own action and schedule a delayed alarm.
 * The install-referrer broadcast must reach ReferrerReceiver without side effects.
 * DriverFragment's card must follow the request type and book through PhoneFragment.
 * SearchAddressAdapter must show names and report taps, and the two condensed TextView subclasses
 * must draw in their asset fonts.
 */
package com.jaltadex.transit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltadex.transit.adapters.SearchAddressAdapter;
import com.jaltadex.transit.model.route.RequestData;
import com.jaltadex.transit.model.search.SearchData;
import com.jaltadex.transit.order.DriverFragment;
import com.jaltadex.transit.order.PhoneFragment;
import com.jaltadex.transit.ui.SuisseCondBoldTextView;
import com.jaltadex.transit.ui.SuisseCondTextView;
import com.jaltadex.transit.utils.Preferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/** The pieces that stand alone: receivers, the driver card, the address list and the condensed fonts. */
@RunWith(RobolectricTestRunner.class)
public class SmallPiecesTest {

    @Test
    public void alarmFiresTheNotifyBroadcastAboutFiveSecondsLaterAndOnlyThatActionNotifies() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // A broadcast sent to NotifyReceiver with any other action must post no notification.
        app.sendBroadcast(new Intent("other").setComponent(new ComponentName(app, NotifyReceiver.class)));
        Screens.idle();
        assertEquals(0, notifications.size());

        long before = System.currentTimeMillis();
        // before is taken ahead of scheduling, so the trigger must fall 5000 to 5999 ms after it;
        // the upper bound leaves room for the time the call itself takes.
        NotifyReceiver.setAlarm(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() - before >= 5000 && alarm.getTriggerAtMs() - before < 6000);
        // The alarm's pending intent carries ACTION_NOTIFY, so firing the alarm delivers the one
        // action that notifies.
        assertEquals(NotifyReceiver.ACTION_NOTIFY, shadowOf(alarm.operation).getSavedIntent().getAction());
        alarms.fireAlarm(alarm);
        Screens.idle();
        // The notification is posted with id 1, and android.title is the extras key Notification
        // uses for its title.
        assertEquals("Title", notifications.getNotification(1).extras.getString("android.title"));
    }

    @Test
    public void installReferrerReachesTheReferrerReceiverAndChangesNothing() {
        Application app = RuntimeEnvironment.getApplication();
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", "utm_source=x");
        // Through the manifest, the referrer intent must resolve to ReferrerReceiver, so the
        // broadcast below reaches it.
        assertEquals(ReferrerReceiver.class.getName(), app.getPackageManager().queryBroadcastReceivers(referrer, 0).get(0).activityInfo.name);
        // The whole preference store is captured as text, so any key the receiver writes would
        // show up as a difference.
        String before = Preferences.getSharedPreferences(app).getAll().toString();
        app.sendBroadcast(referrer);
        Screens.idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(before, Preferences.getSharedPreferences(app).getAll().toString());
    }

    @Test
    public void driverCardIsStyledByTypeAndBookingOpensThePhoneScreen() {
        MainActivity activity = Screens.launchSearchScreen();
        // Each pair holds a type id and the string resource the card title should show. A null
        // entry means the title comes from the request itself, here UberX.
        String[][] types = {{"aeroexpress", "public_transport"}, {"uber", null}, {"iway", "personal_transport"}};
        for (String[] type : types) {
            RequestData data = new RequestData();
            data.setTypeID(type[0]);
            data.setTitle("UberX");
            data.setArrivalAirport("SVO");
            data.setArrivalDestination("Tverskaya 1");
            data.setPrice("1200");
            Bundle arguments = new Bundle();
            arguments.putParcelable(MainActivity.REQUEST_DATA, data);
            DriverFragment fragment = new DriverFragment();
            fragment.setArguments(arguments);
            // Each card is added on the back stack, so the newest card is Screens.top and the last
            // pass leaves the iway card on top.
            activity.getFragmentManager().beginTransaction().add(R.id.main_container, fragment).addToBackStack(null).commit();
            assertTrue(Screens.top(activity) == fragment);
            View card = fragment.getView();
            String title = type[1] == null ? "UberX" : activity.getString(activity.getResources().getIdentifier(type[1], "string", activity.getPackageName()));
            assertEquals(title, ((TextView) card.findViewById(R.id.title)).getText().toString());
            assertEquals("SVO", ((TextView) card.findViewById(R.id.destination_airport)).getText().toString());
            // The price set on the request is expected in the time_requested view.
            assertEquals("1200", ((TextView) card.findViewById(R.id.time_requested)).getText().toString());
        }
        View card = Screens.top(activity).getView();
        // The last card, of type iway, must show the transfer drawable.
        assertEquals(R.drawable.transfer, shadowOf(((ImageView) card.findViewById(R.id.type_icon)).getDrawable()).getCreatedFromResId());
        // On this card, cancel_button is the booking control and leads to PhoneFragment.
        card.findViewById(R.id.cancel_button).performClick();
        assertTrue(Screens.top(activity) instanceof PhoneFragment);
    }

    @Test
    public void addressListShowsTheNamesAndATapReportsThatItem() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<SearchData> tapped = new ArrayList<>();
        SearchAddressAdapter adapter = new SearchAddressAdapter(new SearchAddressAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, SearchData searchData) {
                tapped.add(searchData);
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        SearchData second = new SearchData("2", "Tverskaya 1", null);
        adapter.setData(Arrays.asList(new SearchData("1", "Arbat 5", null), second));
        // A RecyclerView creates no item views until it is measured and laid out, so this 480 by
        // 800 pass is needed before getChildAt returns rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Each row is itself a TextView holding the item's name.
        assertEquals("Arbat 5", ((TextView) list.getChildAt(0)).getText().toString());
        list.getChildAt(1).performClick();
        // Tapping the second row must report exactly one item, the second one passed to setData.
        assertEquals(Arrays.asList(second), tapped);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void condensedViewsDrawInTheAssetFonts() {
        Context context = RuntimeEnvironment.getApplication();
        String[] fonts = {"SuisseIntl-Cond.ttf", "SuisseIntl-CondBold.ttf"};
        // One view is built with an attribute set and the other with only a context, so both
        // constructors are covered.
        TextView[] views = {new SuisseCondTextView(context, Robolectric.buildAttributeSet().build()), new SuisseCondBoldTextView(context)};
        float plain = width(new TextView(context));
        for (int i = 0; i < fonts.length; i++) {
            TextView expected = new TextView(context);
            expected.setTypeface(Typeface.createFromAsset(context.getAssets(), fonts[i]));
            // Matching the asset font's width within 0.01 px while differing from the default
            // font's width shows that each view loaded its own font.
            assertEquals(width(expected), width(views[i]), 0.01f);
            assertNotEquals(plain, width(views[i]), 0.01f);
        }
    }

    /**
     * Fixes the size at 100 px so that the width depends only on the typeface, then measures the
     * word Transit.
     */
    private static float width(TextView view) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 100);
        return view.getPaint().measureText("Transit");
    }
}
