/*
 * Keeps one app-wide view of which in-app products are usable, combining drone and build unlock
 * rules with purchase flags stored in InAppPrefs. Purchases reported by BillingManager are written
 * to those prefs and then announced to at most one InAppListener. Drone and network changes can
 * restart a dropped billing connection. start must run first; screens then register a listener,
 * read isActivated or getPrice, and start purchases or restores.
 */
package com.renrinix.freeflight.feature.inapp

import android.app.Activity
import com.android.billingclient.api.Purchase
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.freeflight.BuildConfig
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.commons.extensions.gsdk.device.hasThermalSupport
import com.renrinix.freeflight.commons.extensions.gsdk.device.isMk3Model
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getSystemInfo
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isSpecialBoard
import com.renrinix.freeflight.commons.interfaces.DroneSupport
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.feature.inapp.billing.BillingManager
import com.renrinix.freeflight.prefs.InAppPrefs
import com.renrinix.freeflight.util.InAppProduct
import com.renrinix.freeflight.util.network.NetworkStatusListener

object InAppManager: DroneSupport, NetworkStatusListener, BillingManager.BillingUpdatesListener {

    /**
     * Compared exactly with the connected drone's reported serial number in areInAppUnlocked; a
     * null serial never matches.
     */
    private var whitelistedDrones: List<String> = listOf(
            "PF728025DA0A127107",
            "PF728025DA0A127212",
            "PF728025DA0A127264",
            "PF728025DA0A127269",
            "PF728025DA0A127284",
            "PF728025DA0A127288",
            "PF728025DA0A127295",
            "PF728025DA0A127305",
            "PF728025DA0A126322",
            "PF728025DA0A127116",
            "PF728025DA0A127293",
            "PF728025DA0A127319",
            "PF728025DA0A127072",
            "PF728025DA0A127239",
            "PF728025DA0A127262",
            "PF728025DA0A127265",
            "PF728025DA0A126696",
            "PF728025DA0A127266",
            "PF728025DA0A127285",
            "PF728025DA0A127287",
            "PF728025DA0A126297",
            "PF728025DA0A126325",
            "PF728025DA0A127113",
            "PF728025DA0A127301",
            "PF728025DA0A127324",
            "PF728025DA0A127329",
            "PF728025DA0A127338",
            "PF728025DA0A127344",
            "PF728025DA0A127106",
            "PF728025DA0A127110",
            "PF728025DA0A127130",
            "PF728025DA0A127300",
            "PF728025DA0A126766",
            "PF728025DA0A127181",
            "PF728025DA0A127282",
            "PF728025DA0A127289",
            "PF728025DA0A123300",
            "PF728025DA0A126327",
            "PF728025DA0A127097",
            "PF728025DA0A127104",
            "PI040416BA8H070009"
    )

    /**
     * Only one listener is held; setting another replaces it and the old one is not told.
     */
    private var listener: InAppListener? = null

    /**
     * Stays null until setDrone receives a drone, and after that only ever changes to another
     * non-null drone.
     */
    private var currentDrone: Drone? = null

    /**
     * Built on first use with no locking, and this object is handed in as the updates listener, so
     * first access is assumed to happen on one thread.
     */
    private val billingManager: BillingManager by lazy(LazyThreadSafetyMode.NONE) { BillingManager(this) }
    internal val context by lazy { FF6Application.getAppContext() }
    private val inAppPrefs by lazy { InAppPrefs(context) }

    /**
     * Initializes InAppManager: starts the billing connection and listens to network changes.
     */
    fun start() {
        billingManager.startServiceConnection()
        FF6Application.registerNetworkListener(this)
    }

    /**
     * Set a listener to listen for in-app change on these items.
     * You can set as much as one listener.
     * When a new listener is registered, the onRegistrationInformationChanged method is called to indicate
     * initial feature availability.
     *
     * Use @see removeListener in order to remove the current listener
     */
    fun setListener(listener: InAppListener) {
        // Registering the same listener again does nothing, so it is not notified twice; a
        // different one is notified at once so it can draw the initial state.
        if (this.listener != listener) {
            this.listener = listener
            listener.onRegistrationInformationChanged()
        }
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        // Inside takeIf, currentDrone still names the stored property because the local is not yet
        // declared; the result is non-null only for a drone whose uid differs, so null or the same
        // drone changes nothing.
        val currentDrone = drone?.takeIf { currentDrone?.uid != it.uid }
        currentDrone?.let {
            this.currentDrone = drone
            onCurrentDroneChanged()
        }
    }

    /**
     * Removes the current listener
     */
    fun removeListener() {
        listener = null
    }

    /**
     * In-app features are unlocked on China builds, on special boards, MK3 and thermal drones,
     * and on whitelisted serial numbers.
     */
    fun areInAppUnlocked(): Boolean = BuildConfig.IS_CHINA
            || currentDrone.isSpecialBoard()
            || currentDrone.isMk3Model
            || currentDrone.hasThermalSupport()
            || whitelistedDrones.contains(currentDrone?.getSystemInfo()?.serialNumber)

    /**
     * Return activation status of the given product
     */
    fun isActivated(product: InAppProduct): Boolean {
        // An unlock rule wins over purchase state, so a product reads as activated on an unlocked
        // drone even when its stored flag is false.
        return areInAppUnlocked() || isPurchased(product)
    }

    private fun isPurchased(product: InAppProduct) = when(product) {
        InAppProduct.FOLLOW_ME -> inAppPrefs.isFollowMePurchased()
        InAppProduct.FLIGHT_PLAN -> inAppPrefs.isFlightPlanPurchased()
    }

    fun getPrice(product: InAppProduct) = when(product) {
        InAppProduct.FOLLOW_ME -> billingManager.getFollowMePrice()
        InAppProduct.FLIGHT_PLAN -> billingManager.getFlightPlanPrice()
    }

    fun purchase(product: InAppProduct, activity: Activity) {
        when(product) {
            InAppProduct.FOLLOW_ME -> billingManager.purchaseFollowMe(activity)
            InAppProduct.FLIGHT_PLAN -> billingManager.purchaseFlightPlan(activity)
        }
    }

    /**
     * Query the purchases owned by the user.
     */
    fun checkPurchases() {
        // Nothing is returned here; stored flags change only when onPurchasesUpdated runs.
        billingManager.queryPurchases()
    }

    private fun onCurrentDroneChanged() {
        // Reuses the network path with firstTime false, so switching drones retries a disconnected
        // billing connection when internet is available.
        onNetworkChanged(FF6Application.isInternetAvailable(), false)
    }


    // region Billing manager stuffs

    override fun onPurchasesUpdated(purchases: List<Purchase>) {
        // Only the SKU of each purchase matters, so order and duplicates in the list have no
        // effect on the result.
        val skus = purchases.map(Purchase::getSku)
        if (BuildConfig.FAKE_IN_APP_PURCHASE) {
            // With fake purchases the test SKU unlocks both products, and each flag is OR-ed with
            // its stored value, so a later list never clears a fake purchase.
            inAppPrefs.setFollowMePurchased(skus.contains("android.test.purchased") || inAppPrefs.isFollowMePurchased())
            inAppPrefs.setFlightPlanPurchased(skus.contains("android.test.purchased") || inAppPrefs.isFlightPlanPurchased())
        } else {
            // Real mode overwrites both flags from the list, so an empty list sets both to false.
            inAppPrefs.setFollowMePurchased(skus.contains("com.renrinix.freeflight6.followme"))
            inAppPrefs.setFlightPlanPurchased(skus.contains("com.renrinix.freeflight6.flightplan"))
        }
        listener?.onPurchaseInformationChanged()
    }

    /**
     * Nothing happens on the first call, without internet, or while the response code is anything
     * other than -1.
     */
    override fun onNetworkChanged(isInternetAvailable: Boolean, firstTime: Boolean) {
        billingManager
                .takeIf { !firstTime && isInternetAvailable }
                // -1: billing service disconnected
                ?.takeIf { it.billingClientResponseCode == -1 }
                ?.startServiceConnection()
    }

    // endregion

    /**
     * Interface to implement to be informed about purchase status changes
     */
    interface InAppListener {

        /**
         * Indicate In-App purchase status has changed.
         */
        fun onPurchaseInformationChanged()

        /**
         * Indicate the registration status has changed.
         */
        fun onRegistrationInformationChanged()
    }
}
