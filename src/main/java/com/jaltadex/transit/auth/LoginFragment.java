/*
 * Signs a user in to Firebase Authentication with email and password, and links to the sign-up and
 * reset screens. The login tap checks both fields in order, reports an "email" auth click through
 * Analytics, and starts the request; only its completion listener changes screens. On success it
 * hides the keyboard, pops two back stack entries and asks MainActivity to show settings. On
 * failure it toasts the task's error message and stays. The two link buttons hide the keyboard and
 * let MainActivity open the next screen on top of this one.
 */
package com.jaltadex.transit.auth;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jaltadex.transit.MainActivity;
import com.jaltadex.transit.R;
import com.jaltadex.transit.utils.Analytics;
import com.jaltadex.transit.utils.Ts;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Sign-in with email and password. On success the user lands on settings; on failure the error
 * message is shown.
 */
public class LoginFragment extends Fragment {

    public LoginFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        final EditText email = (EditText) view.findViewById(R.id.email);
        final EditText password = (EditText) view.findViewById(R.id.password);
        view.findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Email is checked first, so with both fields empty only "Enter your email" shows;
                // text made of spaces counts as filled.
                if (TextUtils.isEmpty(email.getText())) {
                    Ts.show(getActivity(), "Enter your email");
                } else if (TextUtils.isEmpty(password.getText())) {
                    Ts.show(getActivity(), "Enter the password");
                } else {
                    // Reported once both fields pass the checks, whether or not the sign-in then
                    // succeeds.
                    Analytics.sendAuthClick("email");
                    FirebaseAuth.getInstance()
                            .signInWithEmailAndPassword(email.getText().toString(), password.getText().toString())
                            .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    if (task.isSuccessful()) {
                                        hideKeyboard();
                                        // Closes this screen and the settings screen built before
                                        // sign-in; settings opens again with the signed-in user.
                                        getFragmentManager().popBackStack();
                                        getFragmentManager().popBackStack();
                                        ((MainActivity) getActivity()).showSettingFragment();
                                    } else {
                                        // Firebase's message is shown unchanged, for example "The
                                        // password is invalid." for a wrong password; the form
                                        // keeps its text for another try.
                                        Ts.show(getActivity(), task.getException().getMessage());
                                    }
                                }
                            });
                }
            }
        });
        view.findViewById(R.id.sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both links hide the keyboard first and leave this screen on the back stack
                // beneath the one MainActivity opens, so going back returns here.
                hideKeyboard();
                ((MainActivity) getActivity()).showSignUpFragment();
            }
        });
        view.findViewById(R.id.forgot_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                ((MainActivity) getActivity()).showForgotPassFragment();
            }
        });

        return view;
    }

    /**
     * Reads the activity's current focus when called; with no focused view there is no window
     * token and nothing happens.
     */
    private void hideKeyboard(){
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
