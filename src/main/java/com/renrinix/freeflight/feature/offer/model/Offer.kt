/*
 * Holds one offer as Gson reads it from the response's result list. Every field defaults to an
 * empty string when its key is absent, and the parsed expiration date and OfferType are derived
 * from the raw strings on each access. Offers sort by priorityValue, then by id.
 */
package com.renrinix.freeflight.feature.offer.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

open class Offer : Serializable, Comparable<Offer> {
    /**
     * The offer's identifier.
     */
    @SerializedName("id")
    open var id: String = ""

    /**
     * The offer's expiration date.
     */
    @SerializedName("expiration")
    var expirationString: String = ""

    /**
     * The offer's type.
     */
    @SerializedName("type")
    var type: String = ""

    /**
     * The offer's title.
     */
    @SerializedName("title")
    var title: String = ""

    /**
     * The offer's description.
     */
    @SerializedName("description")
    var description: String = ""

    /**
     * The button label.
     */
    @SerializedName("button")
    var buttonLabel: String = ""

    /**
     * The link url.
     */
    @SerializedName("link")
    var link: String = ""

    /**
     * The notification image.
     */
    @SerializedName("image")
    var imageUrl: String = ""

    /**
     * Parsed anew on each read: an empty string gives null, and a string that does not match
     * yyyy-MM-dd'T'HH:mm:ssZ makes parse throw ParseException.
     */
    val expiration: Date?
        get() = if (expirationString.length > 0) simpleDateFormat.parse(expirationString) else null

    /**
     * Upper-cases type before valueOf, so "promo" maps to PROMO; an empty or unknown type throws
     * IllegalArgumentException.
     */
    val typeEnum: OfferType
        get() = OfferType.valueOf(type.toUpperCase())

    open val priorityValue: Int = DEFAULT_OFFER_PRIORITY

    /**
     * Higher priority sorts later: 101 against 100 returns 1. Equal priorities fall back to
     * lexicographic id order, so "a" comes before "b".
     */
    override fun compareTo(other: Offer): Int =
        when {
            (priorityValue > other.priorityValue) -> 1
            (priorityValue < other.priorityValue) -> -1
            else -> id.compareTo(other.id)
        }

    companion object {
        private const val NOTIFICATION_ID = "id"
        private const val NOTIFICATION_EXPIRATION = "expiration"
        private const val NOTIFICATION_TYPE = "type"
        private const val NOTIFICATION_TITLE = "title"
        private const val NOTIFICATION_DESCRIPTION = "description"
        private const val NOTIFICATION_BUTTON = "button"
        private const val NOTIFICATION_LINK = "link"
        private const val NOTIFICATION_IMAGE = "image"

        private val simpleDateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
    }
}
