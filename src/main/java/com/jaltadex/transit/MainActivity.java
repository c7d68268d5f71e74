/*
 * Hosts every screen of the app as fragments stacked in one container, launches the place pickers
 * and the payment screen, and follows a paid order until it has a ticket code. Each show method
 * adds one fragment as its own back-stack entry through beginFragmentTransaction, and
 * onBackPressed refreshes whichever screen is then on top. Place picks and geo links become
 * SearchData with "lon,lat" geometry, which is either saved to preferences or handed to the search
 * screen. A payment runs through onBraintreeSubmit, PaymentActivity, onActivityResult,
 * checkoutOrder, then checkOrder and retryCheckOrder in turn. These share statusCounter and the
 * route and order ids kept in preferences, until checkResponseOrder stores the tickets and
 * showQrCode shows the code in a full-brightness dialog whose menu can cancel the order.
 */
package com.jaltadex.transit;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.crashlytics.android.Crashlytics;
import com.example.billing.PaymentActivity;
import com.jaltadex.transit.auth.ForgotPassFragment;
import com.jaltadex.transit.auth.LoginFragment;
import com.jaltadex.transit.auth.SignUpFragment;
import com.jaltadex.transit.land.RouteLandFragment;
import com.jaltadex.transit.model.flight.Order;
import com.jaltadex.transit.model.flight.order.OrderCheckoutResults;
import com.jaltadex.transit.model.flight.order.Ticket;
import com.jaltadex.transit.model.new_flight.NewFlightResults;
import com.jaltadex.transit.model.route.RequestData;
import com.jaltadex.transit.model.search.SearchData;
import com.jaltadex.transit.model.search.SearchGeometry;
import com.jaltadex.transit.order.OrderFragment;
import com.jaltadex.transit.order.PhoneFragment;
import com.jaltadex.transit.order.StatusFragment;
import com.jaltadex.transit.rest.RestFactory;
import com.jaltadex.transit.result.ResultFragment;
import com.jaltadex.transit.settings.EditNameFragment;
import com.jaltadex.transit.settings.SettingsFragment;
import com.jaltadex.transit.utils.Analytics;
import com.jaltadex.transit.utils.BitmapUtils;
import com.jaltadex.transit.utils.Preferences;
import com.jaltadex.transit.utils.Ts;
import com.jaltadex.transit.wizard.WizardFragment;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.Cart;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.FullWalletRequest;
import com.google.android.gms.wallet.LineItem;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.Wallet;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yandex.metrica.YandexMetrica;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends FragmentActivity {
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult. Each
     * of 10 to 16 is distinct, so one result cannot be taken for another. They are mutable
     * statics, so reassigning one changes both the launch and the match.
     */
    public static int PLACE_PICKER_REQUEST = 10;
    public static int UBER_AUTHENTICATION = 11;
    public static int PLACE_AUTOCOMPLETE_REQUEST_CODE = 12;
    public static int BRAINTREE_REQUEST_CODE = 13;
    public static int MASKED_WALLET_REQUEST_CODE = 14;
    public static int CHANGE_WALLET_REQUEST_CODE = 15;
    public static int FULL_WALLET_REQUEST_CODE = 16;

    /**
     * Bundle keys for fragment arguments. REQUEST_DATA is used by showOrderFragment,
     * showPhoneFragment, showStatusFragment and showSearchRoute; POSITION_DATA and PROVIDER_DATA
     * are used only by showSearchRoute. The stored strings differ from the constant names, so a
     * reader must use these constants or their exact values.
     */
    public static final String PROVIDER_DATA = "provider_date";
    public static final String POSITION_DATA = "position";
    public static final String REQUEST_DATA = "request_date";
    /**
     * Worked numbers for each polling run: statusCounter goes 1, 2, 3 and so on, a failed
     * check retries while it is 20 or less, and it gives up once it reaches 21. That is at most 21
     * requests with about 20 × 500 ms = 10 s of waiting, plus network time.
     */
    public static final int RETRY_COUNT = 20;
    /**
     * Delay in milliseconds between a failed status check and the next one, applied by
     * retryCheckOrder.
     */
    public static final int RETRY_TIMER = 500;
    /**
     * The last ticket dialog created by showQrCode. Each call replaces it, so onStop cancels only
     * the newest dialog.
     */
    private Dialog qrCodeDialog;
    /**
     * Number of checkOrder calls in the current polling run. It is reset to 0 when a payment
     * result arrives and raised at the start of each checkOrder, before the request is sent. The
     * give-up checks in the callbacks therefore already count the request that just finished.
     */
    private int statusCounter;
    /**
     * Built by onBraintreeSubmit for the accepted amount and later set on the full wallet request.
     * It stays null until a USD payment has been started.
     */
    private Cart cart;
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //  init sdks
        Fabric.with(this, new Crashlytics());
        // SDK setup and user tagging run on every creation, recreation after rotation included,
        // before the layout is set.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(getApplication());

        //log user
        fabricLogUser();
        // The layout must be in place before any fragment is added to R.id.main_container below.
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the stacked screens itself, so fragments are
        // added only when there is no saved state; otherwise a second copy of the first screen
        // would be stacked.
        if (savedInstanceState == null) {
            // The flag defaults to false, so only the first launch ever sees the wizard. It is
            // written before the wizard is shown, so leaving the wizard early still sends later
            // launches to the search screen.
            if (!Preferences.getSharedPreferences(this).getBoolean("is_show_promo", false)) {
                Preferences.getSharedPreferences(this).edit().putBoolean("is_show_promo", true).apply();
                showWizardFragment();
            } else {
                showMainFragment(false);
                // A geo link in the launch intent is read only in this branch, so it is ignored on
                // the very first launch. It is read once the launch has run and the search screen's
                // views exist.
                new Handler().post(new Runnable() {
                    public void run() {
                        parseGeo(getIntent());
                    }
                });
            }
        }

        //get refered info
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri data = getIntent().getData();
            if (data != null && !TextUtils.isEmpty(data.getQuery())) {
                Preferences.getSharedPreferences(this).edit()
                        .putString("referal_number", data.getQueryParameter("flight"))
                        .putString("date", data.getQueryParameter("date"))
                        .putString("referal_lat", data.getQueryParameter("lat"))
                        .putString("referal_lon", data.getQueryParameter("lon"))
                        .putString("referal_destination", data.getQueryParameter("destination")).apply();
            }
        }

        // setStatusBarColor exists from API 21. Clearing the translucent flag and asking the
        // window to draw system bar backgrounds is what lets the color show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_color));
        }
    }

    private void userGetToken(FirebaseUser user) {
        user.getToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
            @Override
            public void onComplete(@NonNull Task<GetTokenResult> task) {
                task.addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    @Override
                    public void onComplete(@NonNull Task<GetTokenResult> task) {
                        if (task.isSuccessful()) {
                        }
                    }
                });
            }
        });
    }

    /**
     * Tags crash reports with the signed-in user's uid, email and display name. When nobody is
     * signed in, nothing is set.
     */
    private void fabricLogUser() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            Crashlytics.setUserIdentifier(user.getUid());
            Crashlytics.setUserEmail(user.getEmail());
            Crashlytics.setUserName(user.getDisplayName());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling rather than dismissing runs the cancel listener set in showQrCode, so the
        // forced full brightness is put back when the activity stops.
        if (qrCodeDialog != null && qrCodeDialog.isShowing()) qrCodeDialog.cancel();
    }

    public void onStart() {
        super.onStart();
    }

    /**
     * Each screen is added on top in R.id.main_container rather than replacing the one below, and
     * pushed as its own back-stack entry. So findFragmentById returns the newest screen and back
     * removes one screen at a time. With reset, the whole stack is popped first; from a stack of
     * search, result and order, the new screen becomes the only entry. commitAllowingStateLoss
     * lets network callbacks open screens even after the state has been saved.
     */
    private void beginFragmentTransaction(Fragment fragment, boolean reset) {
        if (getFragmentManager().getBackStackEntryCount() == 0 || reset)
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(R.id.main_container, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }


    public void showSearchAddress() {
        showPlaceSearch();
    }

    /**
     * Does nothing when a ResultFragment is already the newest screen, so repeated calls do not
     * stack duplicates. The trip is passed as flight, date, point and address, with saved_key
     * false. The capacity of 1 given to the Bundle is only an initial size and grows to hold all
     * five entries.
     */
    public void showResultPage(String flightNumber, String date, String lon_lat, String address) {
        if (!(getFragmentManager().findFragmentById(R.id.main_container) instanceof ResultFragment)) {
            ResultFragment fragment = new ResultFragment();
            Bundle bundle = new Bundle(1);
            bundle.putBoolean("saved_key", false);
            bundle.putString("flight_key", flightNumber);
            bundle.putString("date_key", date);
            bundle.putString("point_key", lon_lat);
            bundle.putString("address_key", address);
            fragment.setArguments(bundle);
            beginFragmentTransaction(fragment, false);
        }
    }

    /**
     * Variant for a saved trip: only the trip id and saved_key true are passed. There is no
     * duplicate check, so two calls stack two result screens.
     */
    public void showResultPage(int id) {
        ResultFragment fragment = new ResultFragment();
        Bundle bundle = new Bundle(1);
        bundle.putInt("trip_id_key", id);
        bundle.putBoolean("saved_key", true);
        fragment.setArguments(bundle);
        beginFragmentTransaction(fragment, false);
    }


    /**
     * When both coordinates are given, the picker opens on a box 0.4 degrees each way. For
     * example, lat 50.0 and lon 30.0 give corners (49.6, 29.6) and (50.4, 30.4). If either
     * coordinate is null, the picker uses its default view. The pick comes back under
     * PLACE_PICKER_REQUEST.
     */
    public void showPlacePicker(Double lat, Double lon) {
        try {
            Analytics.sendPlacePickerScreen();
            PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
            if (lat != null && lon != null) {
                LatLngBounds latLngBounds = new LatLngBounds(new LatLng(lat - 0.4, lon - 0.4), new LatLng(lat + 0.4, lon + 0.4));
                builder.setLatLngBounds(latLngBounds);
            }
            Intent intent = builder.build(this);
            startActivityForResult(intent, PLACE_PICKER_REQUEST);
        } catch (Exception e) {
            YandexMetrica.reportError("", e);
            Crashlytics.logException(e);
            e.printStackTrace();
            Fragment fragment = getFragmentManager().findFragmentById(R.id.main_container);
            if (fragment instanceof MainFragment) {
                ((MainFragment) fragment).hideProgress();
            }
            Ts.show(this, "Google Play Services not available");
        }
    }

    /**
     * position, providerData and routeId feed only the analytics event; the order screen receives
     * just the request data under REQUEST_DATA.
     */
    public void showOrderFragment(RequestData info, int position, String providerData, String routeId) {
        Analytics.sendOrderScreen(position, providerData, routeId);
        Bundle bundle = new Bundle();
        bundle.putParcelable(REQUEST_DATA, info);
        Fragment fragment = new OrderFragment();
        fragment.setArguments(bundle);
        beginFragmentTransaction(fragment, false);
    }

    public void showPhoneFragment(RequestData data) {
        Analytics.sendPhoneScreen();
        Bundle bundle = new Bundle();
        bundle.putParcelable(REQUEST_DATA, data);
        Fragment fragment = new PhoneFragment();
        fragment.setArguments(bundle);
        beginFragmentTransaction(fragment, false);
    }

    public void showStatusFragment(RequestData data) {
        Analytics.sendStatusScreen();
        Bundle bundle = new Bundle();
        bundle.putParcelable(REQUEST_DATA, data);
        Fragment fragment = new StatusFragment();
        fragment.setArguments(bundle);
        beginFragmentTransaction(fragment, false);
    }

    public void showWizardFragment() {
        beginFragmentTransaction(new WizardFragment(), false);
    }

    /**
     * Re-tags the crash reporter first, so a user who signed in since launch is attached to later
     * reports. With reset true, the back stack is cleared and the search screen becomes the only
     * entry.
     */
    public void showMainFragment(boolean reset) {
        fabricLogUser();
        Analytics.sendSearchScreen();
        beginFragmentTransaction(new MainFragment(), reset);
    }

    public void showSignUpFragment() {
        Analytics.sendSignUpScreen();
        beginFragmentTransaction(new SignUpFragment(), false);
    }

    public void showLoginFragment() {
        Analytics.sendLoginScreen();
        beginFragmentTransaction(new LoginFragment(), false);
    }

    public void showFilterFragment(String routeId) {
        Analytics.sendFilterScreen();
        Bundle bundle = new Bundle();
        bundle.putString("filter_route_id", routeId);
        FilterFragment fragment = new FilterFragment();
        fragment.setArguments(bundle);
        beginFragmentTransaction(fragment, false);
    }

    public void showSettingFragment() {
        Analytics.sendSettingsScreen();
        beginFragmentTransaction(new SettingsFragment(), false);
    }

    public void showForgotPassFragment() {
        Analytics.sendForgotScreen();
        beginFragmentTransaction(new ForgotPassFragment(), false);
    }

    /**
     * Opens the result screen with only demo_key set, without the trip fields that both
     * showResultPage variants pass.
     */
    public void showSavedTrips() {
        ResultFragment fragment = new ResultFragment();
        Bundle bundle = new Bundle(1);
        bundle.putBoolean("demo_key", true);
        fragment.setArguments(bundle);
        beginFragmentTransaction(fragment, false);
    }

    public void showUserNameEditor() {
        Analytics.sendEditNameScreen();
        beginFragmentTransaction(new EditNameFragment(), false);
    }

    /**
     * Only USD is accepted, in any case. A null or empty code takes the error branch and hides the
     * progress on both order screens. The cart total and the line item both carry the bare amount,
     * so "12.50" gives total "12.50" and unit price "12.50".
     */
    public void onBraintreeSubmit(String clientToken, String amount, String currencyCode, String routeId) {
        if (TextUtils.isEmpty(currencyCode) || !"USD".equals(currencyCode.toUpperCase())) {
            Ts.show(this, R.string.error_payment);
            OrderFragment.hideProgress();
            PhoneFragment.hideProgress();
        } else {
            cart = Cart.newBuilder()
                    .setCurrencyCode(currencyCode)
                    .setTotalPrice(amount)
                    .addLineItem(LineItem.newBuilder()
                            .setCurrencyCode(currencyCode)
                            .setDescription("")
                            .setQuantity("1")
                            .setUnitPrice(amount)
                            .setTotalPrice(amount)
                            .build())
                    .build();
            // The route id is kept in preferences because the payment result arrives later in
            // onActivityResult, which reads it back under "route_id" for checkout and polling.
            Preferences.getSharedPreferences(this)
                    .edit()
                    .putString("route_id", routeId)
                    .apply();
            // PaymentActivity reports back under BRAINTREE_REQUEST_CODE, carrying the nonce in
            // EXTRA_NONCE when the result is OK.
            startActivityForResult(PaymentActivity.intent(this, clientToken), BRAINTREE_REQUEST_CODE);
        }
    }

    /**
     * Opens full-screen autocomplete; the chosen place arrives under
     * PLACE_AUTOCOMPLETE_REQUEST_CODE. Unlike showPlacePicker, a failure here is only reported,
     * and the user sees no message.
     */
    public void showPlaceSearch() {
        try {
            Analytics.sendPlaceSearchScreen();
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN).build(this);
            startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            YandexMetrica.reportError("", e);
            Crashlytics.logException(e);
        }
    }

    /**
     * position and provider are passed in the arguments alongside the request data, under
     * POSITION_DATA and PROVIDER_DATA.
     */
    public void showSearchRoute(RequestData data, int position, String provider) {
        Analytics.sendLandScreen();
        Fragment fragment = new RouteLandFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(REQUEST_DATA, data);
        bundle.putInt(POSITION_DATA, position);
        bundle.putString(PROVIDER_DATA, provider);
        fragment.setArguments(bundle);
        beginFragmentTransaction(fragment, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A link delivered to the already running activity goes straight to parseGeo; the referral
        // parameters handled in onCreate are not read for it.
        parseGeo(intent);
    }

    /**
     * Reads "lat,lon" from the scheme-specific part of the data string and looks up one address
     * for that point. It then hands the search screen a SearchData with an empty id, the address's
     * first line and the geometry reversed to "lon,lat".
     */
    private void parseGeo(Intent intent) {
        if (intent != null && !TextUtils.isEmpty(intent.getDataString())) {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            try {
                Uri uri = Uri.parse(intent.getDataString());
                // Example: "geo:50.45,30.52?q=x" has the scheme-specific part "50.45,30.52?q=x".
                // Cutting at '?' leaves "50.45,30.52", which gives lat "50.45", lon "30.52" and
                // geometry "30.52,50.45".
                String uriSpecial = uri.getSchemeSpecificPart().split("\\?")[0];
                String lat = uriSpecial.split(",")[0];
                String lon = uriSpecial.split(",")[1];
                // Only one result is requested. An empty list makes get(0) throw, and like a
                // missing comma, a non-numeric part or a geocoder I/O error, this lands in the
                // catch with nothing updated.
                List<Address> address = geocoder.getFromLocation(Double.valueOf(lat), Double.valueOf(lon), 1);
                String geom = lon + "," + lat;
                SearchData data = new SearchData("", address.get(0).getAddressLine(0), new SearchGeometry(geom));
                MainFragment.updateAddressButton(this, data);
            } catch (Exception e) {
                e.printStackTrace();
                YandexMetrica.reportError("", e);
                Crashlytics.logException(e);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Both kinds of place result are saved through Preferences rather than passed to a
        // fragment. A cancelled pick changes nothing.
        if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlacePicker.getPlace(this, result);
                // Geometry is always "lon,lat", matching parseGeo.
                String geom = place.getLatLng().longitude + "," + place.getLatLng().latitude;
                SearchData data = new SearchData(place.getId(), place.getName().toString(), new SearchGeometry(geom));
                Preferences.saveResultToSharedPreferences(this, data);
            }
        } else if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, result);
                String geom = place.getLatLng().longitude + "," + place.getLatLng().latitude;
                SearchData data = new SearchData(place.getId(), place.getName().toString(), new SearchGeometry(geom));
                Preferences.saveResultToSharedPreferences(this, data);
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                PlaceAutocomplete.getStatus(this, result);
            }
        } else if (requestCode == BRAINTREE_REQUEST_CODE) {
            // Missing keys read as empty strings, so routeId and orderId are never null when
            // passed on to checkout and polling.
            SharedPreferences prefs = Preferences.getSharedPreferences(MainActivity.this);
            String routeId = prefs.getString("route_id", "");
            String orderId = prefs.getString("booking_id", "");
            // Each payment starts a new polling run.
            statusCounter = 0;
            // A result other than OK is logged, and then the route is still polled after
            // RETRY_TIMER without any checkout. The result intent is read only on the OK path,
            // where the nonce goes through checkoutOrder.
            if (resultCode != Activity.RESULT_OK) {
                Crashlytics.logException(new NullPointerException(String.valueOf(resultCode)));
                YandexMetrica.reportError("", new NullPointerException(String.valueOf(resultCode)));
                retryCheckOrder(routeId, orderId);
            } else {
                checkoutOrder(routeId, orderId, result.getStringExtra(PaymentActivity.EXTRA_NONCE));
            }
        } else if (requestCode == MASKED_WALLET_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                MaskedWallet maskedWallet = (MaskedWallet) result.getParcelableExtra("com.google.android.gms.wallet.EXTRA_MASKED_WALLET");
                String googleTransactionId = maskedWallet.getGoogleTransactionId();
                String merchantTransactionId = maskedWallet.getMerchantTransactionId();

                Wallet.Payments.changeMaskedWallet(mGoogleApiClient,
                        googleTransactionId, // google id
                        merchantTransactionId, // merchant id
                        CHANGE_WALLET_REQUEST_CODE);


                FullWalletRequest fullWalletRequest = FullWalletRequest
                        .newBuilder()
                        .setGoogleTransactionId(googleTransactionId)
                        .setMerchantTransactionId(merchantTransactionId)
                        .setCart(cart)
                        .build();

                Wallet.Payments.loadFullWallet(mGoogleApiClient, fullWalletRequest, FULL_WALLET_REQUEST_CODE);
            }
        } else if (requestCode == CHANGE_WALLET_REQUEST_CODE) {

        } else if (requestCode == FULL_WALLET_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            FullWallet fullWallet = (FullWallet) result.getParcelableExtra("com.google.android.gms.wallet.EXTRA_FULL_WALLET");
        }
    }


    /**
     * Sends the payment nonce, then polls the route for the ticket.
     */
    private void checkoutOrder(final String route, final String order, String nonce) {
        String access_token = "Bearer API_TOKEN_PLACEHOLDER";
        // The checkout outcome is not inspected: success and failure alike go on to checkOrder,
        // which sets statusCounter to 1 for this run. The same bearer string is passed first to
        // postOrderCheckout, getRoute and postOrderCancel.
        RestFactory.getFlightService(this).postOrderCheckout(access_token, route, order, nonce).enqueue(new Callback<OrderCheckoutResults>() {
            @Override
            public void onResponse(Call<OrderCheckoutResults> call, Response<OrderCheckoutResults> response) {
                checkOrder(route, order);
            }

            @Override
            public void onFailure(Call<OrderCheckoutResults> call, Throwable t) {
                t.printStackTrace();
                YandexMetrica.reportError("", t);
                Crashlytics.logException(t);
                checkOrder(route, order);
            }
        });
    }

    /**
     * Schedules one checkOrder after RETRY_TIMER on a Handler tied to the calling thread's looper.
     * It leaves statusCounter alone, so only checkOrder calls count toward the limit.
     */
    private void retryCheckOrder(final String route, final String order) {
        Crashlytics.logException(new NullPointerException("retryCheckOrder: " + statusCounter));
        YandexMetrica.reportError("", new NullPointerException("retryCheckOrder: " + statusCounter));
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                checkOrder(route, order);
            }
        }, RETRY_TIMER);
    }

    /**
     * Fetches the route and sorts the reply into three cases: a null or non-200 response, a 200
     * with no orders, and a 200 with orders. The last case goes on to checkResponseOrder. The
     * first two, and a transport failure, share the same step that either gives up with a toast or
     * schedules one more check.
     */
    private void checkOrder(final String route, final String order) {
        Crashlytics.logException(new NullPointerException("checkOrder: " + statusCounter));
        YandexMetrica.reportError("", new NullPointerException("checkOrder: " + statusCounter));
        // Incremented before the request, so each callback's limit check already counts this
        // attempt.
        statusCounter++;
        String access_token = "Bearer API_TOKEN_PLACEHOLDER";

        RestFactory.getFlightService(this).getRoute(access_token, route).enqueue(new Callback<NewFlightResults>() {
            @Override
            public void onResponse(Call<NewFlightResults> call, Response<NewFlightResults> response) {
                if (response == null || response.code() != 200) {
                    // The logged text prefers the body's message, then the HTTP code, and "nill"
                    // when there is no response at all. For example, a 503 without a message logs
                    // "503".
                    String error = (response != null && response.body() != null && !TextUtils.isEmpty(response.body().getMessage()))
                            ? response.body().getMessage() : String.valueOf(response != null ? response.code() : "nill");
                    Crashlytics.logException(new NullPointerException(error));
                    YandexMetrica.reportError("", new NullPointerException(error));
                    // RETRY_COUNT < statusCounter means the 21st failed request stops polling and
                    // hides the order progress.
                    if (RETRY_COUNT < statusCounter) {
                        Ts.show(getApplicationContext(), R.string.error_order);
                        OrderFragment.hideProgress();
                    } else {
                        retryCheckOrder(route, order);
                    }
                } else if (response.body() == null || response.body().getOrders() == null || response.body().getOrders().length <= 0) {
                    Crashlytics.logException(new NullPointerException("order is null " + statusCounter));
                    YandexMetrica.reportError("", new NullPointerException("order is null " + statusCounter));
                    if (RETRY_COUNT < statusCounter) {
                        Ts.show(getApplicationContext(), R.string.error_order);
                        OrderFragment.hideProgress();
                    } else {
                        retryCheckOrder(route, order);
                    }
                } else {
                    checkResponseOrder(response, route, order);
                }
            }

            @Override
            public void onFailure(Call<NewFlightResults> call, Throwable t) {
                t.printStackTrace();
                Crashlytics.logException(t);
                YandexMetrica.reportError("", t);
                if (RETRY_COUNT < statusCounter) {
                    Ts.show(getApplicationContext(), R.string.error_order);
                    OrderFragment.hideProgress();
                } else {
                    retryCheckOrder(route, order);
                }
            }
        });
    }

    /**
     * Collects every order whose id matches and whose provider code is non-empty. currentTicket
     * ends up as the last match. With no match it polls again, and gives up as checkOrder does.
     */
    private void checkResponseOrder(Response<NewFlightResults> response, String route, String order) {
        // The TypeToken keeps List<Ticket> as the full generic type for Gson, so the stored JSON
        // is an array of tickets.
        Type ticketListType = new TypeToken<List<Ticket>>() {
        }.getType();
        Gson gson = new Gson();
        List<Ticket> ticketsList = new ArrayList<>();
        Ticket currentTicket = null;
        for (Order item : response.body().getOrders()) {
            // order comes from preferences with an empty default, so equals never sees null here.
            // Orders without a provider order, or with an empty code, are skipped. For example,
            // two orders with this id carrying codes "A" and "B" store both tickets and show "B".
            if (order.equals(item.getId()) && item.getProvider_order() != null && !TextUtils.isEmpty(item.getProvider_order().getCode())) {
                currentTicket = new Ticket(item.getProvider_order().getCode());
                ticketsList.add(currentTicket);
            }
        }

        if (currentTicket != null) {
            String json = gson.toJson(ticketsList, ticketListType);
            // Tickets are saved under the order id before any screen changes, so they are kept
            // even if the dialog later fails.
            Preferences.saveTicketsByOrder(getApplicationContext(), order, json);
            Fragment fragment = getFragmentManager().findFragmentById(R.id.main_container);
            // If the newest screen is the route screen, it gets the code before the two back
            // presses below remove screens.
            if (fragment instanceof RouteLandFragment) {
                ((RouteLandFragment) fragment).showQrCode(currentTicket.getCode());
            }
            OrderFragment.hideProgress();
            // Each onBackPressed pops one screen through super and refreshes whatever is then on
            // top. After both pops, showQrCode opens the dialog with the same code.
            onBackPressed();
            onBackPressed();
            showQrCode(currentTicket.getCode(), route, order);
            Crashlytics.logException(new NullPointerException("show 2 qr code"));
            YandexMetrica.reportError("", new NullPointerException("show 2 qr code"));
        } else if (RETRY_COUNT < statusCounter) {
            Ts.show(getApplicationContext(), R.string.error_order);
            OrderFragment.hideProgress();
        } else {
            retryCheckOrder(route, order);
        }
    }

    /**
     * The window brightness is captured before being forced to full, so cancelling the dialog
     * (back, an outside touch, or onStop when the user leaves the app) restores it. The default
     * value means the window follows the system setting.
     */
    public void showQrCode(String code, String routeId, String orderId) {
        try {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Captured before the dialog is built, so the cancel listener below restores the value
            // from before this call.
            final float currentBrightness = params.screenBrightness;

            Analytics.sendQrCodeScreen();
            qrCodeDialog = new Dialog(this);
            qrCodeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.screenBrightness = currentBrightness;
                    getWindow().setAttributes(params);
                }
            });
            View dialogView = getLayoutInflater().inflate(R.layout.activity_ticket, null);
            ImageView imgCode = (ImageView) dialogView.findViewById(R.id.qrCode);
            // The menu button passes this route and order to showMenu, whose cancel item ends in
            // cancelOrder.
            dialogView.findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenu(v, routeId, orderId);
                }
            });


            imgCode.setImageBitmap(BitmapUtils.encodeAsBitmap(code));


            qrCodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            qrCodeDialog.setContentView(dialogView);


            // Brightness is raised only after show succeeds. If anything earlier throws,
            // brightness stays as it was and the error is only reported.
            qrCodeDialog.show();
            params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
            getWindow().setAttributes(params);
        } catch (Exception e) {
            e.printStackTrace();
            YandexMetrica.reportError("", e);
            Crashlytics.logException(e);
        }
    }


    /**
     * Shows the land_menu popup anchored at v. Only cancel_button is handled, through a yes/no
     * confirmation. Any other item returns false, so it is not consumed.
     */
    public void showMenu(View v, final String routeId, final String orderId) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.cancel_button:
                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle(getString(R.string.cancel_preorder_title))
                                .setMessage(getString(R.string.cancel_preorder_question))
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        // Both buttons close the dialog, but only yes calls
                                        // cancelOrder.
                                        cancelOrder(routeId, orderId);
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                })
                                .show();
                        return true;
                    default:
                        return false;
                }
            }
        });
        popup.inflate(R.menu.land_menu);
        popup.show();
    }

    /**
     * Only HTTP 204 counts as saved. Any other code, or a null response, logs the same message
     * chain as checkOrder and shows change_not_saved. A response hides the order screen's
     * progress, while a transport failure hides the phone screen's.
     */
    private void cancelOrder(String routeId, final String orderId) {
        String access_token = "Bearer API_TOKEN_PLACEHOLDER";
        RestFactory.getFlightService(this).postOrderCancel(access_token, routeId, orderId).enqueue(new Callback<OrderCheckoutResults>() {
            @Override
            public void onResponse(Call<OrderCheckoutResults> call, Response<OrderCheckoutResults> response) {
                OrderFragment.hideProgress();
                if (response == null || response.code() != 204) {
                    String error = (response != null && response.body() != null && !TextUtils.isEmpty(response.body().getMessage()))
                            ? response.body().getMessage() : String.valueOf(response != null ? response.code() : "nill");
                    Crashlytics.logException(new NullPointerException(error));
                    YandexMetrica.reportError("", new NullPointerException(error));
                    Ts.show(MainActivity.this, R.string.change_not_saved);
                } else {
                    Ts.show(MainActivity.this, R.string.change_saved);
                }
            }

            @Override
            public void onFailure(Call<OrderCheckoutResults> call, Throwable t) {
                t.printStackTrace();
                YandexMetrica.reportError("", t);
                Crashlytics.logException(t);
                Ts.show(MainActivity.this, R.string.change_not_saved);
                PhoneFragment.hideProgress();
            }
        });
    }


    /**
     * After super handles back, the newest remaining screen is refreshed by its type: the result
     * screen is resumed, the search screen reloads saved trips and settings reloads the profile.
     * Once no back-stack entries remain the activity finishes, so backing out of the only screen
     * closes it.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Fragment fragment = getFragmentManager().findFragmentById(R.id.main_container);
        if (fragment instanceof ResultFragment) {
            ((ResultFragment) fragment).onResume();
        } else if (fragment instanceof MainFragment) {
            ((MainFragment) fragment).showSavedTrips();
        } else if (fragment instanceof SettingsFragment) {
            ((SettingsFragment) fragment).updateProfile();
        }
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a phone screen on top is told that the activity resumed; no other screen gets this
        // call.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.main_container);
        if (fragment instanceof PhoneFragment) {
            ((PhoneFragment) fragment).onResumeFromActivity();
        }
    }
}
