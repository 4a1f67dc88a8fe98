/*
 * Builds the one ApcAPI instance when the companion is first touched: an OkHttpClient with a disk
 * cache, timeouts and four interceptors, wrapped in Retrofit with scalar and Gson converters.
 * Building it reads FF6Application.appContext, so that must be set before apcAPI is first used.
 */
package com.renrinix.freeflight.authentication.client

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.renrinix.freeflight.BuildConfig
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.util.deserializer.DateDeserializer
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.Date
import java.util.concurrent.TimeUnit

class ApcModule {

    companion object {

        /** BuildConfig's account host; the "apc.url" system property points it at another one. */
        private val BASE_URL = System.getProperty("apc.url", BuildConfig.MYPARROT_ENV_URL) + "/V4/"
        private const val TIMEOUT_SECONDS = 15
        /**
         * 10 * 1024 * 1024 = 10,485,760 bytes of response cache.
         */
        private const val CACHE_SIZE = 10 * 1024 * 1024
        const val X_CALLER_ID = "FF6_Android"

        private fun getHttpClient() : OkHttpClient {
            val loggingInterceptor = HttpLoggingInterceptor()
            // Level NONE makes this interceptor pass traffic through without logging.
            loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE

            return OkHttpClient.Builder()
                .cache(Cache(FF6Application.appContext.cacheDir, CACHE_SIZE.toLong()))
                .readTimeout(TIMEOUT_SECONDS.toLong(), TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS.toLong(), TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(ApcInterceptor())
                .addInterceptor(AuthorizationApcInterceptor())
                .addInterceptor(ApcErrorInterceptor())
                .build()
        }

        private fun getGson () : Gson =
            GsonBuilder()
                .registerTypeAdapter(Date::class.java, DateDeserializer())
                .create()

        private fun getGsonConverterFactory() : GsonConverterFactory =
                GsonConverterFactory.create(getGson())

        private fun getScalarsConverterFactory() : ScalarsConverterFactory = ScalarsConverterFactory.create()

        private fun getRetrofit() : Retrofit =
            Retrofit.Builder()
                .client(getHttpClient())
                .addConverterFactory(getScalarsConverterFactory())
                .addConverterFactory(getGsonConverterFactory())
                .baseUrl(BASE_URL)
                .build()

        val apcAPI: ApcAPI = getRetrofit().create(ApcAPI::class.java)
    }
}
