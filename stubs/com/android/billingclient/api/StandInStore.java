/*
 * Stand-in for Google Play Billing: what the store holds for this user. Empty: only a test's own
 * call puts a product or a purchase here.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps purchases and products in static lists until clear(), unlike Play Billing, which asks the
 * Google Play app; reads return copies.
 */
public final class StandInStore {

    private static final List<Purchase> sPurchases = new ArrayList<>();
    private static final List<SkuDetails> sSkuDetails = new ArrayList<>();

    private StandInStore() {
    }

    public static synchronized void addPurchase(Purchase purchase) {
        sPurchases.add(purchase);
    }

    public static synchronized void addSkuDetails(SkuDetails skuDetails) {
        sSkuDetails.add(skuDetails);
    }

    public static synchronized void clear() {
        sPurchases.clear();
        sSkuDetails.clear();
    }

    static synchronized List<Purchase> purchases() {
        return new ArrayList<>(sPurchases);
    }

    static synchronized List<SkuDetails> skuDetails() {
        return new ArrayList<>(sSkuDetails);
    }

    static synchronized boolean owns(String purchaseToken) {
        for (Purchase purchase : sPurchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return true;
            }
        }
        return false;
    }

    static synchronized boolean remove(String purchaseToken) {
        for (Purchase purchase : sPurchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return sPurchases.remove(purchase);
            }
        }
        return false;
    }
}
