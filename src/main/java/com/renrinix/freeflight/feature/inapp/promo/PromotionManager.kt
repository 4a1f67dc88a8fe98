/*
 * Asks a remote registration server over HTTPS whether a promotion applies to an in-app product
 * for the connected drone, either as a periodic check or by submitting a promo code. start()
 * stores a listener and triggers a check if the last one for the drone's serial is older than two
 * hours. Each check or code submission runs as an AsyncTask on the in-app executor. Both task
 * types go through makeRegistrationRequest, which builds the query URL, reads the JSON reply and
 * maps it to an integer code. That code reaches the single listener field on the main thread, so
 * stop() silences callbacks from tasks still running.
 */
package com.renrinix.freeflight.feature.inapp.promo

import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.support.annotation.WorkerThread
import android.text.TextUtils
import android.util.JsonReader
import android.util.MalformedJsonException
import com.renrinix.drone.groundsdk.device.peripheral.SystemInfo
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.authentication.AuthenticationManager
import com.renrinix.freeflight.feature.inapp.InAppManager
import com.renrinix.freeflight.prefs.InAppPrefs
import com.renrinix.freeflight.util.InAppProduct
import com.renrinix.freeflight.util.concurrent.ExecutorStore
import com.renrinix.freeflight.util.network.InternetConnectionChecker
import java.io.IOException
import java.io.InputStreamReader
import java.net.URL
import java.util.Locale
import java.util.concurrent.ExecutorService
import javax.net.ssl.HttpsURLConnection
import kotlin.LazyThreadSafetyMode.NONE

object PromotionManager {

    /**
     * Internal so the nested task classes can pass it to the connectivity check.
     */
    internal val appContext by lazy(NONE) { FF6Application.getAppContext() }

    private val authenticationManager by lazy(NONE) { AuthenticationManager.getInstance() }

    private val inAppPrefs by lazy(NONE) { InAppPrefs(appContext) }

    /**
     * Read at post-execute time rather than captured by each task, so whichever listener is set
     * when a task finishes receives its result, or none after stop().
     */
    private var listener: PromotionUpdatesListener? = null

    /**
     * Replaces any previous listener, then runs the throttled check immediately.
     */
    fun start(updatesListener: PromotionUpdatesListener?) {
        listener = updatesListener

        performRegistrationsCheckIfNecessary()
    }

    fun stop() {
        listener = null
    }

    /**
     * Does nothing without a connected drone exposing a serial number.
     */
    fun performRegistrationsCheckIfNecessary() {
        val serialNumber = InAppManager.currentDrone?.getPeripheral(SystemInfo::class.java)?.serialNumber

        if (serialNumber != null) {
            val currentTime = System.currentTimeMillis()
            val lastCheckTime = inAppPrefs.getLastCheckTimeForDrone(serialNumber)

            // With CHECK_DELAY_MILLIS at 7,200,000, a check last stored 7,000,000 ms ago is
            // skipped, while one stored 7,300,000 ms ago starts new checks.
            if (currentTime - lastCheckTime > CHECK_DELAY_MILLIS) {
                performRegistrationCheckOnNotPurchasedProducts()
            }
        }
    }

    /**
     * Starts one independent CheckRegistrationTask per unpurchased product, and only for an
     * authenticated user.
     */
    fun performRegistrationCheckOnNotPurchasedProducts() {
        if (authenticationManager.isAuthenticated()) {
            for (product in InAppProduct.values().filter { !InAppManager.isPurchased(it) }) {
                performRegistrationCheckForProduct(product)
            }
        }
    }

    fun performRegistrationCheckForProduct(product: InAppProduct) {
        CheckRegistrationTask(product).executeOnExecutor(executor)
    }

    fun performPromoCodeForProduct(product: InAppProduct, promoCode: String) {
        StartPromotionTask(product, promoCode).executeOnExecutor(executor)
    }

    /**
     * Fetched from ExecutorStore on every access instead of being held here.
     */
    private val executor: ExecutorService
        get() = ExecutorStore.getInAppExecutor()

    /**
     * Builds the registration query from drone, device, locale and account data and performs a
     * blocking GET. It returns PROMOTION_ACTIVATED or TRIAL_CHECK_FAILED from the parsed reply,
     * and 0 when an IOException occurs anywhere in the exchange.
     */
    @WorkerThread
    private fun makeRegistrationRequest(product: InAppProduct, promoCode: String? = null, checkOnly: Boolean = false): Int {
        val groundSdk = InAppManager.currentDrone
        // With no drone or serial, an empty serial is sent; both task types reject that case
        // before calling here.
        val serial = groundSdk?.getPeripheral(SystemInfo::class.java)?.serialNumber ?: ""
        val locale = Locale.getDefault()

        val uriBuilder = Uri.Builder()
            .scheme(REGISTRATION_SERVER_SCHEME)
            .authority(REGISTRATION_SERVER_AUTHORITY)
            .path(REGISTRATION_SERVER_PATH)
            .appendQueryParameter(REGISTRATION_SERIAL_KEY, serial)
            .appendQueryParameter(REGISTRATION_CPU_ID_KEY, serial)
            .appendQueryParameter(REGISTRATION_APP_VERSION_KEY, "1.0.3")
            .appendQueryParameter(REGISTRATION_OS_KEY, REGISTRATION_OS_VALUE)
            .appendQueryParameter(REGISTRATION_OS_VERSION_KEY, Build.VERSION.RELEASE)
            .appendQueryParameter(REGISTRATION_HARDWARE_KEY, "${Build.MANUFACTURER} ${Build.MODEL}")
            .appendQueryParameter(REGISTRATION_FEATURE_KEY, getFeatureValue(product))
            .appendQueryParameter(REGISTRATION_SECURITY_KEY, getSecurityValue(product))
            .appendQueryParameter(REGISTRATION_BOUGHT_KEY, if (InAppManager.isPurchased(product)) REGISTRATION_TRUE_VALUE else REGISTRATION_FALSE_VALUE)
            .appendQueryParameter(REGISTRATION_ACADEMY_LOGIN_KEY, authenticationManager.getPublicName())
            .appendQueryParameter(REGISTRATION_LANGUAGE_KEY, "${locale.language}-${locale.country}")
            .appendQueryParameter(REGISTRATION_REGION_KEY, locale.country)

        // The model id is sent as at least four lowercase hex digits, so an id of 2305 becomes
        // "0901".
        InAppManager.currentDrone?.getModel()?.run {
            val droneId = String.format("%04x", id())
            uriBuilder.appendQueryParameter(REGISTRATION_PRODUCT_KEY, droneId)
        }

        promoCode?.run {
            uriBuilder.appendQueryParameter(REGISTRATION_PROMOTION_CODE_KEY, this)
        }

        // Only check-only requests carry this flag; promo-code submissions omit it.
        if (checkOnly) {
            uriBuilder.appendQueryParameter(REGISTRATION_CHECK_ONLY_KEY, "1")
        }

        val builtUri = uriBuilder.build()

        var urlConnection: HttpsURLConnection? = null
        var reader: JsonReader? = null
        var result = 0

        try {
            val serverUrl = URL(builtUri.toString())
            urlConnection = serverUrl.openConnection() as HttpsURLConnection
            urlConnection.connectTimeout = REQUEST_TIMEOUT_MILLIS
            urlConnection.readTimeout = REQUEST_TIMEOUT_MILLIS
            // Reading inputStream performs the request, so connection failures and HTTP error
            // statuses surface here as IOException.
            reader = JsonReader(InputStreamReader(urlConnection.inputStream))

            // The check time is stored only once the response stream has opened, so failed
            // connections leave the old timestamp and the next throttled check retries.
            if (checkOnly) {
                inAppPrefs.setLastCheckTimeForDrone(serial, System.currentTimeMillis())
            }
            result = this.checkRegistrationForDrone(reader)
        } catch (e: IOException) {
            // Keep result as NO_CONNECTION
        } finally {

            try {
                reader?.close()
            } catch (ignored: IOException) {
            }

            // Runs on every path so the connection is released even when parsing throws.
            urlConnection?.disconnect()
        }
        return result
    }

    /**
     * Expects a top-level object and ignores every key except "promotions". If that key is absent,
     * the result is TRIAL_CHECK_FAILED.
     */
    @WorkerThread
    private fun checkRegistrationForDrone(reader: JsonReader): Int {
        var promotionIsActivated = false

        try {
            reader.beginObject()

            while (reader.hasNext()) {
                val name = reader.nextName()
                // If the key appears more than once, the last occurrence decides the result.
                if (TextUtils.equals(name, REQUEST_PROMOTIONS)) {
                    promotionIsActivated = checkPromotion(reader)
                } else {
                    reader.skipValue()
                }
            }
            reader.endObject()
        } catch (ignored: MalformedJsonException) {
            // A malformed response counts as a failed check
            promotionIsActivated = false
        }

        // Any IOException other than MalformedJsonException propagates to makeRegistrationRequest,
        // which turns it into 0.
        return if (promotionIsActivated) PROMOTION_ACTIVATED else TRIAL_CHECK_FAILED
    }

    /**
     * Reads the nested promotions object and returns the last "discount_code_valid" boolean, or
     * false when that key is missing.
     */
    @WorkerThread
    private fun checkPromotion(reader: JsonReader): Boolean {
        var promotionActivated = false
        reader.beginObject()

        while (reader.hasNext()) {
            val name = reader.nextName()
            if (TextUtils.equals(name, REQUEST_ACTIVATED_KEY)) {
                promotionActivated = reader.nextBoolean()
            } else {
                reader.skipValue()
            }
        }
        reader.endObject()

        return promotionActivated
    }

    /**
     * Exhaustive over InAppProduct, so adding a product forces a new branch here and in
     * getSecurityValue.
     */
    private fun getFeatureValue(product: InAppProduct): String {
        return when (product) {
            InAppProduct.FOLLOW_ME -> FEATURE_FOLLOW_ME_VALUE
            InAppProduct.FLIGHT_PLAN -> FEATURE_FLIGHT_PLAN_VALUE
        }
    }

    private fun getSecurityValue(product: InAppProduct): String {
        return when (product) {
            InAppProduct.FOLLOW_ME -> SECURITY_FOLLOW_ME_VALUE
            InAppProduct.FLIGHT_PLAN -> SECURITY_FLIGHT_PLAN_VALUE
        }
    }

    /**
     * The two callbacks receive codes from different constant groups, and those groups reuse the
     * values -1, 0 and 1. A receiver must therefore interpret each code by which callback
     * delivered it.
     */
    interface PromotionUpdatesListener {
        fun onPromotionInformationChanged(product: InAppProduct, result: Int)

        fun onPromotionStartEnded(product: InAppProduct, result: Int)
    }

    /**
     * Submits a promo code and reports a start result through onPromotionStartEnded.
     */
    private class StartPromotionTask internal constructor(private val product: InAppProduct, private val promoCode: String) : AsyncTask<Void, Void, Int>() {

        private val internetConnectionChecker = InternetConnectionChecker(null)

        override fun doInBackground(vararg args: Void): Int? {
            var result = 0

            // A missing drone or an empty code fails at once, without a network call.
            if (InAppManager.currentDrone == null || TextUtils.isEmpty(promoCode)) {
                return PROMOTION_START_FAILED
            }

            val serialNumber = InAppManager.currentDrone?.getPeripheral(SystemInfo::class.java)?.serialNumber

            // A null serial is treated as empty and fails the start.
            if (TextUtils.isEmpty(serialNumber ?: "")) {
                result = PROMOTION_START_FAILED
            } else if (internetConnectionChecker.check(appContext)) {
                result = makeRegistrationRequest(product, promoCode)

                // Translates request codes into start codes. For example, 10 becomes
                // PROMOTION_STARTED, 0 stays 0, and TRIAL_CHECK_FAILED (1) becomes
                // PROMOTION_START_FAILED.
                result = when (result) {
                    PROMOTION_ACTIVATED -> PROMOTION_STARTED
                    PROMOTION_NOT_STARTED_NO_CONNECTION -> PROMOTION_NOT_STARTED_NO_CONNECTION
                    else -> PROMOTION_START_FAILED
                }
            }

            return result
        }

        /**
         * AsyncTask delivers this on the main thread, so the listener is called there.
         */
        override fun onPostExecute(result: Int) {
            super.onPostExecute(result)
            listener?.onPromotionStartEnded(product, result)
        }
    }

    /**
     * Performs a check-only request and reports the raw request code through
     * onPromotionInformationChanged.
     */
    internal class CheckRegistrationTask(private val product: InAppProduct) : AsyncTask<Void, Void, Int>() {

        private val internetConnectionChecker by lazy { InternetConnectionChecker(null) }
        /**
         * Resolved lazily on first use inside doInBackground, so it reflects the drone connected
         * when the task runs, not when it was created.
         */
        private val serial by lazy { InAppManager.currentDrone?.getPeripheral(SystemInfo::class.java)?.serialNumber ?: "" }

        override fun doInBackground(vararg args: Void): Int? {
            // Possible results are DRONE_UNKNOWN without a serial, 0 when offline or when the
            // request fails, or the parsed code 10 or 1.
            return if (TextUtils.isEmpty(serial)) {
                DRONE_UNKNOWN
            } else if (internetConnectionChecker.check(appContext)) {
                makeRegistrationRequest(product, checkOnly = true)
            } else {
                REGISTRATION_CHECK_FAILED_NO_CONNECTION // Can't know anything
            }
        }

        override fun onPostExecute(result: Int) {
            super.onPostExecute(result)
            listener?.onPromotionInformationChanged(product, result)
        }
    }

    /**
     * Check result codes, delivered to onPromotionInformationChanged.
     */
    const val REGISTRATION_CHECK_FAILED_NO_CONNECTION = 0
    const val DRONE_UNKNOWN = -1
    const val TRIAL_CHECK_FAILED = 1
    const val PROMOTION_ACTIVATED = 10

    /**
     * Start result codes, delivered to onPromotionStartEnded. PROMOTION_STARTED shares its value
     * with DRONE_UNKNOWN.
     */
    const val PROMOTION_STARTED = -1
    const val PROMOTION_NOT_STARTED_NO_CONNECTION = 0
    const val PROMOTION_START_FAILED = 1

    /**
     * Two hours: 1000 × 3600 × 2 = 7,200,000 ms between automatic checks per drone.
     */
    private const val CHECK_DELAY_MILLIS = 1000 * 3600 * 2
    /**
     * Applied to both connect and read, so one request can take up to about ten seconds before
     * failing.
     */
    private const val REQUEST_TIMEOUT_MILLIS = 5000

    private const val REGISTRATION_SERVER_SCHEME = "https"
    private const val REGISTRATION_SERVER_AUTHORITY = "inapptrial.example"
    private const val REGISTRATION_SERVER_PATH = "index.php"

    private const val REGISTRATION_SERIAL_KEY = "serial"
    private const val REGISTRATION_APP_VERSION_KEY = "app_version"
    private const val REGISTRATION_OS_KEY = "os"
    private const val REGISTRATION_OS_VERSION_KEY = "os_version"
    private const val REGISTRATION_HARDWARE_KEY = "hardware"
    private const val REGISTRATION_PRODUCT_KEY = "product"
    private const val REGISTRATION_FEATURE_KEY = "feature"
    private const val REGISTRATION_SECURITY_KEY = "security"
    private const val REGISTRATION_BOUGHT_KEY = "bought"
    private const val REGISTRATION_CPU_ID_KEY = "p7_id"
    private const val REGISTRATION_PROMOTION_CODE_KEY = "discount_code"
    private const val REGISTRATION_CHECK_ONLY_KEY = "check_only"
    private const val REGISTRATION_ACADEMY_LOGIN_KEY = "academy_login"
    private const val REGISTRATION_LANGUAGE_KEY = "language"
    private const val REGISTRATION_REGION_KEY = "region"

    private const val REGISTRATION_OS_VALUE = "Android"
    private const val FEATURE_FOLLOW_ME_VALUE = "followme"
    private const val SECURITY_FOLLOW_ME_VALUE = "SECURITY_VALUE_PLACEHOLDER"
    private const val FEATURE_FLIGHT_PLAN_VALUE = "flightplan"
    private const val SECURITY_FLIGHT_PLAN_VALUE = "SECURITY_VALUE_PLACEHOLDER"

    /**
     * Encodes the purchase state sent with the "bought" parameter.
     */
    private const val REGISTRATION_TRUE_VALUE = "1"
    private const val REGISTRATION_FALSE_VALUE = "0"

    /**
     * JSON keys read from the reply: the promotions object and its boolean validity flag.
     */
    private const val REQUEST_PROMOTIONS = "promotions"
    private const val REQUEST_ACTIVATED_KEY = "discount_code_valid"
}
