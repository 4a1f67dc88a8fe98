/*
 * Builds one shared AcademyAPI through a chain of lazy values. The first use of academyAPI builds
 * the Retrofit object, which builds the OkHttp client, which reads FF6Application.appContext for
 * its cache directory. That application context must therefore be set before the first access.
 */
package com.renrinix.freeflight.academy.client

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.renrinix.freeflight.BuildConfig
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.util.deserializer.DateDeserializer
import com.renrinix.freeflight.authentication.client.ApcErrorInterceptor
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.Date
import java.util.concurrent.TimeUnit

object AcademyModule {
    /** BuildConfig's academy host; the "academy.url" system property points it at another one. */
    val ACADEMY_BASE_URL: String = System.getProperty("academy.url", BuildConfig.ACADEMY_ENV_URL)
    /**
     * Built by appending "/media/" to whichever base URL was chosen when the object loaded.
     */
    val ACADEMY_AVATAR_PATH = "$ACADEMY_BASE_URL/media/"

    private const val TIMEOUT_SECONDS = 15
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes of disk cache.
     */
    private const val CACHE_SIZE = 10 * 1024 * 1024

    val academyAPI: AcademyAPI by lazy {
        retrofit.create(AcademyAPI::class.java)
    }

    private val gson: Gson by lazy {
        GsonBuilder().registerTypeAdapter(Date::class.java, DateDeserializer()).create()
    }

    private val gsonConverterFactory: GsonConverterFactory by lazy {
        GsonConverterFactory.create(gson)
    }

    private val scalarsConverterFactory: ScalarsConverterFactory by lazy {
        ScalarsConverterFactory.create()
    }

    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .client(httpClient)
            .addConverterFactory(scalarsConverterFactory)
            .addConverterFactory(gsonConverterFactory)
            .baseUrl(ACADEMY_BASE_URL)
            .build()
    }

    private val httpClient: OkHttpClient by lazy {
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.NONE

        // Reads and writes time out after 15 seconds, and the interceptors see requests in the
        // order they are added and responses in reverse.
        OkHttpClient.Builder()
            .cache(Cache(FF6Application.appContext.cacheDir, CACHE_SIZE.toLong()))
            .readTimeout(TIMEOUT_SECONDS.toLong(), TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS.toLong(), TimeUnit.SECONDS)
            .addInterceptor(httpLoggingInterceptor)
            .addInterceptor(AuthenticationInterceptor())
            .addInterceptor(ApcErrorInterceptor())
            .build()
    }

}
