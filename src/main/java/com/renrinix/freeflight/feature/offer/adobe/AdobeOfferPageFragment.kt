/*
 * Adobe offer tile page. initData scales its image to the screen width, the hide button records
 * the offer's fixed id in OfferPrefs, and the discover button opens AdobeOfferDetailsActivity.
 */
package com.renrinix.freeflight.feature.offer.adobe

import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.LayoutRes
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment
import com.renrinix.freeflight.prefs.OfferPrefs

class AdobeOfferPageFragment : AbsFragment() {

    companion object {
        fun newInstance(): AdobeOfferPageFragment {
            return AdobeOfferPageFragment()
        }
    }

    @LayoutRes
    override fun getLayoutResId(): Int {
        return R.layout.fragment_adobe_offer
    }

    @BindView(R.id.offer_image)
    lateinit var imageView: ImageView

    @BindView(R.id.layout_offer_root)
    lateinit var rootView: ViewGroup

    override fun initData() {
        val drawable = imageView.drawable
        if (drawable != null) {
            // Scale the image so that it fills the screen width
            imageView.scaleType = ImageView.ScaleType.MATRIX
            val matrix = imageView.imageMatrix
            // Screen width over the image's own width gives one factor for both axes, so the
            // aspect ratio is kept. For example, a 1080 px screen and a 540 px image give 2.0, and
            // the resulting height may overflow or fall short of the view.
            val scaleFactor = resources.displayMetrics.widthPixels.toFloat() / drawable.intrinsicWidth

            // postScale scales about the origin, so the image stays anchored at the top-left
            // corner.
            matrix.postScale(scaleFactor, scaleFactor)
            imageView.imageMatrix = matrix
        }
    }

    @OnClick(R.id.offer_button_hide)
    fun onHideClicked() {
        val prefs = OfferPrefs(appContext)
        prefs.addRemovedOfferId(AdobeOffer.ADOBE_OFFER_ID)
    }

    @OnClick(R.id.offer_button_discover)
    fun onDiscoverClicked() {
        activity?.let { startActivity(AdobeOfferDetailsActivity.newIntent(it)) }
    }

}
