/*
 * Collects a contact phone number for a chosen transfer and places the order with the backend,
 * choosing the path by the request's type ID. For "iway" it posts the order and opens the returned
 * payment page in a Custom Tab; once the host calls onResumeFromActivity, the order is checked out
 * and the status screen is shown. Other types post the order with a stored Uber access token; with
 * no token saved, UberActivity is started for sign-in and the order is retried from
 * onActivityResult. The phone fields are saved to shared preferences on each edit and restored
 * when the view is created, while one static progress overlay is shown on booking and hidden by
 * the outcome paths.
 */
package com.jaltadex.transit.order;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.jaltadex.transit.MainActivity;
import com.jaltadex.transit.R;
import com.jaltadex.transit.UberActivity;
import com.jaltadex.transit.model.flight.Passenger;
import com.jaltadex.transit.model.flight.order.OrderCheckoutResults;
import com.jaltadex.transit.model.flight.order.OrderResults;
import com.jaltadex.transit.model.route.RequestData;
import com.jaltadex.transit.model.uber.AccessToken;
import com.jaltadex.transit.model.uber.AuthResult;
import com.jaltadex.transit.model.uber.UberProfile;
import com.jaltadex.transit.rest.RestFactory;
import com.jaltadex.transit.utils.PhoneUtils;
import com.jaltadex.transit.utils.Preferences;
import com.jaltadex.transit.utils.Ts;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.yandex.metrica.YandexMetrica;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhoneFragment extends Fragment {
    private TextView bookingButton;
    private EditText phoneNumber;
    private EditText phoneCode;
    /**
     * Comes from the "request_date" argument and is dereferenced in onViewCreated without a null
     * check, so the fragment must be created with that argument; the order paths later write the
     * order ID into it and hand it to the status screen.
     */
    private RequestData requestData;
    /**
     * Static so that hideProgress can be called without a fragment reference; it holds the overlay
     * of whichever instance last ran onViewCreated, and stays null until one has.
     */
    private static View progress;
    /**
     * Set true only after an iway order returned a payment URL and the tab was opened;
     * onResumeFromActivity runs checkout only while it is true.
     */
    private boolean isPayment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            this.requestData = args.getParcelable("request_date");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transfer_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ImageView typeIcon = view.findViewById(R.id.type_icon);
        final View transfer = view.findViewById(R.id.transfer_title);
        final TextView title = view.findViewById(R.id.title);
        final TextView destinationTitle = view.findViewById(R.id.destination_airport);
        final TextView destinationButton = view.findViewById(R.id.destination_adress);
        this.phoneNumber = view.findViewById(R.id.phone_number);
        this.phoneCode = view.findViewById(R.id.phone_code);
        // Both values were written by the text watchers below on an earlier visit; an empty string
        // means nothing was saved yet.
        final String phoneString = Preferences.getSharedPreferences(getActivity()).getString("profile_phone", "");
        final String phoneCodeString = Preferences.getSharedPreferences(getActivity()).getString("profile_phone_code", "");
        destinationTitle.setText(requestData.getArrivalAirport());
        destinationButton.setText(requestData.getArrivalDestination());
        // The same "iway" test in the booking click handler picks requestIway; every other type ID
        // is styled and ordered as Uber.
        if ("iway".equals(requestData.getTypeID())) {
            typeIcon.setImageResource(R.drawable.transfer);
            transfer.setBackgroundResource(R.drawable.rounded_top_corners_green_order);
            title.setText(R.string.personal_transport);
        } else {
            typeIcon.setImageResource(R.drawable.uber_color);
            transfer.setBackgroundResource(R.drawable.rounded_top_corners_gray_order);
            title.setText(requestData.getTitle());
        }
        // Assigning the static field here means a newer instance replaces the overlay that
        // hideProgress will act on.
        progress = view.findViewById(R.id.progress);
        progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // consumes clicks so the views under the progress overlay stay inactive
            }
        });
        this.bookingButton = view.findViewById(R.id.cancel_button);
        view.findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Fields are filled before the watchers are attached, so restoring saved values does not
        // write them straight back to preferences.
        phoneNumber.setText(phoneString);
        if (TextUtils.isEmpty(phoneCodeString)) {
            // With no saved code, the default comes from PhoneUtils.getPhoneCode for the SIM
            // country. If that yields an empty string, it falls back to "1".
            TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            String countryCode = tm.getSimCountryIso();
            String code = PhoneUtils.getPhoneCode(countryCode);
            phoneCode.setText(TextUtils.isEmpty(code) ? "1" : code);
        } else {
            phoneCode.setText(phoneCodeString);
        }
        // Runs once for the restored values, because the watchers that normally restyle the button
        // are attached only afterwards.
        validationPhone();
        phoneCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                validationPhone();
                // Only the code is stored here; the number watcher below stores both fields.
                Preferences.getSharedPreferences(getActivity()).edit()
                        .putString("profile_phone_code", s.toString()).apply();
            }
        });
        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                validationPhone();
                // Storing the code as well covers the case where it was set from the SIM default
                // and never edited, so it would otherwise never reach preferences.
                Preferences.getSharedPreferences(getActivity()).edit()
                        .putString("profile_phone_code", phoneCode.getText().toString())
                        .putString("profile_phone", s.toString()).apply();
            }
        });
        bookingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is marked inactive while a request is running; the empty-field branch
                // and the iway callbacks mark it active again.
                bookingButton.setActivated(false);
                progress.setVisibility(View.VISIBLE);
                // Only emptiness blocks the request here; the 10-character rule in validationPhone
                // changes the button's look but does not stop a shorter number from being sent.
                if (phoneNumber.getText().toString().isEmpty() || phoneCode.getText().toString().isEmpty()) {
                    bookingButton.setActivated(true);
                    YandexMetrica.reportError("", new NullPointerException("phone is empty"));
                    Crashlytics.logException(new NullPointerException("phone is empty"));
                    Ts.show(getActivity(), "Please enter the phone number");
                    progress.setVisibility(View.GONE);
                } else {
                    if ("iway".equals(requestData.getTypeID())) {
                        requestIway();
                    } else {
                        requestUber();
                    }
                }
            }
        });
    }

    /**
     * Any exception, such as the NullPointerException raised when no view has set progress yet, is
     * reported to both crash services instead of being thrown.
     */
    public static void hideProgress(){
        try{
            progress.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
            YandexMetrica.reportError("", e);
            Crashlytics.logException(e);
        }
    }

    /**
     * Changes only the booking button's style: it looks enabled when the number is exactly 10
     * characters and the code is not empty. For example, "5551234567" with code "1" gets
     * rounded_corners and black text, while a 9-digit number or an empty code gets the gray style.
     */
    private void validationPhone() {
        if (TextUtils.isEmpty(phoneNumber.getText()) || phoneNumber.getText().length() != 10
                || TextUtils.isEmpty(phoneCode.getText())) {
            bookingButton.setBackgroundResource(R.drawable.rounded_corners_gray);
            bookingButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.button_gray));
        } else {
            bookingButton.setBackgroundResource(R.drawable.rounded_corners);
            bookingButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        }
    }

    /**
     * The phone is the code and number joined with no separator or plus sign, so code "1" and
     * number "5551234567" give "15551234567". With no signed-in Firebase user, placeholder name
     * and email are used and the missing user is reported as a non-fatal.
     */
    private String getPassengers() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        String number = phoneCode.getText().toString() + phoneNumber.getText().toString();
        Passenger passenger;
        if (user != null) {
            passenger = new Passenger(user.getDisplayName(), user.getEmail(), number);
        } else {
            passenger = new Passenger("User", "user@test.com", number);
            YandexMetrica.reportError("", new NullPointerException("user is null"));
            Crashlytics.logException(new NullPointerException("user is null"));
        }
        // The JSON text is what both order requests send as the passengers value.
        return new Gson().toJson(passenger, Passenger.class);
    }

    /**
     * Success needs a live activity, HTTP 200, a body and a non-empty order ID, and then a
     * non-empty payment URL. On success the order is saved, its ID stored in requestData for the
     * later checkout, and the payment page opened, while the progress overlay stays up until
     * onResumeFromActivity finishes.
     */
    private void requestIway() {
        String token = "Bearer fake_valid_doc_token";
        // The application context is captured so the error toasts still have a context if the
        // fragment is detached before the callback, when getActivity() returns null.
        final Context context = getActivity().getApplicationContext();
        RestFactory.getFlightService(context).postOrder(
                token, requestData.getRouteID(), requestData.getTypeID(),
                requestData.getPriceID(), requestData.getSegmentID(), getPassengers()
        ).enqueue(new Callback<OrderResults>() {
            @Override
            public void onResponse(Call<OrderResults> call, Response<OrderResults> response) {
                // If the fragment is detached by the time the response arrives, this check sends
                // even a good response to the error branch, so no tab is opened from a null
                // activity.
                if (getActivity() != null && response != null && response.code() == 200 && response.body() != null
                        && response.body().getOrder() != null
                        && !TextUtils.isEmpty(response.body().getOrder().getId())) {
                    if (response.body().getPayment() != null && !TextUtils.isEmpty(response.body().getPayment().getPaymentUrl())) {
                        String order = response.body().getOrder().getId();
                        Preferences.saveOrderByIndex(getActivity(), order, requestData.getRouteID(), requestData.getPriceID(),
                                "iway");
                        requestData.setOrderID(order);
                        isPayment = true;
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.black_light));
                        CustomTabsIntent customTabsIntent = builder.build();
                        customTabsIntent.launchUrl(getActivity(), Uri.parse(response.body().getPayment().getPaymentUrl()));
                    } else {
                        isPayment = false;
                        // The reported text is the body's message when present, otherwise the HTTP
                        // status as text, such as "500"; "nill" is left only when the response
                        // itself is null.
                        String message = "nill";
                        if (response != null && response.body() != null
                                && !TextUtils.isEmpty(response.body().getMessage())) {
                            message = response.body().getMessage();
                        } else if (response != null) {
                            message = response.code() + "";
                        }
                        Crashlytics.logException(new NullPointerException(message));
                        YandexMetrica.reportError("", new NullPointerException(message));
                        Ts.show(context, R.string.error_order);
                        progress.setVisibility(View.GONE);
                    }
                } else {
                    isPayment = false;
                    String message = "nill";
                    if (response != null && response.body() != null
                            && !TextUtils.isEmpty(response.body().getMessage())) {
                        message = response.body().getMessage();
                    } else if (response != null) {
                        message = response.code() + "";
                    }
                    Crashlytics.logException(new NullPointerException(message));
                    YandexMetrica.reportError("", new NullPointerException(message));
                    Ts.show(context, R.string.error_order);
                    progress.setVisibility(View.GONE);
                }
                // Runs after both branches, so the button becomes active again whether the order
                // succeeded or not.
                bookingButton.setActivated(true);
            }

            @Override
            public void onFailure(Call<OrderResults> call, Throwable t) {
                t.printStackTrace();
                isPayment = false;
                YandexMetrica.reportError("", t);
                Crashlytics.logException(t);
                bookingButton.setActivated(true);
                Ts.show(context, R.string.error_order);
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reads the saved Uber tokens and expiry from preferences. With no access token it starts
     * UberActivity and returns, and onActivityResult calls this method again once tokens are
     * stored; otherwise it posts the order with type "uber" and the token as JSON, with passengers
     * placed before the segment ID, unlike postOrder.
     */
    private void requestUber() {
        final Context context = getActivity().getApplicationContext();
        SharedPreferences preferences = Preferences.getSharedPreferences(context);
        String refreshToken = preferences.getString("uber_refresh_token", "");
        String uberToken = preferences.getString("uber_access_token", "");
        String token = "Bearer fake_valid_doc_token";
        // Stays 0 until onActivityResult stores it after a token exchange.
        long exDate = preferences.getLong("uber_access_date", 0);
        AccessToken accessToken = new AccessToken(uberToken, refreshToken, exDate, "Bearer");
        // Only the token's presence is checked here; the expiry is not compared, only sent along
        // inside the token JSON.
        if (TextUtils.isEmpty(uberToken)) {
            Intent intent = new Intent(getActivity(), UberActivity.class);
            // The progress overlay stays visible during sign-in; each failure branch in
            // onActivityResult hides it.
            startActivityForResult(intent, MainActivity.UBER_AUTHENTICATION);

        } else {
            RestFactory.getFlightService(context).postOrderToken(
                    token, requestData.getRouteID(), "uber",
                    requestData.getPriceID(), getPassengers(), requestData.getSegmentID(),
                    new Gson().toJson(accessToken, AccessToken.class)
            ).enqueue(new Callback<OrderResults>() {
                @Override
                public void onResponse(Call<OrderResults> call, Response<OrderResults> response) {
                    // Any 2xx status counts, and a payment object must be present, but unlike the
                    // iway path no payment URL is opened; success goes straight to the status
                    // screen.
                    if (response != null && response.isSuccessful() && response.body() != null
                            && response.body().getPayment() != null && response.body().getOrder() != null
                            && !TextUtils.isEmpty(response.body().getOrder().getId())) {
                        String order = response.body().getOrder().getId();
                        hideProgress();
                        Preferences.saveOrderByIndex(context, order, requestData.getRouteID(), requestData.getPriceID(),
                                "uber");
                        requestData.setOrderID(order);
                        // The cast requires the host to be MainActivity. Two back presses are
                        // issued, then the status screen is shown with requestData, which now
                        // carries the order id. A user who has left the screen meanwhile stays
                        // where they are; the order is stored all the same.
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                            getActivity().onBackPressed();
                            ((MainActivity) getActivity()).showStatusFragment(requestData);
                        }
                    } else {
                        hideProgress();
                        String message = "nill";
                        if (response != null && response.body() != null
                                && !TextUtils.isEmpty(response.body().getMessage())) {
                            message = response.body().getMessage();
                        } else if (response != null) {
                            message = response.code() + "";
                        }
                        Crashlytics.logException(new NullPointerException(message));
                        YandexMetrica.reportError("", new NullPointerException(message));
                        Ts.show(context, R.string.error_order);
                    }
                }

                @Override
                public void onFailure(Call<OrderResults> call, Throwable t) {
                    t.printStackTrace();
                    hideProgress();
                    YandexMetrica.reportError("", t);
                    Crashlytics.logException(t);
                    Ts.show(context, R.string.error_order);

                }
            });
        }
    }

    /**
     * The result code is not examined; only the request code and the returned URI decide the path.
     * For the Uber sign-in request, a "code" query parameter is exchanged for tokens, a host of
     * "uber_auth_ok" means the tokens are already saved, and anything else is reported as a failed
     * sign-in. An "uber_auth_ok" URI under any other request code also triggers the retry.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.getData() != null && MainActivity.UBER_AUTHENTICATION == requestCode) {
            if (data.getData().getQueryParameter("code") != null) {
                // Slashes are removed from the code before it is sent for exchange.
                String code = data.getData().getQueryParameter("code").replace("/", "");
                RestFactory.getUberLoginService()
                        .getAuth(getString(R.string.uber_client_secret), getString(R.string.uber_client_id), "authorization_code",
                                UberActivity.APP_SCHEME, code)
                        .enqueue(new Callback<AuthResult>() {
                            @Override
                            public void onResponse(Call<AuthResult> call, Response<AuthResult> response) {
                                if (response != null && response.body() != null) {
                                    // The stored expiry is the sum of the two response fields; for
                                    // example expires_in 2592000 and last_authenticated 1500000000
                                    // store 1502592000.
                                    Preferences.getSharedPreferences(getActivity()).edit()
                                            .putString("uber_access_token", response.body().getAccess_token())
                                            .putString("uber_refresh_token", response.body().getRefresh_token())
                                            .putLong("uber_access_date", response.body().getExpires_in()
                                                    + response.body().getLast_authenticated()).apply();
                                    // The profile fetch and the order retry run at the same time
                                    // and the order does not wait for the profile. Because apply()
                                    // updates the in-memory preferences at once, requestUber
                                    // already reads the new token.
                                    requestUberProfile(response.body().getAccess_token());
                                    requestUber();
                                } else {
                                    hideProgress();
                                    String msg = "uber error: " + (response != null ? response.message() : "nill");
                                    Crashlytics.logException(new NullPointerException(msg));
                                    YandexMetrica.reportError("", new NullPointerException(msg));
                                    Ts.show(getActivity(), R.string.error_auth_uber);
                                }
                            }

                            @Override
                            public void onFailure(Call<AuthResult> call, Throwable t) {
                                t.printStackTrace();
                                hideProgress();
                                YandexMetrica.reportError("", t);
                                Crashlytics.logException(t);
                                Ts.show(getActivity(), R.string.error_auth_uber);
                            }
                        });
            } else if (!TextUtils.isEmpty(data.getData().getHost()) && "uber_auth_ok".equals(data.getData().getHost())) {
                // Relies on a token already saved under "uber_access_token"; if it is empty,
                // requestUber starts the sign-in screen again.
                requestUberProfile(Preferences.getSharedPreferences(getActivity()).getString("uber_access_token", ""));
                requestUber();
            } else {
                hideProgress();
                YandexMetrica.reportError("", new NullPointerException("uber fb auth"));
                Crashlytics.logException(new NullPointerException("uber fb auth"));
                Ts.show(getActivity(), R.string.error_auth_uber);
            }

        } else if (data != null && data.getData() != null && !TextUtils.isEmpty(data.getData().getHost())
                && "uber_auth_ok".equals(data.getData().getHost())) {
            requestUberProfile(Preferences.getSharedPreferences(getActivity()).getString("uber_access_token", ""));
            requestUber();
        } else if (MainActivity.UBER_AUTHENTICATION == requestCode && (data == null || data.getData() == null)) {
            hideProgress();
            YandexMetrica.reportError("", new NullPointerException("uber fb auth"));
            Crashlytics.logException(new NullPointerException("uber fb auth"));
            Ts.show(getActivity(), R.string.error_auth_uber);
        }
    }

    /**
     * Stores the profile's first and last name, joined by a space, as "uber_user_name". Any
     * exception, such as a null body or a detached fragment making getActivity() null, is caught
     * and reported, and the order flow does not depend on this result.
     */
    private void requestUberProfile(String token) {
        RestFactory.getUberService().getProfile("Bearer " + token).enqueue(new Callback<UberProfile>() {
            @Override
            public void onResponse(Call<UberProfile> call, Response<UberProfile> response) {
                try {
                    String name = response.body().getFirst_name() + " " + response.body().getLast_name();
                    Preferences.getSharedPreferences(getActivity().getApplicationContext()).edit()
                            .putString("uber_user_name", name).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                    YandexMetrica.reportError("", e);
                    Crashlytics.logException(e);
                }
            }

            @Override
            public void onFailure(Call<UberProfile> call, Throwable t) {
                t.printStackTrace();
                YandexMetrica.reportError("", t);
                Crashlytics.logException(t);
            }
        });
    }

    /**
     * Meant to be called by the host when it resumes after the payment tab. It checks out the
     * saved order only if requestIway opened a payment page, using the route ID and the order ID
     * stored in requestData. On HTTP 200 it issues two back presses and shows the status screen,
     * as the Uber path does.
     */
    public void onResumeFromActivity() {
        if (isPayment && requestData != null) {
            String token = "Bearer fake_valid_doc_token";
            RestFactory.getFlightService(getActivity())
                    .postOrderCheckoutWithoutNonce(token, requestData.getRouteID(), requestData.getOrderID())
                    .enqueue(new Callback<OrderCheckoutResults>() {
                        @Override
                        public void onResponse(Call<OrderCheckoutResults> call, Response<OrderCheckoutResults> response) {
                            // The overlay is hidden before the branch, so both success and error
                            // clear it.
                            hideProgress();
                            if (response != null && response.code() == 200) {
                                // getActivity() is not null-checked on this path, so the fragment
                                // must still be attached to a MainActivity when the checkout
                                // response arrives.
                                getActivity().onBackPressed();
                                getActivity().onBackPressed();
                                ((MainActivity) getActivity()).showStatusFragment(requestData);
                            } else {
                                // Built the same way as in the order callbacks: the body's
                                // message, else the HTTP status, else "nill".
                                String message = "nill";
                                if (response != null && response.body() != null
                                        && !TextUtils.isEmpty(response.body().getMessage())) {
                                    message = response.body().getMessage();
                                } else if (response != null) {
                                    message = response.code() + "";
                                }
                                Crashlytics.logException(new NullPointerException(message));
                                YandexMetrica.reportError("", new NullPointerException(message));
                                Ts.show(getActivity(), R.string.error_order);
                            }
                        }

                        @Override
                        public void onFailure(Call<OrderCheckoutResults> call, Throwable t) {
                            t.printStackTrace();
                            YandexMetrica.reportError("", t);
                            Crashlytics.logException(t);
                            Ts.show(getActivity(), R.string.error_order);
                            hideProgress();
                        }
                    });
        }
    }
}
