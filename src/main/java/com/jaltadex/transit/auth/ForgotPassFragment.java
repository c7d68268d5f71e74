/*
 * Shows a one-field form that asks Firebase Authentication to send a password reset mail. A tap on
 * the reset button checks the field, starts the request and waits for its Task. Success shows a
 * toast, hides the keyboard and goes back one screen. Failure shows the task's error message and
 * leaves the form open for another try. The keyboard helper reads the activity's focus at call
 * time, so it acts on whatever view holds input then.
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

import com.jaltadex.transit.R;
import com.jaltadex.transit.utils.Ts;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Requests a password reset mail for the typed email. The screen closes once it is sent.
 */
public class ForgotPassFragment extends Fragment {

    public ForgotPassFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_pass, container, false);

        final EditText email = (EditText) view.findViewById(R.id.email);
        view.findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty only rejects a zero-length field, so an address made of spaces
                // still passes to the request unchanged.
                if (TextUtils.isEmpty(email.getText())) {
                    Ts.show(getActivity(), "Enter your email");
                } else {
                    FirebaseAuth.getInstance()
                            .sendPasswordResetEmail(email.getText().toString())
                            .addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        Ts.show(getActivity(), "Password reset mail sent");
                                        hideKeyboard();
                                        // Back goes through the activity's own back handling,
                                        // which pops this screen and returns to the one that
                                        // opened it.
                                        getActivity().onBackPressed();
                                    } else {
                                        // Firebase's own wording is shown as is, for example
                                        // "There is no user record for this email." for an unknown
                                        // address.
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
     * With no focused view there is no window token to pass, so nothing is hidden; flags 0 asks
     * for a plain hide.
     */
    private void hideKeyboard(){
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
