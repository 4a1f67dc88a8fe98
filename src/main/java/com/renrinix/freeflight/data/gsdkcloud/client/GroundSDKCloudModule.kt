/*
 * Builds the shared Retrofit client for the cloud API once, in the companion object, and exposes
 * it as gsdkCloudAPI. Each request goes through OkHttp with a 10 MB disk cache in the app cache
 * directory, 15-second read and write timeouts and an interceptor that adds the application key
 * header. The base URL is read when the client is built, so a later change to the system property
 * has no effect.
 */
package com.renrinix.freeflight.data.gsdkcloud.client

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.renrinix.drone.groundsdk.internal.GroundSdkConfig
import com.renrinix.freeflight.BuildConfig
import com.renrinix.freeflight.FF6Application
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

class GroundSDKCloudModule {
    companion object {
        /**
         * Created when the companion object is first initialised, so the HTTP client, cache and
         * base URL are fixed from then on.
         */
        val gsdkCloudAPI: GroundSDKCloudAPI = getRetrofit().create(GroundSDKCloudAPI::class.java)

        /**
         * The key is read from GroundSdkConfig on every request rather than once, so each request
         * carries the value current at that moment.
         */
        private fun gsdkInterceptor() = Interceptor { chain ->
            val request = chain.request().newBuilder()

            // We add x-api-key header
            request.addHeader(X_API_KEY, GroundSdkConfig.get(FF6Application.appContext).applicationKey)

            return@Interceptor chain.proceed(request.build())
        }

        // HTTP Client
        private fun getHttpClient(): OkHttpClient {
            val logging = HttpLoggingInterceptor()
            // With level NONE this interceptor passes requests through without writing anything.
            logging.level = HttpLoggingInterceptor.Level.NONE
            return OkHttpClient.Builder()
                .cache(Cache(FF6Application.appContext.cacheDir, CACHE_SIZE.toLong()))
                .readTimeout(TIMEOUT_SECONDS.toLong(), TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS.toLong(), TimeUnit.SECONDS)
                .addInterceptor(logging)
                .addInterceptor(gsdkInterceptor())
                .build()
        }

        private fun getGson(): Gson = GsonBuilder().create()
        private fun getGsonConverterFactory() = GsonConverterFactory.create(getGson())
        private fun getScalarsConverterFactory() = ScalarsConverterFactory.create()

        // Retrofit2
        private fun getRetrofit(): Retrofit {
            // Retrofit tries converter factories in the order they are added, so the scalars
            // factory claims Call<String> and returns the raw body text. Any other type falls
            // through to Gson.
            return Retrofit.Builder()
                    .client(getHttpClient())
                    .addConverterFactory(getScalarsConverterFactory())
                    .addConverterFactory(getGsonConverterFactory())
                    .baseUrl(BASE_URL)
                    .build()
        }

        private const val X_API_KEY = "x-api-key"
        /** BuildConfig's cloud host; the "gsdkcloud.url" system property points it at another one (read when the client is built, above). */
        private val BASE_URL get() = System.getProperty("gsdkcloud.url", BuildConfig.GSDK_ENV_URL) + "/apiv1/"
        /**
         * 10 * 1024 * 1024 = 10,485,760 bytes.
         */
        private const val CACHE_SIZE = 10 * 1024 * 1024 // in bytes => 10Mb
        private const val TIMEOUT_SECONDS = 15

    }
}
