package com.jaltadex.transit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jaltadex.transit.utils.Preferences;
import com.jaltadex.transit.wizard.WizardFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchShowsWizardThenLaterLaunchesTheSearchScreen() {
        MainActivity first = Robolectric.setupActivity(MainActivity.class);
        assertTrue(Screens.top(first) instanceof WizardFragment);
        assertEquals(first.getResources().getColor(R.color.statusbar_color), first.getWindow().getStatusBarColor());
        assertTrue(Preferences.getSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("is_show_promo", false));

        MainActivity later = Robolectric.setupActivity(MainActivity.class);
        assertTrue(Screens.top(later) instanceof MainFragment);
    }

    @Test
    public void continueWalksTheThreeWizardPagesToTheSearchScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextView proceed = activity.findViewById(R.id.wizard_continue);
        String[] titles = {"wizard_title1", "wizard_title2", "wizard_title3"};
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.wizard_viewpager);
        for (int page = 0; page < 3; page++) {
            Screens.top(activity);
            assertEquals(page, pager.getCurrentItem());
            TextView title = pager.getChildAt(page).findViewById(R.id.title);
            assertEquals(activity.getString(activity.getResources().getIdentifier(titles[page], "string", activity.getPackageName())), title.getText().toString());
            if (page == 2) {
                assertEquals(activity.getString(R.string.promo_get_started), proceed.getText().toString());
            }
            proceed.performClick();
            Screens.idle(java.time.Duration.ofSeconds(2));
        }
        assertTrue(Screens.top(activity) instanceof MainFragment);
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
    }
}
