/*
 * Follows MainActivity's start. The first launch shows WizardFragment and sets is_show_promo, and
 * a later launch in the same test sees the flag and opens MainFragment. The wizard's continue
 * control steps through three ViewPager pages and then opens the search screen. Screens.idle after
 * each tap lets the page animation finish before the next check, and a recreated activity must
 * keep the last page's label and still animate its pages.
 */
package com.jaltadex.transit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jaltadex.transit.utils.Preferences;
import com.jaltadex.transit.wizard.WizardFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchShowsWizardThenLaterLaunchesTheSearchScreen() {
        MainActivity first = Robolectric.setupActivity(MainActivity.class);
        assertTrue(Screens.top(first) instanceof WizardFragment);
        assertEquals(first.getResources().getColor(R.color.statusbar_color), first.getWindow().getStatusBarColor());
        // The flag is set on the first launch, which is why the second setupActivity call in this
        // test skips the wizard.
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
            // The pager must be on the page that matches the number of taps so far, and its title
            // comes from the resource wizard_title1 to wizard_title3.
            assertEquals(page, pager.getCurrentItem());
            TextView title = pager.getChildAt(page).findViewById(R.id.title);
            assertEquals(activity.getString(activity.getResources().getIdentifier(titles[page], "string", activity.getPackageName())), title.getText().toString());
            // The continue label changes to promo_get_started only on the last page.
            if (page == 2) {
                assertEquals(activity.getString(R.string.promo_get_started), proceed.getText().toString());
            }
            proceed.performClick();
            Screens.idle(java.time.Duration.ofSeconds(2));
        }
        assertTrue(Screens.top(activity) instanceof MainFragment);
        // Finishing the wizard leaves a single back stack entry, so the wizard pages are not
        // stacked under the search screen.
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void wizardRecreatedOnItsLastPageKeepsItsLabelAndStillAnimatesItsPages() {
        // Two taps move from page 0 to page 2, the last page.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        for (int page = 0; page < 2; page++) {
            controller.get().findViewById(R.id.wizard_continue).performClick();
            Screens.idle(Duration.ofSeconds(2));
        }
        // After recreation the activity is new, yet the label must still read promo_get_started.
        MainActivity activity = controller.recreate().get(); // as on a rotation
        Screens.idle(Duration.ofSeconds(2));
        assertEquals(activity.getString(R.string.promo_get_started), ((TextView) activity.findViewById(R.id.wizard_continue)).getText().toString());

        // Back on the second page, its model slides in to its place.
        ViewPager pager = activity.findViewById(R.id.wizard_viewpager);
        // A smooth move back to page 1. The page is found by its title because child order need
        // not follow page order, and its model image must come to rest at translationX 0.
        pager.setCurrentItem(1, true);
        Screens.idle(Duration.ofSeconds(2));
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (activity.getString(R.string.wizard_title2).equals(((TextView) page.findViewById(R.id.title)).getText().toString())) {
                assertEquals(0, page.findViewById(R.id.image_model).getTranslationX(), 0);
                return;
            }
        }
        throw new AssertionError("no second page");
    }
}
