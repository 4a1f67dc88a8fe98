/*
 * Shows the shop screen for the two in-app products, showing or hiding each product's button from
 * InAppManager.isActivated and offering a restore action. It listens to InAppManager only between
 * onResume and onPause. Registering triggers an immediate refresh, so the screen reflects current
 * state whenever it is visible.
 */
package com.renrinix.freeflight.feature.inapp

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.freeflight.BuildConfig
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.util.ui.UIUtils
import com.renrinix.freeflight.prefs.InAppPrefs
import com.renrinix.freeflight.util.InAppProduct

/**
 * In-App Purchase shop user interface.
 */
class InAppShopActivity: AbsActivity(), InAppManager.InAppListener {

    @BindView(R.id.in_app_shop_root_view)
    lateinit var rootView: View

    @BindView(R.id.in_app_shop_item_follow_me_buy_btn)
    lateinit var followMeBuyView: View

    @BindView(R.id.in_app_shop_item_flight_plan_buy_btn)
    lateinit var flightPlanBuyView: View

    @BindView(R.id.in_app_shop_restore_purchases)
    lateinit var restorePuchasesView: Button

    //===============================================================
    //================= LIFE CYCLE
    //===============================================================

    override fun getLayoutResId() = R.layout.activity_inapp_shop

    override fun initData() {
        // Do nothing
    }

    override fun onResume() {
        super.onResume()
        InAppManager.setListener(this)
    }

    /**
     * The listener is cleared before the base pause, so updates stop reaching this screen once it
     * is no longer resumed.
     */
    override fun onPause() {
        InAppManager.removeListener()
        super.onPause()
    }

    //===============================================================
    //================= UI Events
    //===============================================================

    @OnClick(R.id.in_app_shop_btn_back)
    fun onBackClicked() = finish()

    @OnClick(R.id.in_app_shop_restore_purchases)
    fun restorePurchases() {
        // Fake builds skip billing and set both stored flags directly, then refresh as a real
        // purchase update would.
        if (BuildConfig.FAKE_IN_APP_PURCHASE) {
            val prefs = InAppPrefs(this)
            prefs.setFollowMePurchased(true)
            prefs.setFlightPlanPurchased(true)
            onPurchaseInformationChanged()
        } else if (FF6Application.isInternetAvailable()) {
            // The result is not awaited; the views update when the manager later calls
            // onPurchaseInformationChanged, which reaches this screen only while it is resumed.
            InAppManager.checkPurchases()
        } else {
            UIUtils.showConnectToInternetSnackbar(rootView)
        }
    }

    @OnClick(R.id.in_app_shop_item_follow_me_buy_btn)
    fun onFollowMeClicked() {
        startActivity(InAppShopProductActivity.newIntent(this, InAppProduct.FOLLOW_ME))
    }

    @OnClick(R.id.in_app_shop_item_flight_plan_buy_btn)
    fun onFlightPlanClicked() {
        startActivity(InAppShopProductActivity.newIntent(this, InAppProduct.FLIGHT_PLAN))
    }

    //===============================================================
    //================= UI
    //===============================================================


    private fun updateUI() {
        // Each product's view is visible only when isActivated returns true for that product.
        val followMePurchased = InAppManager.isActivated(InAppProduct.FOLLOW_ME)
        followMeBuyView.setVisibility(if (followMePurchased) View.VISIBLE else View.GONE)
        val flightPlanPurchased = InAppManager.isActivated(InAppProduct.FLIGHT_PLAN)
        flightPlanBuyView.setVisibility(if (flightPlanPurchased) View.VISIBLE else View.GONE)
        // Restore stays visible while at least one product is inactive: with follow me active and
        // flight plan inactive, true && false gives false, and negating it gives VISIBLE.
        restorePuchasesView.setVisibility(if (!(followMePurchased && flightPlanPurchased)) View.VISIBLE else View.GONE)
    }

    /**
     * Both callbacks redraw everything, since updateUI reads all state fresh from InAppManager.
     */
    override fun onRegistrationInformationChanged() {
        updateUI()
    }

    override fun onPurchaseInformationChanged() {
        updateUI()
    }

    // region Intent builder
    companion object {
        fun newIntent(context: Context) = Intent(context, InAppShopActivity::class.java)
    }
    // endregion
}
