/*
 * Stand-in for the Uber Android SDK login button, which is not served: a plain Button whose click
 * reports through its callback that login is unavailable (onLoginError with
 * AuthenticationError.UNAVAILABLE).
 */
package com.uber.sdk.android.core.auth;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.uber.sdk.core.client.SessionConfiguration;

public class LoginButton extends Button {
    private LoginCallback callback;

    public LoginButton(Context context) {
        super(context);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("LoginButton", "login is unavailable");
                if (callback != null) {
                    callback.onLoginError(AuthenticationError.UNAVAILABLE);
                }
            }
        });
    }

    public LoginButton setCallback(LoginCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * configuration is ignored, while the real button uses it to start the Uber login.
     */
    public LoginButton setSessionConfiguration(SessionConfiguration configuration) {
        return this;
    }

    /**
     * Nothing is started for a result, so there is nothing to answer.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
