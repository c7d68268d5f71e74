/*
 * Signs the user in to Uber and returns the outcome to the calling screen through setResult and
 * finish. onCreate builds one SessionConfiguration shared by the SDK login button and a
 * LoginManager. If the Uber app is installed, it clicks the button in code to start SDK login;
 * otherwise it loads the OAuth authorize page in a WebView whose client watches each navigation.
 * SDK login success leads to a profile request that saves the tokens, while cancel, error, an
 * authorization code or a failed profile request all end in back(). The isFbAuth flag, set when
 * the page moves to Facebook sign-in, decides what onResume does after the user comes back from
 * the store.
 */
package com.jaltadex.transit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.jaltadex.transit.utils.Preferences;
import com.uber.sdk.android.core.auth.AccessTokenManager;
import com.uber.sdk.android.core.auth.AuthenticationError;
import com.uber.sdk.android.core.auth.LoginButton;
import com.uber.sdk.android.core.auth.LoginCallback;
import com.uber.sdk.android.core.auth.LoginManager;
import com.uber.sdk.core.auth.AccessToken;
import com.uber.sdk.core.auth.Scope;
import com.uber.sdk.core.client.Session;
import com.uber.sdk.core.client.SessionConfiguration;
import com.uber.sdk.rides.client.UberRidesApi;
import com.uber.sdk.rides.client.error.ApiError;
import com.uber.sdk.rides.client.error.ErrorParser;
import com.uber.sdk.rides.client.model.UserProfile;
import com.uber.sdk.rides.client.services.RidesService;
import com.yandex.metrica.YandexMetrica;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UberActivity extends Activity {

    /**
     * Used as the redirect URI in both the SDK configuration and the authorize URL, and as the
     * prefix CustomWebViewClient checks to spot the redirect.
     */
    public static final String APP_SCHEME = "https://flight.api.transit.example/docs";
    /**
     * Prefix of a navigation meaning the login page switched to Facebook sign-in, which the
     * WebView flow does not complete.
     */
    public static final String FB_SCHEME = "https://m.facebook.com";
    /**
     * Used both to test whether the Uber app is installed and to build the store listing links.
     */
    public static final String UBER_PACKAGE_NAME = "com.ubercab";

    /**
     * Given to LoginManager so it can pick out its own result among those forwarded by
     * onActivityResult.
     */
    private static final int CUSTOM_BUTTON_REQUEST_CODE = 1113;

    private LoginManager loginManager;
    private LoginButton whiteButton;
    private SessionConfiguration configuration;
    private AccessTokenManager accessTokenManager;

    private WebView webView;
    /**
     * Set to true only in the Facebook branch of the WebView client, after the store has been
     * opened; read in onResume once the user returns.
     */
    private boolean isFbAuth = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uber);
        // The client id comes from resources, and the built configuration goes to both the button
        // and the LoginManager, so both ask for the same redirect and the PROFILE and REQUEST
        // scopes.
        SessionConfiguration.Builder builder = new SessionConfiguration.Builder()
                .setClientId(getString(R.string.uber_client_id))
                .setRedirectUri(APP_SCHEME)
                .setScopes(Arrays.asList(Scope.PROFILE, Scope.REQUEST));

        configuration = builder.setEnvironment(SessionConfiguration.Environment.PRODUCTION).build();

        accessTokenManager = new AccessTokenManager(this);

        whiteButton = (LoginButton) findViewById(R.id.uber_button_white);

        whiteButton
                .setCallback(new SampleLoginCallback())
                .setSessionConfiguration(configuration);

        // loadProfileInfo takes its session from this manager, and onResponse reads the token
        // through the same accessTokenManager passed here.
        loginManager = new LoginManager(accessTokenManager, new SampleLoginCallback(), configuration, CUSTOM_BUTTON_REQUEST_CODE);

        // With the app present, login starts at once with no tap from the user; the WebView is
        // only looked up in the else branch.
        if (appInstalledOrNot(UBER_PACKAGE_NAME)) {
            whiteButton.callOnClick();
        } else {
            webView = (WebView) findViewById(R.id.uber_container);

            webView.setWebViewClient(new CustomWebViewClient());
            webView.getSettings().setJavaScriptEnabled(true);
            // Requests an authorization code in the page; JavaScript is enabled for the login
            // form, and the redirect back to APP_SCHEME is caught by CustomWebViewClient.
            webView.loadUrl("https://login.uber.com/oauth/v2/authorize?client_id=" + getString(R.string.uber_client_id) + "&response_type=code&redirect_uri=" + APP_SCHEME);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, when isFbAuth is still false, so nothing
        // happens then; after a store trip, SDK login starts if the app is now installed,
        // otherwise the screen closes.
        if (appInstalledOrNot(UBER_PACKAGE_NAME)) {
            if (isFbAuth) {
                webView.setVisibility(View.GONE);
                whiteButton.callOnClick();
            }
        } else {
            if (isFbAuth) {
                back();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forward results to the SDK Button
        whiteButton.onActivityResult(requestCode, resultCode, data);

        // Forward to the LoginManager
        loginManager.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * The package lookup throws NameNotFoundException when the package is absent, which maps to
     * false; any successful lookup means installed.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }

    /**
     * Only onLoginSuccess continues the flow; the other three outcomes close the screen, and a
     * received authorization code is not exchanged here.
     */
    private class SampleLoginCallback implements LoginCallback {

        @Override
        public void onLoginCancel() {
            back();
        }

        @Override
        public void onLoginError(@NonNull AuthenticationError error) {
            back();
        }

        @Override
        public void onLoginSuccess(@NonNull AccessToken accessToken) {
            loadProfileInfo();
        }

        @Override
        public void onAuthorizationCodeReceived(@NonNull String authorizationCode) {
            back();
        }
    }

    private class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The redirect URL, with its query, becomes the result's data, and returning true
            // keeps the WebView from loading it.
            if (url.startsWith(APP_SCHEME)) {
                final Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setData(Uri.parse(url));

                setResult(Activity.RESULT_OK, intent);
                finish();
                return true;
            } else if (url.startsWith(FB_SCHEME)) {
                // Facebook login is not handled in the web view; send the user to install the Uber app
                Toast.makeText(UberActivity.this, "To log in please install uber app", Toast.LENGTH_LONG).show();
                // The store is opened through a market link first, falling back to the web listing
                // when no app handles that scheme; the method then returns false, so the Facebook
                // page still loads.
                isFbAuth = true;
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + UBER_PACKAGE_NAME)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + UBER_PACKAGE_NAME)));
                }
            }
            return false;
        }
    }

    /**
     * Builds a rides service from the LoginManager session and fetches the user profile
     * asynchronously; only a successful response with a stored token counts as a completed login.
     */
    private void loadProfileInfo() {

        final Session session = loginManager.getSession();
        RidesService ridesService = UberRidesApi.with(session).build().createService();
        Call<UserProfile> profile = ridesService.getUserProfile();

        profile.enqueue(new Callback<UserProfile>() {
            @Override
            public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                if (response.isSuccessful()) {
                    AccessToken accessToken = accessTokenManager.getAccessToken();
                    if (accessToken != null) {
                        // Three keys are written; the value under uber_access_date is the token's
                        // getExpiresIn().
                        Preferences.getSharedPreferences(UberActivity.this).edit()
                                .putString("uber_access_token", accessToken.getToken())
                                .putString("uber_refresh_token", accessToken.getRefreshToken())
                                .putLong("uber_access_date", accessToken.getExpiresIn())
                                .apply();

                        final Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        // A fixed marker URI, unlike the redirect URL the WebView flow returns,
                        // tells the caller the SDK login succeeded.
                        intent.setData(Uri.parse("http://uber_auth_ok"));

                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        back();
                    }
                } else {
                    // For an unsuccessful response, the parsed API error, or fallback text when
                    // parsing gives null, is wrapped in an exception and sent to both reporting
                    // libraries.
                    ApiError error = ErrorParser.parseError(response);
                    YandexMetrica.reportError("", new NullPointerException(error != null ? error.toString() : "uber auth error 1"));
                    Crashlytics.logException(new NullPointerException(error != null ? error.toString() : "uber auth error 1"));
                    back();
                }
            }

            @Override
            public void onFailure(Call<UserProfile> call, Throwable t) {
                // Reached on network or conversion failure, where there is no response to parse.
                t.printStackTrace();
                YandexMetrica.reportError("", t);
                Crashlytics.logException(t);
                back();
            }
        });
    }

    /**
     * Returns RESULT_OK with an intent that has no data, so on cancel or error the caller can tell
     * the outcome only by the missing data URI.
     */
    private void back() {
        final Intent intent = new Intent(getApplicationContext(), MainActivity.class);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
