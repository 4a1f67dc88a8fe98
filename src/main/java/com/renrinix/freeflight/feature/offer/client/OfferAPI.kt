package com.renrinix.freeflight.feature.offer.client

import com.renrinix.freeflight.feature.offer.model.OfferResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit service for the offers endpoint. Each productId value is sent as its own repeated
 * "product[]" query parameter.
 */
interface OfferAPI {

    /**
     * Fetch a list of available offers.
     *
     * @param country The country
     * @param lang The language
     * @param appId The application id
     * @param productId The products ids
     */
    @GET("/fr/api/offers")
    fun getOffers(
        @Query("country") country: String,
        @Query("lang") lang: String,
        @Query("app") appId: String,
        @Query("product[]") vararg productId: String
    ): Call<OfferResponse>
}
