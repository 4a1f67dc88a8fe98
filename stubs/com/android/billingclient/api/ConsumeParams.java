/* Stand-in for Google Play Billing: the purchase token a request is for. */
package com.android.billingclient.api;

public final class ConsumeParams {

    private String mPurchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public static final class Builder {
        private final ConsumeParams mParams = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            mParams.mPurchaseToken = purchaseToken;
            return this;
        }

        /**
         * No token check here; the library's build throws IllegalArgumentException.
         */
        public ConsumeParams build() {
            return mParams;
        }
    }
}
