package com.renrinix.freeflight.feature.offer.model

import com.google.gson.annotations.SerializedName

/**
 * Gson body returned by getOffers. The no-arg constructor lets fields missing from the JSON keep
 * their Kotlin defaults.
 */
class OfferResponse {
    /**
     * The response's current time.
     */
    @SerializedName("time")
    var time: Int = 0

    /**
     * The response's language.
     */
    @SerializedName("lang")
    var lang: String = ""

    /**
     * The response's country.
     */
    @SerializedName("country")
    var country: String = ""

    /**
     * The response's app.
     */
    @SerializedName("app")
    var app: String = ""

    /**
     * The response's product list.
     */
    @SerializedName("product")
    var productList: List<String> = emptyList()

    /**
     * The response's result list.
     */
    @SerializedName("result")
    var offerList: List<Offer> = emptyList()

    companion object {
        private const val NOTIFICATION_TIME = "time"
        private const val NOTIFICATION_LANG = "lang"
        private const val NOTIFICATION_COUNTRY = "country"
        private const val NOTIFICATION_APP = "app"
        private const val NOTIFICATION_PRODUCT = "product"
        private const val NOTIFICATION_RESULT = "result"
    }
}
