/*
 * Builds the one Retrofit client for the offers endpoint. Its OkHttp client has a 10 MiB disk
 * cache in the app's cache directory, 15-second read and write timeouts and three interceptors.
 * Retrofit wraps that client with scalar and Gson converters and the base URL from OFFER_BASE_URL.
 * offerAPI is created when the object is first touched, so FF6Application.appContext must already
 * be available at that moment.
 */
package com.renrinix.freeflight.feature.offer.client

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.util.deserializer.DateDeserializer
import com.renrinix.freeflight.authentication.client.ApcInterceptor
import com.renrinix.freeflight.authentication.client.AuthorizationApcInterceptor
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

private const val TIMEOUT_SECONDS = 15

/**
 * 10 * 1024 * 1024 = 10,485,760 bytes; OkHttp evicts cached responses beyond this size.
 */
private const val CACHE_SIZE = 10 * 1024 * 1024
// The "offer.url" system property points the offers at another host (a local one in tests).
private val OFFER_BASE_URL = System.getProperty("offer.url", "https://www.renrinix.com")

object OfferModule {

    private fun getHttpClient(): OkHttpClient {
        val logging = HttpLoggingInterceptor()
        // Level NONE keeps this interceptor from logging anything; raising the level here turns on
        // request logging.
        logging.level = HttpLoggingInterceptor.Level.NONE
        return OkHttpClient.Builder()
            .cache(
                Cache(
                    directory = FF6Application.appContext.cacheDir,
                    maxSize = CACHE_SIZE.toLong()
                )
            )
            .readTimeout(
                TIMEOUT_SECONDS.toLong(),
                TimeUnit.SECONDS
            )
            .writeTimeout(
                TIMEOUT_SECONDS.toLong(),
                TimeUnit.SECONDS
            )
            .addInterceptor(logging)
            .addInterceptor(ApcInterceptor())
            .addInterceptor(AuthorizationApcInterceptor())
            .build()
    }

    // Each call builds a new Gson that reads Date fields through DateDeserializer; the Retrofit
    // converter below is built from it.
    fun getGson(): Gson {
        return GsonBuilder()
            .registerTypeAdapter(Date::class.java, DateDeserializer())
            .create()
    }

    private fun getGsonConverterFactory(): GsonConverterFactory {
        return GsonConverterFactory.create(getGson())
    }

    private fun getScalarsConverterFactory(): ScalarsConverterFactory {
        return ScalarsConverterFactory.create()
    }

    private fun getRetrofit(): Retrofit {
        // Converter order matters: Retrofit tries the scalars factory first, which takes String
        // and primitive bodies, and any other type, such as OfferResponse, falls through to Gson.
        return Retrofit.Builder()
            .client(getHttpClient())
            .addConverterFactory(getScalarsConverterFactory())
            .addConverterFactory(getGsonConverterFactory())
            .baseUrl(OFFER_BASE_URL)
            .build()
    }

    val offerAPI: OfferAPI = getRetrofit().create(OfferAPI::class.java)
}
