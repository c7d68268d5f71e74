/*
 * Stand-in for the card-payment screen (billing) that MainActivity starts for
 * BRAINTREE_REQUEST_CODE, which is not served: it shows nothing and answers at once, unpaid
 * (RESULT_CANCELED), unless a test has called answerPaidForTest.
 */
package com.example.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PaymentActivity extends Activity {
    public static final String EXTRA_CLIENT_TOKEN = "client_token";
    public static final String EXTRA_NONCE = "nonce";

    private static String paidNonce;

    public static Intent intent(Context context, String clientToken) {
        return new Intent(context, PaymentActivity.class).putExtra(EXTRA_CLIENT_TOKEN, clientToken);
    }

    /**
     * For tests only: the next PaymentActivity answers RESULT_OK with this nonce in EXTRA_NONCE.
     * It holds for one answer.
     */
    public static void answerPaidForTest(String nonce) {
        paidNonce = nonce;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("PaymentActivity", "payment asked with client token " + getIntent().getStringExtra(EXTRA_CLIENT_TOKEN));
        if (paidNonce != null) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_NONCE, paidNonce));
            paidNonce = null;
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
