/*
 * Keeps three string sets for offers: product ids, offer JSON strings and removed offer ids. Each
 * add method reads the current set, forms a new one with Kotlin's plus operator and stores it
 * through the matching setter. Adding a value that is already present leaves the set unchanged.
 */
package com.renrinix.freeflight.prefs

import android.content.Context
import androidx.core.content.edit

/**
 * Preference Key/access for Offers.
 */
class OfferPrefs(context: Context) : AbsPrefs(context, SHARED_KEY) {


    /**
     * The elvis fallback maps a null result to an empty set, so callers never receive null.
     */
    fun getProductIds(): Set<String> = sharedPrefs.getStringSet(PRODUCT_IDS_KEY, setOf()) ?: setOf()

    fun setProductIds(productIds: Set<String>) {
        sharedPrefs.edit { putStringSet(PRODUCT_IDS_KEY, productIds) }
    }

    fun addProductId(productId : String) {
        setProductIds(getProductIds() + productId)
    }

    fun getOffers(): Set<String> = sharedPrefs.getStringSet(OFFERS_KEY, setOf()) ?: setOf()

    fun setOffers(offersJson: Set<String>) {
        sharedPrefs.edit { putStringSet(OFFERS_KEY, offersJson) }
    }

    fun addOffer(offerJson: String) {
        setOffers(getOffers() + offerJson)
    }

    fun getRemovedOfferIds(): Set<String> = sharedPrefs.getStringSet(REMOVED_OFFERS_KEY, setOf()) ?: setOf()

    fun setRemovedOfferIds(offersJson: Set<String>) {
        sharedPrefs.edit { putStringSet(REMOVED_OFFERS_KEY, offersJson) }
    }

    fun addRemovedOfferId(offerId: String) {
        setRemovedOfferIds(getRemovedOfferIds() + offerId)
    }

    companion object {
        const val REMOVED_OFFERS_KEY = "removed_offers"
        private const val PRODUCT_IDS_KEY = "product_ids"
        private const val OFFERS_KEY = "offers"
        private const val SHARED_KEY = "offers_preferences"
    }
}
