/*
 * Creates a Firebase Authentication account from name, email and password in two chained requests.
 * The tap checks name, email and password in that order, keeps the typed name, and starts account
 * creation. Its success calls updateName, which sets the display name on the now current user.
 * Only when that second request succeeds does the screen hide the keyboard, pop three back stack
 * entries and ask MainActivity for settings. A failure in either step toasts the task's message
 * and leaves the form open, so the user can edit it and tap again.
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
import com.jaltadex.transit.utils.Ts;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

/**
 * Creates an account with email and password, then sets the typed name as its display name. The
 * user lands on settings once the name is set.
 */
public class SignUpFragment extends Fragment {

    public SignUpFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up, container, false);

        final EditText name = (EditText) view.findViewById(R.id.name);
        final EditText email = (EditText) view.findViewById(R.id.email);
        final EditText password = (EditText) view.findViewById(R.id.password);
        view.findViewById(R.id.sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order of checks decides the toast: an empty name is reported even when email
                // and password are empty too; spaces count as text.
                if (TextUtils.isEmpty(name.getText())) {
                    Ts.show(getActivity(), "Enter your name");
                } else if (TextUtils.isEmpty(email.getText())) {
                    Ts.show(getActivity(), "Enter your email");
                } else if (TextUtils.isEmpty(password.getText())) {
                    Ts.show(getActivity(), "Enter the password");
                } else {
                    // Read now rather than in the callback, so the name sent is the one present at
                    // the tap even if the field changes while the request runs.
                    final String displayName = name.getText().toString();
                    FirebaseAuth.getInstance()
                            .createUserWithEmailAndPassword(email.getText().toString(), password.getText().toString())
                            .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    if (task.isSuccessful()) {
                                        // Account creation signs the new user in, which is what
                                        // lets updateName read that user as the current one.
                                        updateName(displayName);
                                    } else {
                                        // For an address already registered this shows Firebase's
                                        // text "The email address is already in use by another
                                        // account." and no user is signed in.
                                        Ts.show(getActivity(), task.getException().getMessage());
                                    }
                                }
                            });
                }
            }
        });

        return view;
    }

    /**
     * Runs only after account creation succeeded, and changes screens only from its own completion
     * listener.
     */
    private void updateName(String name) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                .setDisplayName(name)
                .build();
        // The profile change is a second request; settings opens only after it completes, so the
        // settings screen shows the new name.
        user.updateProfile(profileUpdates)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            hideKeyboard();
                            // Closes this screen, the sign-in screen and the settings screen built
                            // before sign-in; settings opens again with the new user.
                            getFragmentManager().popBackStack();
                            getFragmentManager().popBackStack();
                            getFragmentManager().popBackStack();
                            ((MainActivity) getActivity()).showSettingFragment();
                        } else {
                            Ts.show(getActivity(), task.getException().getMessage());
                        }
                    }
                });
    }

    /**
     * Reads the activity's current focus when called; with none there is no window token and the
     * keyboard is left alone.
     */
    private void hideKeyboard(){
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
