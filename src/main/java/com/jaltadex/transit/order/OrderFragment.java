/*
 * Shows the order screen for one route option passed in as a RequestData and lets the user start
 * booking it. onCreate reads the data from the arguments, onCreateView inflates the layout, and
 * onViewCreated fills it and picks one of three paths by type ID. The types matched by
 * isAeroexpress post an order through the REST service and pass the returned payment token to
 * MainActivity, while the other two paths open MainActivity's phone screen. A progress overlay
 * held in a static field covers the screen during the request and can be hidden from outside
 * through hideProgress. The fallback path also shows a one-time tips dialog.
 */
package com.jaltadex.transit.order;

import android.app.Dialog;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.jaltadex.transit.MainActivity;
import com.jaltadex.transit.R;
import com.jaltadex.transit.model.flight.Passenger;
import com.jaltadex.transit.model.flight.order.OrderResults;
import com.jaltadex.transit.model.route.RequestData;
import com.jaltadex.transit.rest.RestFactory;
import com.jaltadex.transit.utils.Preferences;
import com.jaltadex.transit.utils.Ts;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.yandex.metrica.YandexMetrica;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderFragment extends Fragment {
    /**
     * Static so that hideProgress can reach it without an instance; it points at the overlay of
     * whichever instance ran onViewCreated last.
     */
    private static View progress;
    private RequestData requestData;
    /**
     * Kept as a field so the network callbacks can reactivate it after the request finishes.
     */
    private View bookingButton;
    /**
     * Held so the dialog's OK button can dismiss it.
     */
    private Dialog uberDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Every later step reads requestData without a null check, so the arguments must carry
            // it under this key.
            requestData = arguments.getParcelable("request_date");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transfer_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bookingButton = view.findViewById(R.id.cancel_button);
        progress = view.findViewById(R.id.progress);
        // Swallows clicks so the views under the progress overlay stay inactive
        progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        TextView time = (TextView) view.findViewById(R.id.time_requested);
        TextView airport = (TextView) view.findViewById(R.id.destination_airport);
        TextView address = (TextView) view.findViewById(R.id.destination_adress);
        TextView flightNumberView = (TextView) view.findViewById(R.id.flight_number);
        TextView timeArrivalView = (TextView) view.findViewById(R.id.time_arrival);
        TextView dateArrivalView = (TextView) view.findViewById(R.id.date_arrival);
        View preorder = view.findViewById(R.id.preorder);

        // Flight fields are filled for every type; the two other branches later hide them through
        // hideArrivalText.
        flightNumberView.setText(requestData.getFlightNumber());
        timeArrivalView.setText(requestData.getTimeArrival());
        dateArrivalView.setText(requestData.getDateArrival());

        ImageView typeIcon = (ImageView) view.findViewById(R.id.type_icon);
        View transferTitle = view.findViewById(R.id.transfer_title);
        TextView title = (TextView) view.findViewById(R.id.title);

        airport.setText(requestData.getArrivalAirport());
        address.setText(requestData.getArrivalDestination());
        // The time_requested view receives the price string.
        time.setText(requestData.getPrice());

        final TextView price = (TextView) view.findViewById(R.id.prices_card);

        view.findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Hidden by default; only the fallback branch shows it again.
        view.findViewById(R.id.uber_text_preorder).setVisibility(View.GONE);

        // Branch order matters: isAeroexpress covers four type IDs, so a type ID that reaches the
        // second test is none of them.
        if (isAeroexpress()) {
            preorder.setVisibility(View.GONE);
            typeIcon.setImageResource(R.drawable.rail);
            transferTitle.setBackgroundResource(R.drawable.rounded_top_corners_blue_order);
            title.setText(R.string.aeroexpress);

            bookingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both phone parts come from stored profile preferences and default to empty
                    // strings when never saved.
                    String phone = Preferences.getSharedPreferences(getActivity()).getString("profile_phone", "");
                    String phone_code = Preferences.getSharedPreferences(getActivity()).getString("profile_phone_code", "");
                    FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                    String email = "";
                    if (currentUser != null) {
                        email = currentUser.getEmail();
                    }
                    // The email must be non-empty, not a single dash, and contain an at sign; a
                    // missing user leaves it empty. On failure the problem goes to both analytics
                    // services and the user sees the order error, with no request sent.
                    if (TextUtils.isEmpty(email) || "-".equals(email) || !email.contains("@")) {
                        YandexMetrica.reportError("", new NullPointerException("Email is null"));
                        Crashlytics.logException(new NullPointerException("Email is null"));
                        Ts.show(getActivity(), R.string.error_order);
                    } else
                        if (!isAeroexpress() || (!TextUtils.isEmpty(phone_code) && !TextUtils.isEmpty(phone))) {
                        bookingButton.setActivated(false);
                            requestAeroexpress();
                    }
                }
            });
        } else
            if ("iway".equals(requestData.getTypeID())) {
            preorder.setVisibility(View.GONE);
            hideArrivalText(view);
            typeIcon.setImageResource(R.drawable.transfer);
            transferTitle.setBackgroundResource(R.drawable.rounded_top_corners_green_order);
            title.setText(requestData.getTitle());

            // The price card states when the price will be requested, built from the requested
            // time, the getHalfTime value and the arrival date joined by spaces.
            price.setText("Will be requested " +
                    "on " + requestData.getTimeRequested() + " " + requestData.getHalfTime() + " " + requestData.getDateArrival());

            bookingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Demo requests only show a message; real ones deactivate the button and move
                    // to the phone screen, which requires the host to be MainActivity.
                    if (requestData.getDemo())
                        Ts.show(getActivity(), "Demo flight");
                    else {
                        bookingButton.setActivated(false);
                        ((MainActivity) getActivity()).showPhoneFragment(requestData);
                    }
                }
            });

        } else {
            // Fallback branch: shows the preorder block with its own preorder text and hides the
            // transfer price card and the transfer preorder text.
            preorder.setVisibility(View.VISIBLE);
            view.findViewById(R.id.uber_text_preorder).setVisibility(View.VISIBLE);
            view.findViewById(R.id.transfer_prices_card).setVisibility(View.GONE);
            view.findViewById(R.id.transfer_text_preorder).setVisibility(View.GONE);

            hideArrivalText(view);

            typeIcon.setImageResource(R.drawable.uber_color);
            transferTitle.setBackgroundResource(R.drawable.rounded_top_corners_gray_order);
            title.setText(requestData.getTitle());

            price.setText("Will be requested " +
                    "on " + requestData.getTimeRequested() + " " + requestData.getHalfTime() + " " + requestData.getDateArrival());

            bookingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (requestData.getDemo())
                        Ts.show(getActivity(), "Demo flight");
                    else {
                        bookingButton.setActivated(false);
                        ((MainActivity) getActivity()).showPhoneFragment(requestData);
                    }
                }
            });

            // The tips dialog appears only until it has been shown once: the flag is written right
            // after showing, so later openings skip it.
            SharedPreferences preferences = Preferences.getSharedPreferences(getActivity());
            boolean tipsShowed = preferences.getBoolean("tips_uber", false);
            if (!tipsShowed) {
                showUberDialog();
                preferences.edit().putBoolean("tips_uber", true).apply();
            }
        }

    }

    /**
     * Hides every flight label, value and divider, for the branches that show a requested time
     * instead of flight details.
     */
    private void hideArrivalText(View view) {
        view.findViewById(R.id.fligjt_title).setVisibility(View.GONE);
        view.findViewById(R.id.flight_number).setVisibility(View.GONE);
        view.findViewById(R.id.flight_divider).setVisibility(View.GONE);
        view.findViewById(R.id.arrival).setVisibility(View.GONE);
        view.findViewById(R.id.time_arrival).setVisibility(View.GONE);
        view.findViewById(R.id.arrival_divider).setVisibility(View.GONE);
        view.findViewById(R.id.date).setVisibility(View.GONE);
        view.findViewById(R.id.date_arrival).setVisibility(View.GONE);
    }


    /**
     * Shows the overlay, then posts the order asynchronously; the callbacks below restore the
     * button and, on any error, hide the overlay again.
     */
    private void requestAeroexpress() {
        progress.setVisibility(View.VISIBLE);
        String token = "Bearer fake_valid_doc_token";

        // The order carries the route, price and segment IDs from the request, a fixed type
        // string, and the passenger serialized as JSON.
        RestFactory.getFlightService(getActivity().getApplicationContext())
                .postOrder(
                        token,
                        requestData.getRouteID(),
                        "aeroexpress",
                        requestData.getPriceID(),
                        requestData.getSegmentID(),
                        getPassengers())
                .enqueue(new Callback<OrderResults>() {
                    @Override
                    public void onResponse(Call<OrderResults> call, Response<OrderResults> response) {
                        // The reply counts as a failure when the fragment is detached, the status
                        // is not 200, or the body, its order or the order ID is missing.
                        if (getActivity() == null || response == null || response.code() != 200
                                || response.body() == null || response.body().getOrder() == null ||
                                TextUtils.isEmpty(response.body().getOrder().getId())) {
                            // Reads the raw error body for reporting; if that throws, for example
                            // when no error body exists, the exception itself is reported instead.
                            try {
                                String error = response.errorBody().string();
                                YandexMetrica.reportError("", new NullPointerException(error));
                                Crashlytics.logException(new NullPointerException(error));
                            } catch (Exception e) {
                                e.printStackTrace();
                                YandexMetrica.reportError("", e);
                                Crashlytics.logException(e);
                            }
                            // A second report carries the HTTP status message, or a fixed text
                            // when no response object exists.
                            YandexMetrica.reportError("", new NullPointerException(response != null ? response.message() : "respons is null"));
                            Crashlytics.logException(new NullPointerException(response != null ? response.message() : "respons is null"));
                            // The toast and the hiding of the overlay need a live activity, so a
                            // detached fragment skips both.
                            if (getActivity() != null) {
                                Ts.show(getActivity(), R.string.error_order);
                                progress.setVisibility(View.GONE);
                            }
                        } else {
                            // On success the order ID is saved as the current booking and in the
                            // indexed order store.
                            String id = response.body().getOrder().getId();
                            Preferences.getSharedPreferences(getActivity()).edit().putString("booking_id", id).apply();

                            Preferences.saveOrderByIndex(getActivity(), id,
                                    requestData.getRouteID(),
                                    requestData.priceID,
                                    requestData.getTypeID());
                            // The ID is set on the request before payment continues in
                            // MainActivity with the token from the reply and the request's price,
                            // currency and route ID; the overlay stays visible here and can be
                            // hidden later through hideProgress.
                            requestData.setOrderID(id);
                            ((MainActivity) getActivity()).onBraintreeSubmit(
                                    response.body().getPayment().getBtToken(),
                                    requestData.getPrice(),
                                    requestData.getCurrency(),
                                    requestData.getRouteID());

                        }
                        // Runs for both outcomes so the button becomes usable again once the reply
                        // arrives.
                        bookingButton.setActivated(true);
                    }

                    @Override
                    public void onFailure(Call<OrderResults> call, Throwable t) {
                        // A network or conversion failure is reported, then the button is
                        // restored, the error is shown and the overlay is hidden.
                        t.printStackTrace();
                        YandexMetrica.reportError("", t);
                        Crashlytics.logException(t);
                        bookingButton.setActivated(true);
                        Ts.show(getActivity(), R.string.error_order);
                        progress.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Builds the passenger JSON from the signed-in user's name and email plus the stored phone
     * code and phone joined with no separator, for example code +1 and phone 5550100 give
     * +15550100.
     */
    private String getPassengers() {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        Passenger passenger;
        String phone_code = Preferences.getSharedPreferences(getActivity()).getString("profile_phone_code", "");
        String phone = Preferences.getSharedPreferences(getActivity()).getString("profile_phone", "");
        if (currentUser != null) {
            passenger = new Passenger(currentUser.getDisplayName(), currentUser.getEmail(), phone_code + phone);
        } else {
            // Without a signed-in user, a placeholder name and email are used and the missing user
            // is reported.
            passenger = new Passenger("User", "test@test.com", phone_code + phone);
            YandexMetrica.reportError("", new NullPointerException("user is null"));
            Crashlytics.logException(new NullPointerException("user is null"));
        }
        // Serialized with Gson against the Passenger type, so the request carries a JSON string.
        return new Gson().toJson(passenger, Passenger.class);
    }

    /**
     * True for four type IDs that all take the direct order path; every other type ID goes to the
     * phone screen instead.
     */
    private boolean isAeroexpress() {
        return "aeroexpress".equals(requestData.getTypeID()) || "2gis".equals(requestData.getTypeID()) ||
                "google".equals(requestData.getTypeID()) || "rome2rio".equals(requestData.getTypeID());
    }

    /**
     * Static entry point that hides the overlay of the last created view; any exception, such as
     * when no view has been created yet, is reported rather than thrown.
     */
    public static void hideProgress() {
        try {
            progress.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            YandexMetrica.reportError("", e);
            Crashlytics.logException(e);
        }
    }

    /**
     * Builds a dialog without a title from the popup layout with the promo image and texts; its OK
     * button dismisses it, and building it needs an attached activity.
     */
    public void showUberDialog() {
        uberDialog = new Dialog(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.popup_layout, null);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.popup_uber);

        TextView titleText = (TextView) view.findViewById(R.id.title);
        titleText.setText(getString(R.string.promo_title_uber));
        TextView contentText = (TextView) view.findViewById(R.id.content);
        contentText.setText(getString(R.string.promo_content_uber));
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uberDialog.dismiss();
            }
        });

        // The no-title feature must be requested before setContentView, or the window rejects it.
        uberDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        uberDialog.setContentView(view);
        uberDialog.show();
    }
}
