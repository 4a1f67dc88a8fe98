/* Stand-in for Google Play Billing: the product a purchase flow is for. */
package com.android.billingclient.api;

public final class BillingFlowParams {

    private SkuDetails mSkuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public SkuDetails getSkuDetails() {
        return mSkuDetails;
    }

    public static final class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            mParams.mSkuDetails = skuDetails;
            return this;
        }

        /**
         * No check here; the library's build throws IllegalArgumentException without SkuDetails.
         */
        public BillingFlowParams build() {
            return mParams;
        }
    }
}
