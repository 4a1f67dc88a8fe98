package com.renrinix.freeflight.feature.externalservices.airdata.client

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

/**
 * Airdata client module.
 */
object AirDataModule {
    /**
     * The first read creates the proxy from retrofit and caches it, and later reads reuse that
     * instance.
     */
    val airDataAPI: AirDataAPI
        get() = cachedAirDataAPI ?: retrofit.create(AirDataAPI::class.java)
                .also { cachedAirDataAPI = it }
    private var cachedAirDataAPI: AirDataAPI? = null

    private val retrofit : Retrofit
        get() {
            // buildRetrofit stores its result, so the builder runs only while nothing is cached.
            return cachedRetrofit ?: buildRetrofit()
        }
    private var cachedRetrofit: Retrofit? = null
    /**
     * Retrofit requires the base URL to end with "/" so that relative routes like "flight_upload"
     * resolve beneath it.
     */
    /** The "airdata.url" system property points it at another host. */
    private val AIRDATA_BASE_URL = System.getProperty("airdata.url", "https://api.airdata.com/")

    private fun buildRetrofit() : Retrofit {
        return retrofitBuilder.baseUrl(AIRDATA_BASE_URL).build()
            .also { cachedRetrofit = it }
    }

    /** CACHE_SIZE = 10MB. */
    private const val CACHE_SIZE = 10 * 1024 * 1024

    /** TIMEOUT_SECONDS = 15sec. */
    private const val TIMEOUT_SECONDS = 15

    /** Gson - JSON parsing library. */
    val gson: Gson by lazy(LazyThreadSafetyMode.NONE) {
        // Date fields in responses are parsed by DateDeserializer instead of Gson's default date
        // handling.
        GsonBuilder()
                .registerTypeAdapter(Date::class.java, DateDeserializer())
                .create()
    }

    /** Gson convert factory. */
    internal val gsonConverterFactory: GsonConverterFactory by lazy(LazyThreadSafetyMode.NONE) {
        GsonConverterFactory.create(gson)
    }

    /** Scalars converter factory. */
    internal val scalarsConverterFactory: ScalarsConverterFactory by lazy(LazyThreadSafetyMode.NONE) {
        ScalarsConverterFactory.create()
    }

    /**
     * Initializes the network interceptor.
     * [HttpLoggingInterceptor.Level.BASIC] to log the request and response lines.
     * [HttpLoggingInterceptor.Level.HEADERS] to log the request and response lines and their respective headers.
     * [HttpLoggingInterceptor.Level.BODY] to log the request and response lines and their respective headers and bodies (if present).
     */
    internal val httpClient: OkHttpClient by lazy(LazyThreadSafetyMode.NONE) {
        val interceptor = HttpLoggingInterceptor()
        // NONE turns logging off while keeping the interceptor in the chain, so only this level
        // needs changing to log.
        interceptor.level = HttpLoggingInterceptor.Level.NONE
        // The response cache lives in the app cache dir and is capped at 10 * 1024 * 1024 =
        // 10,485,760 bytes. Read and write time out after 15 s, and the connect timeout keeps
        // OkHttp's default.
        OkHttpClient.Builder()
            .cache(Cache(FF6Application.appContext.cacheDir, CACHE_SIZE.toLong()))
            .readTimeout(TIMEOUT_SECONDS.toLong(), TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS.toLong(), TimeUnit.SECONDS)
            .addInterceptor(interceptor)
            .build()
    }

    /**
     * Initializes the [Retrofit] builder to perform requests to the AirData API.
     */
    private val retrofitBuilder: Retrofit.Builder by lazy(LazyThreadSafetyMode.NONE) {
        // Retrofit tries converters in the order they were added. Scalars goes first so String and
        // primitive bodies skip Gson, and all other types fall through to Gson.
        Retrofit.Builder()
                .client(httpClient)
                .addConverterFactory(scalarsConverterFactory)
                .addConverterFactory(gsonConverterFactory)
    }
}
