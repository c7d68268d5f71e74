/*
 * Stand-in for the Google Wallet cart (billing), which is not served: its builder holds the values
 * given to it.
 */
package com.google.android.gms.wallet;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Wallet Cart, this one has no getters, so the values set can't be read back.
 */
public class Cart {
    private String currencyCode;
    private String totalPrice;
    private final List<LineItem> lineItems = new ArrayList<>();

    private Cart() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final Cart built = new Cart();

        public Builder setCurrencyCode(String currencyCode) {
            built.currencyCode = currencyCode;
            return this;
        }

        public Builder setTotalPrice(String totalPrice) {
            built.totalPrice = totalPrice;
            return this;
        }

        public Builder addLineItem(LineItem lineItem) {
            built.lineItems.add(lineItem);
            return this;
        }

        public Cart build() {
            return built;
        }
    }
}
