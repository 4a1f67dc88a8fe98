/*
 * Shows one marketing offer, found by the id passed through newInstance, on a page with an image,
 * title, description, a coloured type tag and an optional button. initData looks the offer up in
 * OfferManager, keeps it in the offer field and fills the bound views. A tap on the button or the
 * image then reads that field to open the offer's link in a Custom Tab. If the id is missing or
 * unknown, the views stay unfilled and offer stays null, so taps do nothing.
 */
package com.renrinix.freeflight.feature.offer

import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.freeflight.GlideApp
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment
import com.renrinix.freeflight.feature.offer.model.Offer

class OfferPageFragment : AbsFragment() {

    companion object {

        private const val EXTRA_ID = "offer_id"

        /**
         * The id goes into the fragment arguments so the platform keeps it when it recreates the
         * fragment; initData reads it back under EXTRA_ID.
         */
        fun newInstance(id: String): OfferPageFragment {
            val fragment = OfferPageFragment()
            val arguments = Bundle()
            arguments.putString(EXTRA_ID, id)
            fragment.arguments = arguments
            return fragment
        }

    }

    @LayoutRes
    override fun getLayoutResId(): Int {
        return R.layout.fragment_marketing_offer
    }

    @BindView(R.id.offer_image)
    lateinit var imageView: ImageView

    @BindView(R.id.offer_title_text)
    lateinit var titleView: TextView

    @BindView(R.id.offer_subtitle_text)
    lateinit var subtitleView: TextView

    @BindView(R.id.offer_tag_text)
    lateinit var tagView: TextView

    @BindView(R.id.offer_button_open)
    lateinit var openOfferButton: Button

    @BindView(R.id.layout_offer_root)
    lateinit var rootView: ViewGroup

    /**
     * Set only once initData finds the offer; openOfferUrl reads its link, so while this is null
     * clicks are ignored.
     */
    private var offer: Offer? = null

    /**
     * Touches the lateinit views bound by ButterKnife, so it must run after binding. Each missing
     * step (no arguments, no id, unknown id) leaves the page empty without an error.
     */
    override fun initData() {
        val args = arguments
        if (args != null) {
            val offerId = args.getString(EXTRA_ID)
            if (offerId != null) {
                val currentOffer = OfferManager.getOfferById(offerId)
                if (currentOffer != null) {
                    offer = currentOffer
                    // The image comes from the local file OfferManager gives for this offer,
                    // turned into a file Uri for Glide.
                    GlideApp.with(this)
                            .load(Uri.fromFile(OfferManager.getOfferImageFile(currentOffer)))
                            .into(imageView)
                    titleView.text = currentOffer.title
                    subtitleView.text = currentOffer.description
                    tagView.setText(currentOffer.typeEnum.stringRes)
                    // A rounded background is tinted with the colour of the offer type. SRC_ATOP
                    // keeps the drawable's shape and alpha while replacing its colour, so the tag
                    // keeps its rounded corners; if the drawable can't be loaded, a plain
                    // rectangle of the same colour is used.
                    val drawable = ResourcesCompat.getDrawable(appContext.resources, R.drawable.background_rounded_corners, null)
                    val color = ContextCompat.getColor(appContext, currentOffer.typeEnum.colorRes)
                    if (drawable != null) {
                        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                        tagView.background = drawable
                    } else {
                        tagView.setBackgroundColor(color)
                    }

                    // An empty label hides the button. INVISIBLE rather than GONE keeps its space
                    // in the layout, so the rest of the page does not shift, and the image stays
                    // clickable either way.
                    if (currentOffer.buttonLabel.isNotEmpty()) {
                        openOfferButton.text = currentOffer.buttonLabel
                        openOfferButton.visibility = View.VISIBLE
                    } else {
                        openOfferButton.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    /**
     * Both the button and the image open the same link.
     */
    @OnClick(R.id.offer_button_open, R.id.offer_image)
    fun onClick() {
        openOfferUrl()
    }

    private fun openOfferUrl() {
        val context = context
        val link = offer?.link
        // context is null when the fragment is not attached, and link is null when no offer was
        // loaded; in either case nothing opens.
        if (context != null && link != null) {
            val builder = CustomTabsIntent.Builder()
            builder.setToolbarColor(ContextCompat.getColor(context, R.color.medium_gray))
            builder.setStartAnimations(context, R.anim.slide_in_right, R.anim.slide_out_left)
            // Entering slides the tab in from the right, and closing uses the platform slide
            // animations in the opposite direction.
            builder.setExitAnimations(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            val customTabsIntent = builder.build()
            customTabsIntent.launchUrl(context, Uri.parse(link))
        }
    }

}
