/*
 * Builds and caches a single Retrofit client and SkywardAPI proxy on first access. Reading
 * skywardAPI pulls in retrofit, which pulls in the lazily built builder, converters and OkHttp
 * client. Nothing touches the network stack or the app context until an endpoint is first
 * requested.
 */
package com.renrinix.freeflight.feature.externalservices.skyward.client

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

object SkywardModule {

    private var retrofitInstance: Retrofit? = null
    private var skywardAPIInstance: SkywardAPI? = null

    val skywardAPI: SkywardAPI
        get() {
            val api = skywardAPIInstance ?: retrofit.create(SkywardAPI::class.java)
            skywardAPIInstance = api
            return api
        }

    private val retrofit: Retrofit
        get() {
            val retrofit = retrofitInstance ?: buildRetrofit()
            retrofitInstance = retrofit
            return retrofit
        }

    private fun buildRetrofit(): Retrofit {
        return retrofitBuilder.baseUrl(SKYWARD_BASE_URL).build()
    }

    private val retrofitBuilder by lazy(LazyThreadSafetyMode.NONE) {
        Retrofit.Builder()
            .client(httpClient)
            .addConverterFactory(scalarsConverterFactory)
            .addConverterFactory(gsonConverterFactory)
    }

    private val scalarsConverterFactory by lazy(LazyThreadSafetyMode.NONE) {
        ScalarsConverterFactory.create()
    }

    private val gsonConverterFactory by lazy(LazyThreadSafetyMode.NONE) {
        GsonConverterFactory.create(gson)
    }

    /**
     * Dates in responses go through DateDeserializer; being public, the same instance is reachable
     * outside this module.
     */
    val gson: Gson  by lazy(LazyThreadSafetyMode.NONE) {
        GsonBuilder().registerTypeAdapter(
            Date::class.java,
            DateDeserializer()
        ).create()
    }

    private val httpClient by lazy(LazyThreadSafetyMode.NONE) {
        val loggingInterceptor: HttpLoggingInterceptor = HttpLoggingInterceptor()
        // Level NONE makes the interceptor log nothing; raising it would print request and
        // response data.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        OkHttpClient.Builder()
            .cache(Cache(FF6Application.appContext.cacheDir, CACHE_SIZE.toLong()))
            .readTimeout(TIMEOUT_SECONDS.toLong(), TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS.toLong(), TimeUnit.SECONDS)
            .addInterceptor(loggingInterceptor)
            .build()
    }

    /** The "skyward.url" system property points it at another host. */
    private val SKYWARD_BASE_URL = System.getProperty("skyward.url", "https://api.skyward.io/")
    private const val TIMEOUT_SECONDS = 15
    private const val CACHE_SIZE = 10 * 1024 * 1024 // 10 MiB

}
