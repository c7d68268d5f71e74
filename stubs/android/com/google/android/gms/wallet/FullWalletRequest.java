/*
 * Stand-in for the Google Wallet full-wallet request (billing), which is not served: its builder
 * holds the values given to it.
 */
package com.google.android.gms.wallet;

public class FullWalletRequest {
    /**
     * Nothing reads these back: the real FullWalletRequest has getters such as getCart and
     * getGoogleTransactionId.
     */
    private String googleTransactionId;
    private String merchantTransactionId;
    private Cart cart;

    private FullWalletRequest() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final FullWalletRequest built = new FullWalletRequest();

        public Builder setGoogleTransactionId(String googleTransactionId) {
            built.googleTransactionId = googleTransactionId;
            return this;
        }

        public Builder setMerchantTransactionId(String merchantTransactionId) {
            built.merchantTransactionId = merchantTransactionId;
            return this;
        }

        public Builder setCart(Cart cart) {
            built.cart = cart;
            return this;
        }

        public FullWalletRequest build() {
            return built;
        }
    }
}
