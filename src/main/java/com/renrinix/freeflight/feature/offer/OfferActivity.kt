/*
 * Shows an ordered list of offers as swipeable pages with a page indicator, and lets the user
 * share the current offer's link. initData first registers a preference listener that drops offers
 * marked as removed and closes the screen once none remain, then loads the offers from
 * OfferManager into the inner adapter. The adapter keeps its own mutable copy of the offers, which
 * the listener, the share button and the page callbacks all read by position. newIntent carries an
 * optional offer id that picks the first page shown.
 */
package com.renrinix.freeflight.feature.offer

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.view.ViewPagerIndicator
import com.renrinix.freeflight.feature.offer.adobe.AdobeOfferPageFragment
import com.renrinix.freeflight.feature.offer.model.Offer
import com.renrinix.freeflight.prefs.OfferPrefs
import kotlin.LazyThreadSafetyMode

class OfferActivity : AbsActivity() {

    // ----------- PROPERTIES ----------

    @BindView(R.id.viewpager_offers)
    lateinit var viewPager: ViewPager
    @BindView(R.id.viewpagerindicator_offers)
    lateinit var viewPagerIndicator: ViewPagerIndicator
    @BindView(R.id.button_share)
    lateinit var shareButton: ImageButton

    // Kept so the preference listener is not garbage collected while registered
    private var strongReferenceSharePrefListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    /**
     * Built on first use without synchronization; the preference listener, the page callbacks and
     * the share action all use this single adapter instance.
     */
    private val pagerAdapter by lazy(LazyThreadSafetyMode.NONE) { PagerAdapter(supportFragmentManager) }
    private val offerPrefs by lazy(LazyThreadSafetyMode.NONE) { OfferPrefs(this) }

    // ----------- LIFECYCLE ----------

    override fun getLayoutResId(): Int? = R.layout.activity_marketing_offers

    override fun initData() {
        strongReferenceSharePrefListener = object : SharedPreferences.OnSharedPreferenceChangeListener {
            override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
                // Every stored removed id is reapplied on each change, so ids already gone simply
                // match nothing in removeIf.
                if ("removed_offers" == key) {
                    offerPrefs.getRemovedOfferIds().forEach { pagerAdapter.removeOffer(it) }

                    // For example, with two offers whose ids are both marked removed, the count
                    // drops to 0 and the screen closes instead of showing an empty pager.
                    if (pagerAdapter.count == 0) {
                        finish()
                    }
                }
            }
        }.also { offerPrefs.registerListener(it) }

        // The listener is registered before the offers load, so it is already in place once the
        // adapter is filled.
        initOffers(intent.getStringExtra(EXTRA_OFFER_ID))
    }

    private fun initOffers(startingOfferId: String?) {
        val availableOffers = OfferManager.getOrderedOffers()
        pagerAdapter.setOffers(availableOffers)
        viewPager.adapter = pagerAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // The share button shows only when the offer at the scrolled position has a
                // non-empty link; the isInitialized checks skip views that are not bound yet.
                if (::shareButton.isInitialized) {
                    shareButton.visibility = if (pagerAdapter.getOffer(position).link.isNotEmpty()) View.VISIBLE else View.GONE
                }
                if (::viewPagerIndicator.isInitialized) {
                    viewPagerIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }
            }

            override fun onPageSelected(position: Int) {
                viewPagerIndicator.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                viewPagerIndicator.onPageScrollStateChanged(state)
            }
        })
        viewPagerIndicator.setPagerAdapter(pagerAdapter)

        if (startingOfferId != null) {
            // If no offer has the requested id, indexOfFirst gives -1.
            viewPager.currentItem = availableOffers.indexOfFirst { it.id == startingOfferId }
        }
    }


    // ----------- ACTION ----------

    @OnClick(R.id.button_back)
    fun backPressed() {
        finish()
    }

    @OnClick(R.id.button_share)
    fun shareOffer() {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        // Both extras read the page under viewPager.currentItem, so the shared subject and text
        // always come from the same offer.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, pagerAdapter.getOffer(viewPager.currentItem).title)
        shareIntent.putExtra(Intent.EXTRA_TEXT, pagerAdapter.getOffer(viewPager.currentItem).link)
        startActivity(Intent.createChooser(shareIntent, ""))
    }

    // ----------- INNER CLASSES ----------

    inner class PagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        private var offers: MutableList<Offer> = mutableListOf()

        fun setOffers(offers: List<Offer>) {
            // Copied so that removeOffer edits the adapter's own list, not the caller's.
            this.offers = offers.toMutableList()
            notifyDataSetChanged()
        }

        fun getOffer(position: Int): Offer {
            return offers[position]
        }

        fun removeOffer(offerId: String) {
            offers.removeIf { it.id == offerId }
            notifyDataSetChanged()
        }

        override fun getItem(position: Int): Fragment {
            val offer = offers[position]
            // The special id gets an AdobeOfferPageFragment created without an id; every other
            // offer gets a page built from its id.
            return when (offer.id) {
                "custom_adobe_offer_id" -> AdobeOfferPageFragment.newInstance()
                else -> OfferPageFragment.newInstance(offer.id)
            }
        }

        override fun getCount(): Int {
            return offers.size
        }

        override fun getItemPosition(`object`: Any): Int {
            // Reporting every page as gone makes the pager recreate its fragments after each
            // notifyDataSetChanged, so removed offers disappear.
            return POSITION_NONE
        }
    }

    // ----------- STATIC ----------

    companion object {

        /**
         * Used only to pass the starting offer id from newIntent to initData.
         */
        private const val EXTRA_OFFER_ID = "EXTRA_VERSION_ID"

        fun newIntent(context: Context, offerId: String?): Intent {
            return Intent(context, OfferActivity::class.java)
                    .apply {
                        putExtra(EXTRA_OFFER_ID, offerId)
                    }
        }
    }
}
