/*
 * Runs a three-page onboarding pager whose bottom button moves to the next page, or on the last
 * page opens the main screen. The adapter builds one WizardPageFragment per position and keeps a
 * reference to each page the pager instantiates. Once a swipe settles, the scroll listener starts
 * the current page's animation and resets the others. currentPosition is written when a page is
 * selected and read by both the scroll-idle handler and the click handler.
 */
package com.jaltadex.transit.wizard;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltadex.transit.MainActivity;
import com.jaltadex.transit.R;
import com.jaltadex.transit.utils.Analytics;
import com.viewpagerindicator.CirclePageIndicator;

public class WizardFragment extends Fragment {
    public static final String FRAGMENT_TAG     = "wizard_fragment";

    /**
     * Drives both getCount and the last-page test in the click handler; positions above
     * SECOND_PAGE fall into the third-page branches, so adding a page needs new branches there
     * too.
     */
    private static final int PAGE_COUNT = 3;

    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private WizardPagerAdapter adapter;
    private TextView proceed;

    /**
     * Starts at 0, the pager's initial item, and changes only in onPageSelected, so it already
     * names the target page while a swipe is still settling.
     */
    private int currentPosition;

    public WizardFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wizard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new WizardPagerAdapter(getFragmentManager());
        viewPager = (ViewPager) view.findViewById(R.id.wizard_viewpager);
        pageIndicator = (CirclePageIndicator) view.findViewById(R.id.wizard_page_indicator);
        proceed = (TextView) view.findViewById(R.id.wizard_continue);

        // A limit of 2 with three pages keeps every page alive, so the adapter's stored fragments
        // keep their views while swiping back and forth.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        pageIndicator.setViewPager(viewPager);
        // The indicator registers itself with the pager in setViewPager and forwards page events
        // to this listener.
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Animations wait for the idle state so a page never animates while still moving;
                // e.g. swiping from page 0 to 1 sets currentPosition to 1, then at idle the second
                // page starts and pages 0 and 2 reset.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (currentPosition == WizardPageFragment.FIRST_PAGE) {
                        adapter.startFirstAnimate();
                    } else if (currentPosition == WizardPageFragment.SECOND_PAGE) {
                        proceed.setText(getString(R.string.promo_next));
                        adapter.startSecondAnimate();
                    } else {
                        // Any position other than 0 or 1 lands here, which with three pages is the
                        // last one.
                        proceed.setText(getString(R.string.promo_get_started));
                        adapter.startThirdAnimate();
                    }
                }
            }
        });

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With PAGE_COUNT 3 the last index is 2; a tap on page 0 or 1 smooth-scrolls
                // forward, which fires the listener above and so animates the new page.
                if (currentPosition == PAGE_COUNT - 1) {
                    // The host activity must be MainActivity for the cast below to succeed.
                    Analytics.sendWizardEndClick(String.valueOf(currentPosition));
                    ((MainActivity)getActivity()).showMainFragment(true);
                } else {
                    viewPager.setCurrentItem(currentPosition + 1, true);
                }
            }
        });
    }

    /**
     * Holds the fragments it creates so pages can be animated from the outside. A field stays null
     * until its page has been instantiated, hence the null checks below.
     */
    private class WizardPagerAdapter extends FragmentPagerAdapter {
        private WizardPageFragment firstFragment;
        private WizardPageFragment secondFragment;
        private WizardPageFragment thirdFragment;

        WizardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The fragment manager calls this only when it holds no fragment for the position;
            // WizardPageFragment reads the position from these arguments in onCreate to pick its
            // content.
            WizardPageFragment fragment = new WizardPageFragment();
            Bundle args = new Bundle(1);
            args.putInt(WizardPageFragment.POSITION_TAG, position);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Stores each page as the pager shows it: one that getItem has just made, or one that the
         * fragment manager kept for a recreated wizard, which comes back without getItem.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            WizardPageFragment fragment = (WizardPageFragment) super.instantiateItem(container, position);
            if (position == WizardPageFragment.FIRST_PAGE) {
                firstFragment = fragment;
            } else if (position == WizardPageFragment.SECOND_PAGE) {
                secondFragment = fragment;
            } else {
                thirdFragment = fragment;
            }
            return fragment;
        }

        /**
         * Each start method acts only if its own page exists, resets every other existing page to
         * its start offsets, then plays its own animation, so returning to a page replays it from
         * the beginning.
         */
        public void startFirstAnimate() {
            if (firstFragment != null) {
                if (secondFragment != null) {
                    secondFragment.animationReset();
                }
                if (thirdFragment != null) {
                    thirdFragment.animationReset();
                }
                firstFragment.animationFirstStart();
            }
        }

        public void startSecondAnimate() {
            if (secondFragment != null) {
                if (firstFragment != null) {
                    firstFragment.animationReset();
                }

                if (thirdFragment != null) {
                    thirdFragment.animationReset();
                }

                secondFragment.animationSecondStart();
            }
        }

        public void startThirdAnimate() {
            if (thirdFragment != null) {
                if (firstFragment != null) {
                    firstFragment.animationReset();
                }

                if (secondFragment != null) {
                    secondFragment.animationReset();
                }

                thirdFragment.animationThirdStart();
            }
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }
}
