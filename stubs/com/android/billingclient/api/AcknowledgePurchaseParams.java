/* Stand-in for Google Play Billing: the purchase token a request is for. */
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {

    private String mPurchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public static final class Builder {
        private final AcknowledgePurchaseParams mParams = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            mParams.mPurchaseToken = purchaseToken;
            return this;
        }

        /**
         * No token check here; the library's build throws IllegalArgumentException.
         */
        public AcknowledgePurchaseParams build() {
            return mParams;
        }
    }
}
