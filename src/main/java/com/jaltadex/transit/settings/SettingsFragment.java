/*
 * Builds the settings screen. It shows the signed-in Firebase user's name, email and photo, a
 * phone number and country code that are written to shared preferences on every edit, a popup menu
 * for name editing and sign-out, and an Uber account row. Tapping the Uber row while logged out
 * starts UberActivity for a result. onActivityResult exchanges the returned code for tokens and
 * stores them, and requestUberProfile fetches the rider's name, caches it as uber_user_name and
 * shows it. The view fields are set in onCreateView and are used by the later callbacks and by
 * updateProfile, so these must run after the view exists.
 */
package com.jaltadex.transit.settings;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.jaltadex.transit.MainActivity;
import com.jaltadex.transit.R;
import com.jaltadex.transit.UberActivity;
import com.jaltadex.transit.model.uber.AuthResult;
import com.jaltadex.transit.model.uber.UberProfile;
import com.jaltadex.transit.rest.RestFactory;
import com.jaltadex.transit.utils.FileUtils;
import com.jaltadex.transit.utils.PhoneUtils;
import com.jaltadex.transit.utils.Preferences;
import com.jaltadex.transit.utils.Ts;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.squareup.picasso.Picasso;
import com.yandex.metrica.YandexMetrica;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsFragment extends Fragment {

    /**
     * These view references stay null until onCreateView runs; the network callbacks, dialog
     * handlers and updateProfile write to them later.
     */
    private TextView userName;
    private TextView emailView;
    private TextView uberTitle;
    private ImageView uberIcon;
    private View uberContainer;
    private EditText phoneNumber;
    private EditText phoneCode;

    public SettingsFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        userName = (TextView) view.findViewById(R.id.user_name);
        emailView = (TextView) view.findViewById(R.id.user_email);
        uberTitle = (TextView) view.findViewById(R.id.uber_button);
        uberIcon = (ImageView) view.findViewById(R.id.uber);
        uberContainer = view.findViewById(R.id.uber_container);
        phoneNumber = (EditText) view.findViewById(R.id.phone_number);
        phoneCode = (EditText) view.findViewById(R.id.phone_code);

        view.findViewById(R.id.feedback_groups).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.sendEmailWithLog(getActivity(), "");
            }
        });

        view.findViewById(R.id.menu_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                getActivity().onBackPressed();
            }
        });

        view.findViewById(R.id.sidebar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        });

        view.findViewById(R.id.edit_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showUserNameEditor();
            }
        });

        view.findViewById(R.id.uber_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = Preferences.getSharedPreferences(getActivity()).getString("uber_access_token", "");
                // The Uber row acts as a toggle: an empty stored access token means logged out and
                // starts login, and any other token opens a logout confirmation.
                if (TextUtils.isEmpty(token)) {
                    Intent openWeb = new Intent(getActivity(), UberActivity.class);
                    // Starting the activity from the fragment routes its result to this fragment's
                    // onActivityResult with the UBER_AUTHENTICATION request code.
                    startActivityForResult(openWeb, MainActivity.UBER_AUTHENTICATION);
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.uber_logout_title))
                            .setMessage(getString(R.string.uber_logout))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Clears both tokens and the cached name and resets the date
                                    // to 0. With the name and token empty, the next build of this
                                    // view takes the Login branch below.
                                    Preferences.getSharedPreferences(getActivity())
                                            .edit()
                                            .putString("uber_access_token", "")
                                            .putString("uber_user_name", "")
                                            .putString("uber_refresh_token", "")
                                            .putLong("uber_access_date", 0)
                                            .apply();
                                    uberTitle.setText("Login");
                                    uberIcon.setImageResource(R.drawable.uber_gray);
                                    dialog.cancel();
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            }).show();
                }
            }
        });

        // Sets the first state of the Uber row. A cached name shows the colored icon straight
        // away. A token without a name, for example a login whose profile request failed, fetches
        // the profile. Neither shows Login with the gray icon.
        String uberName = Preferences.getSharedPreferences(getActivity()).getString("uber_user_name", "");
        String uberAuth = Preferences.getSharedPreferences(getActivity()).getString("uber_access_token", "");
        if (TextUtils.isEmpty(uberName)) {
            if (TextUtils.isEmpty(uberAuth)) {
                uberTitle.setText("Login");
                uberIcon.setImageResource(R.drawable.uber_gray);
            } else {
                requestUberProfile(uberAuth);
            }
        } else {
            uberTitle.setText(uberName);
            uberIcon.setImageResource(R.drawable.uber_color);
        }

        // Without a signed-in Firebase user, the name, email, phone and photo views keep their
        // layout defaults, the phone fields get no save listeners, and tapping the name or email
        // opens sign-in.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            String name = user.getDisplayName();
            String email = user.getEmail();
            String phone = Preferences.getSharedPreferences(getActivity()).getString("profile_phone", "");
            String phoneCodeValue = Preferences.getSharedPreferences(getActivity()).getString("profile_phone_code", "");
            Uri photoUrl = user.getPhotoUrl();
            // Empty when the user has no photo URL or its text is empty; it only decides whether
            // Picasso is asked to load anything.
            String photoUrlStr = photoUrl != null && !TextUtils.isEmpty(photoUrl.toString()) ? photoUrl.toString() : "";
            // A null or empty display name is shown as an empty label rather than the layout
            // default.
            userName.setText(TextUtils.isEmpty(name) ? "" : name);
            userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).showUserNameEditor();
                }
            });
            emailView.setText(TextUtils.isEmpty(email) ? "" : email);
            emailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).showUserNameEditor();
                }
            });

            // Both phone fields are filled before the watchers are attached below, so this prefill
            // does not write to preferences; a code taken from the SIM is stored only after the
            // user edits one of the fields.
            phoneNumber.setText(phone);
            // A stored code wins. Otherwise the SIM country ISO goes through
            // PhoneUtils.getPhoneCode, and if that gives null or empty text, for instance with no
            // SIM inserted, the field shows "1".
            if (TextUtils.isEmpty(phoneCodeValue)) {
                TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                String countryISO = telephonyManager.getSimCountryIso();
                String code = PhoneUtils.getPhoneCode(countryISO);
                phoneCode.setText(TextUtils.isEmpty(code) ? "1" : code);
            } else {
                phoneCode.setText(phoneCodeValue);
            }

            phoneNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each number edit stores the code field's current text as well, so the saved
                    // pair stays together even when the code was never edited and came from the
                    // SIM or the "1" fallback.
                    Preferences.getSharedPreferences(getActivity())
                            .edit()
                            .putString("profile_phone_code", phoneCode.getText().toString())
                            .putString("profile_phone", s.toString())
                            .apply();
                }
            });

            phoneCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Code edits store only the code; the number keeps its last saved value.
                    Preferences.getSharedPreferences(getActivity())
                            .edit()
                            .putString("profile_phone_code", s.toString())
                            .apply();
                }
            });

            if (!TextUtils.isEmpty(photoUrlStr)) {
                // Picasso loads the photo asynchronously into user_pic and shows default_photo if
                // the load fails.
                Picasso.with(getActivity().getApplicationContext())
                        .load(photoUrl)
                        .error(R.drawable.default_photo)
                        .into((ImageView) view.findViewById(R.id.user_pic));
            }
        } else {
            View.OnClickListener openLogin = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).showLoginFragment();
                }
            };
            // The same listener serves both labels, so tapping either one while signed out opens
            // the login screen.
            userName.setOnClickListener(openLogin);
            emailView.setOnClickListener(openLogin);
        }

        return view;
    }


    public void showMenu(View v) {
        // The popup is anchored to the tapped sidebar view. Items other than edit_name and logout
        // return false, so the click is left unhandled.
        PopupMenu popup = new PopupMenu(getActivity(), v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.edit_name:
                        ((MainActivity) getActivity()).showUserNameEditor();
                        return true;
                    case R.id.logout:
                        new AlertDialog.Builder(getActivity())
                                .setTitle(getString(R.string.logout))
                                .setMessage(getString(R.string.app_logout))
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Sign-out clears the trip counter and both phone keys.
                                        // The Uber keys and the stored profile names are left as
                                        // they are.
                                        FirebaseAuth.getInstance().signOut();
                                        Preferences.getSharedPreferences(getActivity())
                                                .edit()
                                                .putInt("trip_count_new", 0)
                                                .putString("profile_phone", "")
                                                .putString("profile_phone_code", "")
                                                .apply();

                                        dialog.cancel();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.cancel();
                                    }
                                }).show();
                        return true;
                    default:
                        return false;
                }
            }
        });
        popup.inflate(R.menu.actions);
        popup.show();
    }

    /**
     * Pushes names saved by EditNameFragment to the Firebase display name. The flag is cleared
     * before anything else, so each save is applied once. The display name is first + " " +
     * second: "Ann" and "" give "Ann ". With nobody signed in, the name is only shown.
     */
    public void updateProfile() {
        super.onResume();

        SharedPreferences preferences = Preferences.getSharedPreferences(getActivity());
        if (preferences.getBoolean("profile_edit_name", false)) {
            preferences.edit().putBoolean("profile_edit_name", false).apply();
            String first = preferences.getString("profile_first_name", "");
            String second = preferences.getString("profile_second_name", "");
            userName.setText(first + " " + second);
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                    .setDisplayName(first + " " + second)
                    .build();

            if (user != null) {
                // The completion result is ignored. The label was already set above, so it shows
                // the new name whether or not the update succeeds.
                user.updateProfile(profileUpdates)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                            }
                        });
            }
        }
    }

    private void requestUberProfile(String token) {
        // An empty token makes no request, so callers can pass a possibly empty stored token
        // without checking it.
        if (!TextUtils.isEmpty(token)) {
            // enqueue runs the call in the background, and Retrofit delivers the callbacks on the
            // Android main thread, which lets them update the views directly.
            RestFactory.getUberService().getProfile("Bearer " + token).enqueue(new Callback<UberProfile>() {
                @Override
                public void onResponse(Call<UberProfile> call, Response<UberProfile> response) {
                    try {
                        // First and last names are joined with one space: "Ann" and "Lee" give
                        // "Ann Lee". A non-success reply has a null body, so an expired token ends
                        // in the catch below and the row keeps its current state. The same happens
                        // if the fragment is detached and getActivity() returns null.
                        String name = response.body().getFirst_name() + " " + response.body().getLast_name();
                        Preferences.getSharedPreferences(getActivity().getApplicationContext())
                                .edit()
                                .putString("uber_user_name", name)
                                .apply();
                        uberTitle.setText(name);
                        uberIcon.setImageResource(R.drawable.uber_color);
                    } catch (Exception e) {
                        e.printStackTrace();
                        YandexMetrica.reportError("", e);
                        Crashlytics.logException(e);
                    }
                }

                @Override
                public void onFailure(Call<UberProfile> call, Throwable t) {
                    // Network failures are only logged and reported to both services; the Uber row
                    // is not changed.
                    t.printStackTrace();
                    YandexMetrica.reportError("", t);
                    Crashlytics.logException(t);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only UBER_AUTHENTICATION results are handled, and resultCode is not checked. A data URI
        // with a code query parameter starts the token exchange, a URI whose host is uber_auth_ok
        // counts as a completed login, and any other URI is reported as an error.
        if (data != null && data.getData() != null && MainActivity.UBER_AUTHENTICATION == requestCode) {
            if (data.getData().getQueryParameter("code") != null) {
                // Every slash is removed from the code, so "ab/c" is sent as "abc".
                String code = data.getData().getQueryParameter("code").replace("/", "");
                RestFactory.getUberLoginService().getAuth(
                        getString(R.string.uber_client_secret),
                        getString(R.string.uber_client_id),
                        "authorization_code",
                        UberActivity.APP_SCHEME,
                        code)
                        .enqueue(new Callback<AuthResult>() {
                            @Override
                            public void onResponse(Call<AuthResult> call, Response<AuthResult> response) {
                                if (response != null && response.body() != null) {
                                    Ts.show(getActivity(), R.string.uber_auth);
                                    // Both tokens and the response's expires_in value are stored,
                                    // the last under uber_access_date; the profile request that
                                    // follows uses the new access token to fill in the row.
                                    Preferences.getSharedPreferences(getActivity())
                                            .edit()
                                            .putString("uber_access_token", response.body().getAccess_token())
                                            .putString("uber_refresh_token", response.body().getRefresh_token())
                                            .putLong("uber_access_date", response.body().getExpires_in())
                                            .apply();
                                    requestUberProfile(response.body().getAccess_token());


                                } else {
                                    // Prefers the HTTP message, then the status code, then "nill"
                                    // when there is no response: a 401 with an empty message gives
                                    // "401". It is wrapped in a NullPointerException only so both
                                    // crash reporters accept it.
                                    String responseInfo = response != null && !TextUtils.isEmpty(response.message()) ? response.message() : String.valueOf(response != null ? response.code() : "nill");
                                    Crashlytics.logException(new NullPointerException(responseInfo));
                                    YandexMetrica.reportError("", new NullPointerException(responseInfo));
                                    Ts.show(getActivity(), R.string.error_auth_uber);
                                }
                            }

                            @Override
                            public void onFailure(Call<AuthResult> call, Throwable t) {
                                t.printStackTrace();
                                YandexMetrica.reportError("", t);
                                Crashlytics.logException(t);
                                Ts.show(getActivity(), R.string.error_auth_uber);
                            }
                        });
            } else if (data.getData() != null && !TextUtils.isEmpty(data.getData().getHost()) && "uber_auth_ok".equals(data.getData().getHost())) {
                // Uses whatever access token is already stored; if that is empty,
                // requestUberProfile makes no request and the row does not change.
                Ts.show(getActivity(), R.string.uber_auth);
                requestUberProfile(Preferences.getSharedPreferences(getActivity()).getString("uber_access_token", ""));
            } else {
                YandexMetrica.reportError("", new NullPointerException("uber fb auth"));
                Crashlytics.logException(new NullPointerException("uber fb auth"));
                Ts.show(getActivity(), R.string.error_auth_uber);
            }
        } else if (MainActivity.UBER_AUTHENTICATION == requestCode && (data == null || data.getData() == null)) {
            YandexMetrica.reportError("", new NullPointerException("uber fb auth"));
            Crashlytics.logException(new NullPointerException("uber fb auth"));
            Ts.show(getActivity(), R.string.error_auth_uber);
        }
    }


    private void hideKeyboard(){
        // getCurrentFocus is null when no view has focus, and then there is no keyboard to hide.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
