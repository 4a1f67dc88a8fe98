/*
 * Builds and caches the Retrofit implementation of DroneLogBookAPI. Lazy properties chain the
 * OkHttpClient, Gson and converters into retrofitBuilder, and buildRetrofit finishes that builder
 * with a base URL. Only one Retrofit and one API instance are kept, both tagged by apiBaseUrl, so
 * asking for a different URL rebuilds both.
 */
package com.renrinix.freeflight.feature.externalservices.dronelogbook.client

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.util.deserializer.DateDeserializer
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object DroneLogBookModule {

    /** The "dronelogbook.url" system property points it at another host. */
    val DRONELOGBOOK_BASE_URL: String = System.getProperty("dronelogbook.url", "https://www.dronelogbook.com/")

    private const val CACHE_SIZE = 10 * 1024 * 1024 // 10MB
    private const val TIMEOUT_SECONDS = 15L

    private var droneLogBookAPI: DroneLogBookAPI? = null

    private var retrofit: Retrofit? = null

    private var apiBaseUrl = DRONELOGBOOK_BASE_URL

    /**
     * Registers a Date adapter, and DroneLogBookService also uses this Gson to parse error bodies;
     * LazyThreadSafetyMode.NONE means first access takes no lock.
     */
    val gson: Gson by lazy(LazyThreadSafetyMode.NONE) {
        return@lazy GsonBuilder()
            .registerTypeAdapter(Date::class.java, DateDeserializer())
            .create()
    }

    private val gsonConverterFactory: GsonConverterFactory by lazy(LazyThreadSafetyMode.NONE) {
        GsonConverterFactory.create(gson)
    }

    private val scalarsConverterFactory: ScalarsConverterFactory by lazy(LazyThreadSafetyMode.NONE) {
        ScalarsConverterFactory.create()
    }

    /**
     * With logging level NONE the interceptor writes nothing, and responses are cached up to 10 MB
     * in the app cache directory.
     */
    private val httpClient: OkHttpClient by lazy(LazyThreadSafetyMode.NONE) {
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.NONE
        }; OkHttpClient.Builder()
            .cache(
                Cache(
                    FF6Application.appContext.cacheDir,
                    CACHE_SIZE.toLong()
                )
            )
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .addInterceptor(loggingInterceptor)
            .build()
    }

    /**
     * Retrofit tries converters in the order they are added: scalars turns the String login and
     * password parts into plain text, and types it can't handle, such as DroneLogBookResponse or
     * Set<String>, fall through to Gson.
     */
    private val retrofitBuilder: Retrofit.Builder by lazy(LazyThreadSafetyMode.NONE) {
        Retrofit.Builder()
            .client(httpClient)
            .addConverterFactory(scalarsConverterFactory)
            .addConverterFactory(gsonConverterFactory)
    }

    /**
     * Example: a first call with the default URL builds both instances; a later custom URL differs
     * from apiBaseUrl, so both are rebuilt; returning to the default then rebuilds them again.
     */
    fun getDroneLogBookAPI(baseUrl: String = DRONELOGBOOK_BASE_URL): DroneLogBookAPI =
        droneLogBookAPI.takeUnless { apiBaseUrl != baseUrl || it == null
        } ?: getRetrofit(baseUrl).create(DroneLogBookAPI::class.java).also { droneLogBookAPI = it }

    private fun getRetrofit(baseUrl: String): Retrofit {
        return retrofit.takeUnless { apiBaseUrl != baseUrl || it == null
        } ?: buildRetrofit(baseUrl).also { retrofit = it }
            .also { apiBaseUrl = baseUrl }
    }

    /**
     * Retrofit throws IllegalArgumentException for a base URL it can't parse or whose path lacks a
     * trailing '/'.
     */
    private fun buildRetrofit(baseUrl: String): Retrofit {
        return retrofitBuilder.baseUrl(baseUrl).build()
    }
}
