/*
 * Offer with a fixed id, a fixed priority value, and bundled drawable and string resources.
 */
package com.renrinix.freeflight.feature.offer.adobe

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.offer.model.Offer

class AdobeOffer : Offer() {

    companion object {
        const val ADOBE_OFFER_ID = "custom_adobe_offer_id"
    }

    override val priorityValue = 101

    /**
     * The constant id lets other code, such as the hide action in AdobeOfferPageFragment, refer to
     * this offer without an instance.
     */
    override var id: String = ADOBE_OFFER_ID

    var imageRes = R.drawable.tile_adobe_offer

    @DrawableRes
    fun getImageResource(): Int {
        return imageRes
    }

    @StringRes
    fun getDescriptionResource(): Int {
        return R.string.marketing_adobe_offer_title
    }
}
