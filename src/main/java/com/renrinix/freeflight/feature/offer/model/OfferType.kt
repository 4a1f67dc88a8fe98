package com.renrinix.freeflight.feature.offer.model

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.renrinix.freeflight.R

/**
 * Type of offer.
 *
 * @param stringRes The string resource id
 * @param colorRes The color resource id
 */
enum class OfferType(@StringRes val stringRes: Int, @ColorRes val colorRes: Int) {
    /**
     * Promo.
     */
    PROMO(R.string.marketing_type_promo, R.color.notification_tag_color_promo),

    /**
     * Event.
     */
    EVENT(R.string.marketing_type_event, R.color.notification_tag_color_event),

    /**
     * Contest.
     */
    CONTEST(R.string.marketing_type_contest, R.color.notification_tag_color_contest),

    /**
     * News.
     */
    NEWS(R.string.marketing_type_tips, R.color.notification_tag_color_tips);
}
