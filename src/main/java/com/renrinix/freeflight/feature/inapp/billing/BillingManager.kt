/*
 * Wraps a Play Billing client that sells two in-app products and reports owned purchases to one
 * optional listener. Each request goes through executeServiceRequest, which runs it at once when
 * connected, or opens a connection first and runs it once setup succeeds. Setup queries owned
 * purchases and product details; the cached details supply prices and must be present before a
 * purchase flow can launch. Purchase results, from the flow or from a query, reach
 * onPurchasesUpdated, which verifies, stores and acknowledges each one, then hands the stored list
 * to the listener. When BuildConfig.FAKE_IN_APP_PURCHASE is set, purchases use the test
 * identifier, skip signature checks and acknowledgement, and are consumed afterwards.
 */
package com.renrinix.freeflight.feature.inapp.billing

import android.app.Activity

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.BuildConfig
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.Logging.TAG_INAPP

import java.io.IOException

/**
 * Registered as the client's purchase-update listener and used as the acknowledgement callback, so
 * flow results and acknowledgement results both arrive on this instance.
 */
class BillingManager(private val listener: BillingUpdatesListener?) : PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

    /*** True if billing service is connected now.  */
    private var isServiceConnected: Boolean = false
    /*** Returns the current BillingClient response code.  */
    var billingClientResponseCode = -1
        /**
         * Stays -1 until the first setup callback, then holds that callback's code whether or not
         * setup succeeded.
         */
        private set
    /**
     * Verified purchases in PURCHASED state; rebuilt on each successful query and trimmed when a
     * consume succeeds.
     */
    private val purchases = mutableListOf<Purchase>()
    /**
     * Product details from the last successful details query; read by getPrice and
     * initiatePurchaseFlow.
     */
    private val skuDetailsList = mutableListOf<SkuDetails>()
    /*** A reference to BillingClient  */
    private val billingClient: BillingClient = BillingClient.newBuilder(FF6Application.appContext)
        .enablePendingPurchases()
        .setListener(this)
        .build()
    /*** True while a purchase flow is in progress.  */
    private var isProcessing: Boolean = false

    /**
     * Receives this manager's stored purchase list, not the raw list from the client, after each
     * OK update.
     */
    interface BillingUpdatesListener {
        fun onPurchasesUpdated(purchases: List<Purchase>)
    }

    /*** Start a setup and establish a connection with the Google Play.  */
    fun startServiceConnection() {
        // Runs only after an OK setup; a failed setup leaves both caches empty until another
        // request reconnects.
        startServiceConnection(Runnable {
            queryPurchases()
            queryInAppDetails()
        })
    }

    /*** Query in-app purchases and hand the result to onPurchasesUpdated.  */
    fun queryPurchases() {

        executeServiceRequest(Runnable {
            // Synchronous query; the result is passed on even with an error code, and
            // onQueryPurchasesFinished then stops on it.
            val purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
            if (purchasesResult.responseCode != BillingClient.BillingResponseCode.OK) {
                ULog.w(TAG_INAPP, "queryPurchases() got an error response code: " + purchasesResult.responseCode)
            }
            onQueryPurchasesFinished(purchasesResult)
        })
    }

    /*** Query the in-app purchase history and log the result.  */
    fun queryPurchasesHistory() {

        executeServiceRequest(Runnable {
            // History is only logged, counted as 0 entries when the list is null; nothing is
            // stored.
            billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP) { billingResult, list ->
                ULog.d(TAG_INAPP, "queryPurchasesHistory() " + billingResult.responseCode + " - " + billingResult.debugMessage + " - " + (list?.size ?: 0))
            }
        })
    }

    private fun consumePurchase(sku: String) {
        ULog.d(TAG_INAPP, "Start consuming purchase with id : $sku")

        executeServiceRequest(Runnable {
            // Looks the purchase up in the stored list, so a sku that handlePurchase did not add
            // is skipped without a log.
            val purchase = purchases.firstOrNull { it.sku == sku }
            if (purchase != null) {
                val params = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken).build()
                // Removal happens only on an OK consume result, so a failed consume leaves the
                // purchase in the stored list.
                billingClient.consumeAsync(params) { billingResult, _ ->
                    ULog.d(TAG_INAPP, "Purchase $sku consumed with result : ${billingResult.responseCode} - ${billingResult.debugMessage}")
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        purchases.remove(purchase)
                    }
                }
            }
        })
    }

    /*** Query the in-app SKU details from Google Play.  */
    private fun queryInAppDetails() {
        executeServiceRequest(Runnable {
            val params = SkuDetailsParams.newBuilder()
                .setSkusList(if (BuildConfig.FAKE_IN_APP_PURCHASE) BillingConstants.IN_APP_SKUS_DEBUG else BillingConstants.IN_APP_SKUS)
                .setType(BillingClient.SkuType.INAPP).build()
            billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
                try {
                    // An IllegalStateException while handling the result is logged instead of
                    // escaping the client callback.
                    onQuerySkuDetailsFinished(billingResult, skuDetailsList)
                } catch (ise: IllegalStateException) {
                    ULog.w(TAG_INAPP, "queryInAppDetails() failed", ise)
                }
            }
        })
    }

    /**
     * Returns an empty string until product details are loaded, or when the product was not among
     * the returned details.
     */
    fun getFlightPlanPrice(): String = getPrice(BillingConstants.SKU_FLIGHT_PLAN)

    fun getFollowMePrice(): String = getPrice(BillingConstants.SKU_FOLLOW_ME)

    fun purchaseFlightPlan(activity: Activity) {
        // With fake purchases both products buy the same test identifier.
        purchase(if (BuildConfig.FAKE_IN_APP_PURCHASE) BillingConstants.SKU_DEBUG else BillingConstants.SKU_FLIGHT_PLAN, activity)
    }

    fun purchaseFollowMe(activity: Activity) {
        purchase(if (BuildConfig.FAKE_IN_APP_PURCHASE) BillingConstants.SKU_DEBUG else BillingConstants.SKU_FOLLOW_ME, activity)
    }

    /*** Start a setup and establish a connection with the Google Play.  */
    private fun startServiceConnection(executeOnSuccess: Runnable?) {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Only an OK setup marks the service connected and runs the pending request; other
                // codes just record the response code.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    isServiceConnected = true
                    executeOnSuccess?.run()
                }
                billingClientResponseCode = billingResult.responseCode
            }

            override fun onBillingServiceDisconnected() {
                // After a disconnect the next executeServiceRequest reconnects before running its
                // request.
                isServiceConnected = false
            }
        })
    }

    /**
     * For example, before queryInAppDetails has completed, getPrice(SKU_FLIGHT_PLAN) finds no
     * details and returns "".
     */
    private fun getPrice(sku: String): String = skuDetailsList.firstOrNull { it.sku == sku }?.price ?: ""

    private fun purchase(sku: String, activity: Activity) {
        // A second purchase is ignored while one is pending; the flag is cleared only at the end
        // of onPurchasesUpdated.
        if (!isProcessing) {
            isProcessing = true
            initiatePurchaseFlow(sku, activity)
        }
    }

    /*** Start an in-app purchase.  */
    private fun initiatePurchaseFlow(skuId: String, activity: Activity) {

        executeServiceRequest(Runnable {
            ULog.d(TAG_INAPP, "Launching in-app purchase flow.")
            // Nothing launches when the sku has no cached details; the launch result is only
            // logged, and the purchase outcome arrives later in onPurchasesUpdated.
            skuDetailsList.firstOrNull { it.sku == skuId }?.let { skuDetail ->
                val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetail).build()
                val billingResult = billingClient.launchBillingFlow(activity, flowParams)
                ULog.d(TAG_INAPP, "In-app purchase flow result : ${billingResult.responseCode} - ${billingResult.debugMessage}")
            }
        })
    }

    /*** Handle a result from querying of purchases and report an updated list to the listener  */
    private fun onQueryPurchasesFinished(result: Purchase.PurchasesResult) {
        // Quit on a bad result code
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            ULog.w(TAG_INAPP, "Response code (" + result.responseCode + ") was bad - quitting")
            return
        }

        ULog.d(TAG_INAPP, "Query inventory was successful.")

        // Update the UI and purchases inventory with new list of purchases
        purchases.clear()
        // The stored list was just cleared, so afterwards it holds only the returned purchases
        // that pass handlePurchase; this path also resets isProcessing.
        onPurchasesUpdated(result.billingResult, result.purchasesList)
    }

    /*** Called when the query for SKU details is complete.   */
    private fun onQuerySkuDetailsFinished(billingResult: BillingResult, detailsList: List<SkuDetails>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            ULog.d(TAG_INAPP, "Query sku details was successful.")
            // Replaces rather than merges, so a null list on an OK result empties the cache and
            // every price becomes an empty string.
            skuDetailsList.clear()
            skuDetailsList.addAll(detailsList ?: listOf())
        } else {
            ULog.w(TAG_INAPP, "Response code (" + billingResult.responseCode + " - " + billingResult.debugMessage + ") was bad - quitting")
        }
    }

    /**
     * Handles the purchase
     * Verifies that the purchase was signed correctly for this developer's public key.
     */
    private fun handlePurchase(purchase: Purchase) {

        // The signature check is skipped with fake purchases.
        if (!BuildConfig.FAKE_IN_APP_PURCHASE && !verifyValidSignature(purchase.originalJson, purchase.signature)) {
            ULog.i(TAG_INAPP, "Got a purchase: $purchase; but signature is bad. Skipping...")
            return
        }

        // Pending or other states are neither stored nor acknowledged.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            ULog.d(TAG_INAPP, "Got a verified purchase: $purchase")

            purchases.add(purchase)
            // The acknowledgement result arrives in onAcknowledgePurchaseResponse; the purchase
            // stays stored whether or not acknowledgement succeeds.
            if (!BuildConfig.FAKE_IN_APP_PURCHASE && !purchase.isAcknowledged) {
                // Acknowledge the purchase if it hasn't already been acknowledged.
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken).build()
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, this)
            }
        }
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     */
    private fun verifyValidSignature(signedData: String, signature: String): Boolean {
        return try {
            // Any IOException during verification yields false, so handlePurchase drops the
            // purchase.
            Security.verifyPurchase(inAppKey, signedData, signature)
        } catch (e: IOException) {
            ULog.e(TAG_INAPP, "Got an exception trying to validate a purchase: $e")
            false
        }

    }

    /*** Check if service is connected and if not - reconnect  */
    private fun executeServiceRequest(runnable: Runnable) {
        // For example, queryPurchases while disconnected runs only once setup reports OK; if setup
        // fails, the request is dropped.
        if (isServiceConnected) {
            runnable.run()
        } else {
            startServiceConnection(runnable)
        }
    }

    /**
     * Called by the client after a purchase flow and by onQueryPurchasesFinished after a query.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        when (billingResult.responseCode) {

            BillingClient.BillingResponseCode.OK -> {
                purchases?.forEach { handlePurchase(it) }
                // The listener receives the accumulated stored list rather than the list passed
                // in.
                listener?.onPurchasesUpdated(this.purchases)

                // Consume the debug purchase if present
                purchases?.apply {
                    // Consuming the test item makes it purchasable again.
                    if (any { it.sku == BillingConstants.SKU_DEBUG }) {
                        consumePurchase(BillingConstants.SKU_DEBUG)
                    }
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                ULog.i(TAG_INAPP, "onPurchasesUpdated() - user cancelled the purchase flow - skipping")
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                // An already-owned item triggers a fresh query, which rebuilds the stored list and
                // reaches the listener through this method again.
                queryPurchases()
            }
            else -> ULog.w(TAG_INAPP, "onPurchasesUpdated() got unknown responseCode: ${billingResult.responseCode} - ${billingResult.debugMessage}")
        }
        // Reset for every response code so a new purchase can start.
        isProcessing = false
    }

    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            ULog.d(TAG_INAPP, "Purchase successfully acknowledged.")
        } else {
            ULog.w(TAG_INAPP, "Acknowledge purchase failed with result " + billingResult.responseCode + " - " + billingResult.debugMessage)
        }
    }

    /**
     * Holds the key that verifyValidSignature passes to signature verification.
     */
    companion object {
        private val BEGIN_KEY = "BEGIN_KEY_PLACEHOLDER"
        private val END_KEY = "END_KEY_PLACEHOLDER"

        // The key is stored as reversed begin and end parts around a middle part
        val inAppKey: String get() = BEGIN_KEY.reversed() + middleKey + END_KEY.reversed()

        /**
         * A getter, so the string is produced on each access of inAppKey.
         */
        private val middleKey: String get() {
            return "MIDDLE_KEY_PLACEHOLDER"
        }
    }
}
