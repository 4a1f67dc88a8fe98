/*
 * Shows the shop screen for one in-app product, picked by an enum ordinal carried in the launching
 * intent. initData resolves that product, fills the header views and builds a pager adapter from
 * the matching product model. It also hands the adapter to the dot indicator, and every pager
 * event is relayed to that indicator. While resumed, the activity is the InAppManager listener:
 * purchase or registration updates decide whether the buy button is hidden or shows the current
 * price, and a tap on that button starts the purchase through InAppManager.
 */
package com.renrinix.freeflight.feature.inapp

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.view.ViewPagerIndicator
import com.renrinix.freeflight.feature.inapp.model.FlightPlanProduct
import com.renrinix.freeflight.feature.inapp.model.FollowMeProduct
import com.renrinix.freeflight.prefs.InAppPrefs
import com.renrinix.freeflight.util.InAppProduct

class InAppShopProductActivity : AbsActivity(), ViewPager.OnPageChangeListener,
        InAppManager.InAppListener {

    @BindView(R.id.in_app_shop_product_image)
    lateinit var imageView: ImageView

    @BindView(R.id.in_app_shop_product_viewpager)
    lateinit var viewPager: ViewPager

    @BindView(R.id.in_app_shop_product_viewpager_indicator)
    lateinit var viewPagerIndicator: ViewPagerIndicator

    @BindView(R.id.in_app_shop_product_title)
    lateinit var titleView: TextView

    @BindView(R.id.in_app_shop_product_desc)
    lateinit var descView: TextView

    @BindView(R.id.in_app_shop_product_buy)
    lateinit var buyButton: Button

    /**
     * Built in initData from the product model and shared by the pager and the indicator, so both
     * report the same page count.
     */
    private lateinit var pagerAdapter: InAppPagerAdapter
    /**
     * Assigned only in initData, and read by onBuyClicked and onPurchaseInformationChanged;
     * reading it before initData throws UninitializedPropertyAccessException.
     */
    lateinit var product: InAppProduct
    /**
     * Created on first use, which is the first purchase-information callback.
     */
    private val inAppPrefs by lazy {
        InAppPrefs(this)
    }

    override fun getLayoutResId(): Int? {
        return R.layout.activity_product_inapp_shop
    }

    override fun initData() {
        val intent = intent
        product = if (intent != null) {
            // The extra is the ordinal written by newIntent; when it is absent the default ordinal
            // resolves to FOLLOW_ME, while a FLIGHT_PLAN ordinal maps back to FLIGHT_PLAN through
            // values().
            val extra = intent.getIntExtra(EXTRA_PRODUCT, InAppProduct.FOLLOW_ME.ordinal)
            InAppProduct.values()[extra] ?: InAppProduct.FOLLOW_ME
        } else {
            InAppProduct.FOLLOW_ME
        }

        // The when is exhaustive over both products: each branch sets title, description and big
        // image, then wraps a fresh product model in the adapter.
        pagerAdapter = when (product) {
            InAppProduct.FLIGHT_PLAN -> {
                setupView(R.string.in_app_shop_flight_plan_title,
                        R.string.in_app_shop_flight_plan_description,
                        R.drawable.ic_flight_plan_big)
                val product = FlightPlanProduct()
                InAppPagerAdapter(product, supportFragmentManager)
            }
            InAppProduct.FOLLOW_ME -> {
                setupView(R.string.in_app_shop_follow_me_title,
                        R.string.in_app_shop_follow_me_description,
                        R.drawable.ic_follow_me_big)
                val product = FollowMeProduct()
                InAppPagerAdapter(product, supportFragmentManager)
            }
        }

        // This activity is the page listener, and it forwards each scroll, state and selection
        // event to the indicator so its dots follow swipes.
        viewPager.addOnPageChangeListener(this)
        viewPager.adapter = pagerAdapter
        viewPagerIndicator.setPagerAdapter(pagerAdapter)
    }

    private fun setupView(title: Int, description: Int, image: Int) {
        titleView.setText(title)
        descView.setText(description)
        imageView.setImageResource(image)
    }

    @OnClick(R.id.widget_titlebar_back)
    fun onBackClicked() {
        finish()
    }

    @OnClick(R.id.in_app_shop_product_buy)
    fun onBuyClicked() {
        // No result is returned here; changes in purchase state come back through the
        // InAppListener callbacks registered in onResume.
        InAppManager.purchase(product, this)
    }

    override fun onResume() {
        super.onResume()
        // Paired with removeListener in onPause, so this screen is the listener only between those
        // two calls.
        InAppManager.setListener(this)
    }

    override fun onPause() {
        InAppManager.removeListener()
        super.onPause()
    }

    // ViewPager.OnPageChangeListener

    override fun onPageScrollStateChanged(state: Int) {
        viewPagerIndicator.onPageScrollStateChanged(state)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        viewPagerIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        viewPagerIndicator.onPageSelected(position)
    }

    // InAppManager.InAppListener

    override fun onRegistrationInformationChanged() {
        // A registration change is handled exactly like a purchase change: the button state is
        // recomputed.
        onPurchaseInformationChanged()
    }

    override fun onPurchaseInformationChanged() {
        val isPurchased = when (product) {
            InAppProduct.FLIGHT_PLAN -> inAppPrefs.isFlightPlanPurchased()
            InAppProduct.FOLLOW_ME -> inAppPrefs.isFollowMePurchased()
        }
        // The price is only fetched for an unpurchased product; an empty price leaves the button
        // text as it was, while a non-empty price such as "2.99" is formatted into
        // in_app_shop_buy.
        if (!isPurchased) {
            val price = InAppManager.getPrice(product)
            if (price.isNotEmpty()) {
                buyButton.text = getString(R.string.in_app_shop_buy, price)
            }
        }
        buyButton.visibility = if (isPurchased) View.GONE else View.VISIBLE
    }

    companion object {
        private const val EXTRA_PRODUCT = "extra_product"

        fun newIntent(context: Context, product: InAppProduct): Intent {
            val intent = Intent(context, InAppShopProductActivity::class.java)
            // Only the ordinal travels in the intent, and initData turns it back into the enum by
            // indexing values().
            intent.putExtra(EXTRA_PRODUCT, product.ordinal)
            return intent
        }
    }
}
