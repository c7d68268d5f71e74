/*
 * Stand-in for the Google Wallet cart line (billing), which is not served: its builder holds the
 * values given to it.
 */
package com.google.android.gms.wallet;

public class LineItem {
    /**
     * Kept but never readable here, unlike the real LineItem, which has getters for each and also
     * a role setting.
     */
    private String currencyCode;
    private String description;
    private String quantity;
    private String unitPrice;
    private String totalPrice;

    private LineItem() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final LineItem built = new LineItem();

        public Builder setCurrencyCode(String currencyCode) {
            built.currencyCode = currencyCode;
            return this;
        }

        public Builder setDescription(String description) {
            built.description = description;
            return this;
        }

        public Builder setQuantity(String quantity) {
            built.quantity = quantity;
            return this;
        }

        public Builder setUnitPrice(String unitPrice) {
            built.unitPrice = unitPrice;
            return this;
        }

        public Builder setTotalPrice(String totalPrice) {
            built.totalPrice = totalPrice;
            return this;
        }

        public LineItem build() {
            return built;
        }
    }
}
