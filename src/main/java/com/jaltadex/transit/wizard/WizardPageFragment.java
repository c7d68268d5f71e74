/*
 * Shows one onboarding page whose images, texts and animation depend on the position stored in its
 * arguments. onCreate reads that position, and onViewCreated fills the views and calls
 * animationReset, which parks the model and background images at start offsets. The matching
 * animation start method later slides them into place and reports the page to Analytics. Lengths
 * are given in density-independent units and converted by getCoordinate, which needs metrics from
 * onViewCreated, so reset and start must run only after the view exists. On the third page a pin
 * drops in after the background slide ends.
 */
package com.jaltadex.transit.wizard;

import android.animation.Animator;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltadex.transit.R;
import com.jaltadex.transit.utils.Analytics;

public class WizardPageFragment extends Fragment {
    static final String POSITION_TAG = "wizard_position";

    private DisplayMetrics metrics;
    private ImageView background;
    private ImageView backgroundCity;
    private ImageView model;
    private ImageView pin;
    private ImageView icon;

    private TextView title;
    private TextView text;

    private int currentPage;

    /**
     * These indices match the pager positions that WizardFragment passes in and compares against.
     */
    static final int FIRST_PAGE = 0;
    static final int SECOND_PAGE = 1;
    static final int THIRD_PAGE = 2;

    public WizardPageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before creation, as WizardPagerAdapter.getItem does; a bundle
        // without the key gives 0, the first page.
        currentPage = getArguments().getInt(POSITION_TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wizard_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        metrics = getResources().getDisplayMetrics();

        background = (ImageView) view.findViewById(R.id.image_background);
        backgroundCity = (ImageView) view.findViewById(R.id.image_background_city);
        model = (ImageView) view.findViewById(R.id.image_model);
        pin = (ImageView) view.findViewById(R.id.image_pin);
        icon = (ImageView) view.findViewById(R.id.main_icon);

        title = (TextView) view.findViewById(R.id.title);
        text = (TextView) view.findViewById(R.id.text);

        // A position outside 0 to 2 matches no case and leaves the layout's default images and
        // texts.
        switch (currentPage) {
            case FIRST_PAGE:
                // The last argument is the scale applied to both background layers, in X and Y
                // alike.
                setResources(R.drawable.promo_wifi,
                        R.drawable.promo_flight,
                        R.drawable.city1,
                        R.drawable.flight_model_promo,
                        R.string.wizard_title1,
                        R.string.wizard_text1,
                        2.514535f);

                // When the wizard opens on page 0 the pager never scrolls, so no idle event starts
                // this page; it starts itself one second later instead, on the thread that created
                // the Handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animationFirstStart();
                    }
                }, 1000);
                break;

            case SECOND_PAGE:
                setResources(R.drawable.promo_planning,
                        R.drawable.promo_train,
                        R.drawable.city2,
                        R.drawable.rain_model_promo,
                        R.string.wizard_title2,
                        R.string.wizard_text2,
                        2.0f);
                break;

            case THIRD_PAGE:
                setResources(R.drawable.promo_uber,
                        R.drawable.promo_car,
                        R.drawable.city3,
                        R.drawable.car_model_promo,
                        R.string.wizard_title3,
                        R.string.wizard_text3,
                        2.0f);
                break;
        }
        // Runs after the switch so every page starts from its parked offsets, including the first
        // page before its delayed start.
        animationReset();
    }

    /**
     * Running animators are cancelled first, since one left running would keep writing
     * translations over the reset values.
     */
    public void animationReset() {
        model.clearAnimation();
        model.animate().cancel();

        background.clearAnimation();
        background.animate().cancel();

        backgroundCity.clearAnimation();
        backgroundCity.animate().cancel();

        switch (currentPage) {
            case FIRST_PAGE:
                model.setTranslationY(getCoordinate(-127));
                model.setTranslationX(getCoordinate(-208));
                break;
            case SECOND_PAGE:
                model.setTranslationY(getCoordinate(-24));
                model.setTranslationX(getCoordinate(-231));
                break;
            case THIRD_PAGE:
                model.setTranslationY(getCoordinate(-24));
                model.setTranslationX(getCoordinate(-116));
                // Only the third page has a pin, so only here is it hidden and lifted back above
                // its rest position.
                background.animate().setListener(null);
                pin.clearAnimation();
                pin.animate().cancel();
                pin.setAlpha(0f);
                // The pin starts transparent at -208 dp; the drop in animateBackground fades it in
                // and moves it to -108 dp, 100 dp lower.
                pin.setTranslationY(getCoordinate(-208));
                break;
        }
        // X offsets for both background layers are raw pixels, unlike the density-scaled Y offset
        // of the city layer.
        background.setTranslationX(500);
        backgroundCity.setTranslationY(getCoordinate(150));
        backgroundCity.setTranslationX(500);
    }

    /**
     * Slides the model from its parked (-208, -127) dp to (60, -24) dp over 800 ms while the
     * backgrounds move for 1500 ms.
     */
    public void animationFirstStart() {
        Analytics.sendWizardScreen(String.valueOf(currentPage));
        animateBackground(865);
        model.animate()
                .setDuration(800)
                .translationX(getCoordinate(60))
                .translationY(getCoordinate(-24))
                .start();
    }

    public void animationSecondStart() {
        Analytics.sendWizardScreen(String.valueOf(currentPage));
        animateBackground(688);
        // Only X moves, from -231 dp to 0; Y stays at the -24 dp set by the reset.
        model.animate().setDuration(600).translationX(0).start();
    }

    public void animationThirdStart() {
        Analytics.sendWizardScreen(String.valueOf(currentPage));
        animateBackground(688);
        // Model X goes from -116 dp to 126 dp, a 242 dp slide.
        model.animate().setDuration(600).translationX(getCoordinate(126)).start();
    }

    private void animateBackground(int size) {
        // Target X is minus size in pixels plus the background's width, plus 782 when size is 865
        // and 520 otherwise; e.g. density 2, size 688, width 400 px gives -1376 + 400 + 520 = -456
        // px. The int cast truncates the product.
        int move = (int) (getCoordinate(size) * -1 + background.getWidth());
        background.animate()
                .setDuration(1500)
                .translationX((move + (size == 865 ? 782 : 520)))
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        //no op
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Runs when the slide finishes; only the third page then drops its pin,
                        // and the overshoot makes it pass -108 dp briefly before settling.
                        if (currentPage == THIRD_PAGE) {
                            pin.animate()
                                    .alpha(1.0f)
                                    .translationY(getCoordinate(-108))
                                    .setInterpolator(new OvershootInterpolator(2))
                                    .setDuration(200)
                                    .start();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        //no op
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                        //no op
                    }
                })
                .start();
        // The city layer moves from 500 px to 200 px in the same 1500 ms, also in raw pixels.
        backgroundCity.animate().setDuration(1500).translationX(200).start();
    }

    /**
     * Parameter names shadow the view fields, so this. selects the views; the model image goes in
     * as a background resource, not an image resource.
     */
    private void setResources(int icon, int bg, int bgCity, int model, int title, int text, float scale) {
        this.icon.setImageResource(icon);
        background.setImageResource(bg);
        backgroundCity.setImageResource(bgCity);
        background.setScaleX(scale);
        background.setScaleY(scale);
        backgroundCity.setScaleY(scale);
        backgroundCity.setScaleX(scale);
        this.model.setBackgroundResource(model);
        this.title.setText(getString(title));
        this.text.setText(getString(text));
    }

    /**
     * Multiplies dp by the display density; e.g. at density 3, -127 gives -381.0 px. metrics is
     * null until onViewCreated, so an earlier call throws NullPointerException.
     */
    private float getCoordinate(int x) {
        return metrics.density * x;
    }
}
