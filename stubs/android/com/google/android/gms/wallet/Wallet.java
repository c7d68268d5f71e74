/*
 * Stand-in for the Google Wallet payments API (billing), which is not served: the Payments calls are
 * logged and answer nothing, so nothing is ever paid.
 */
package com.google.android.gms.wallet;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class Wallet {

    public static class Payments {
        private static final String TAG = "Wallet";

        /**
         * Ignores client and requestCode; the real calls answer onActivityResult under that code.
         */
        public static void changeMaskedWallet(GoogleApiClient client, String googleTransactionId,
                                              String merchantTransactionId, int requestCode) {
            Log.d(TAG, "changeMaskedWallet " + googleTransactionId + " " + merchantTransactionId + ": no answer");
        }

        public static void loadFullWallet(GoogleApiClient client, FullWalletRequest request, int requestCode) {
            Log.d(TAG, "loadFullWallet: no answer");
        }
    }
}
