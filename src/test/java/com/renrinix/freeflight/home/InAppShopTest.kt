package com.renrinix.freeflight.home

import com.renrinix.freeflight.TestRefs
import android.app.Activity
import android.content.Intent
import android.widget.Button
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.StandInStore
import com.renrinix.freeflight.R
import com.renrinix.freeflight.accounts.Servers
import com.renrinix.freeflight.feature.inapp.InAppManager
import com.renrinix.freeflight.feature.inapp.InAppShopActivity
import com.renrinix.freeflight.feature.inapp.InAppShopProductActivity
import com.renrinix.freeflight.feature.inapp.billing.BillingConstants
import com.renrinix.freeflight.prefs.InAppPrefs
import com.renrinix.freeflight.util.InAppProduct
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.internal.StandIn
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/** The in-app shop on the billing stand-in: products with their store price, buying ends unpaid, restore. */
@RunWith(RobolectricTestRunner::class)
class InAppShopTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every controller built by open(), in order, for tearDown to destroy.
     */
    private val opened = ArrayList<ActivityController<*>>()

    /** The shop keeps the last drone seen, which an earlier test may have left unlocking everything. */
    @Before
    fun setUp() {
        InAppManager.setDrone(StandIn.connectDrone("uid-shop", "drone", Drone.Model.ANAFI_4K), TestRefs())
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        StandInStore.clear()
        StandIn.reset()
    }

    /**
     * Builds the activity from the given intent, or from a plain one for its class. It keeps the
     * controller and idles the looper before returning the activity.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): T {
        val controller = Robolectric.buildActivity(cls, intent).setup()
        opened.add(controller)
        ShadowLooper.idleMainLooper()
        return controller.get()
    }

    private fun click(activity: Activity, id: Int) {
        Servers.click(activity.findViewById(id))
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun followMe_showsItsStorePrice_andBuyingEndsUnpaid() {
        // A follow-me product priced at 4.99 EUR is put in the store, and the manager reads it
        // before the shop opens.
        StandInStore.addSkuDetails(SkuDetails(
            """{"productId":"${BillingConstants.SKU_FOLLOW_ME}","type":"inapp","price":"4.99 EUR"}"""))
        InAppManager.checkPurchases()
        ShadowLooper.idleMainLooper()
        val shop = open(InAppShopActivity::class.java)
        click(shop, R.id.in_app_shop_item_follow_me)
        val intent = shadowOf(shop).nextStartedActivity
        // The follow-me item opens the product screen.
        assertEquals(InAppShopProductActivity::class.java.name, intent.component!!.className)

        val product = open(InAppShopProductActivity::class.java, intent)
        val buy = product.findViewById<Button>(R.id.in_app_shop_product_buy)
        // Purchases are checked again with the product screen open, after which its buy button
        // must carry the store price.
        InAppManager.checkPurchases()
        ShadowLooper.idleMainLooper()
        assertTrue(buy.text.toString(), buy.text.contains("4.99 EUR"))
        click(product, R.id.in_app_shop_product_buy)
        assertFalse(InAppPrefs(app).isFollowMePurchased())
        assertFalse(InAppManager.isActivated(InAppProduct.FOLLOW_ME))
    }

    @Test
    fun restore_aPurchaseWhoseSignatureFailsUnlocksNothing() {
        // A flight-plan purchase whose signature argument does not verify.
        StandInStore.addPurchase(Purchase(
            """{"productId":"${BillingConstants.SKU_FLIGHT_PLAN}","purchaseToken":"t1","purchaseState":1}""", "bad"))
        Servers.online()
        val shop = open(InAppShopActivity::class.java)
        // The restore runs with the servers online, and the purchase must still not count.
        click(shop, R.id.in_app_shop_restore_purchases)
        assertFalse(InAppPrefs(app).isFlightPlanPurchased())
        assertFalse(InAppManager.isActivated(InAppProduct.FLIGHT_PLAN))
    }
}
