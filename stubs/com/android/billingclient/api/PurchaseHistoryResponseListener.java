/* Stand-in for Google Play Billing. */
package com.android.billingclient.api;

import androidx.annotation.Nullable;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    /**
     * Gets Purchase objects; the library passes PurchaseHistoryRecord.
     */
    void onPurchaseHistoryResponse(BillingResult billingResult, @Nullable List<Purchase> purchaseHistoryRecordList);
}
