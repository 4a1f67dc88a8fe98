/*
 * One page of the product pager. newInstance packs a product ordinal, resource ids, a video id and
 * an optional link URL into the fragment arguments. initData unpacks them into fields, sets the
 * image and texts, and then reworks the note. When a link is present, the note is parsed as HTML
 * and the part between the underline tags becomes a clickable URL span.
 */
package com.renrinix.freeflight.feature.inapp

import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment
import com.renrinix.freeflight.util.InAppProduct

class InAppShopViewPagerFragment : AbsFragment() {

    @BindView(R.id.in_app_shop_viewpager_item_image)
    lateinit var imageView: ImageView

    @BindView(R.id.in_app_shop_viewpager_item_title)
    lateinit var titleView: TextView

    @BindView(R.id.in_app_shop_viewpager_item_desc)
    lateinit var contentView: TextView

    @BindView(R.id.in_app_shop_viewpager_item_note)
    lateinit var noteView: TextView

    /**
     * These fields are filled from the arguments in initData; the defaults stay only when the
     * fragment has no arguments.
     */
    private var product = InAppProduct.FOLLOW_ME
    private var imageId = 0
    private var videoId: String? = null
    private var titleId = 0
    private var contentId = 0
    private var noteId = 0
    private var linkUrl: String? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_inapp_shop
    }

    override fun initData() {
        arguments?.let {
            product = InAppProduct.values()[it.getInt(IN_APP_PRODUCT, InAppProduct.FOLLOW_ME.ordinal)]
            imageId = it.getInt(IMAGE)
            videoId = it.getString(VIDEO)
            titleId = it.getInt(TITLE)
            contentId = it.getInt(CONTENT)
            noteId = it.getInt(NOTE)
            linkUrl = it.getString(LINK)
        }
        // The order matters: setupNoteView reads back the note text that setupContent has just
        // set.
        setupContent()
        setupNoteView()
    }

    private fun setupContent() {
        imageView.setImageResource(imageId)
        titleView.setText(titleId)
        contentView.setText(contentId)
        noteView.setText(noteId)
    }

    private fun setupNoteView() {
        // With no link, the note stays exactly as setupContent left it.
        if (!TextUtils.isEmpty(linkUrl)) {
            val noteText = noteView.text.toString()
            // The tag positions below are found in the raw text, but the span is applied to this
            // rendered text, where the tags no longer appear.
            val spannable = SpannableString.valueOf(Html.fromHtml(noteText, Html.FROM_HTML_MODE_LEGACY))
            val startLinkTagIndex = noteText.indexOf(PRE_TAG)
            var endLinkTagIndex = noteText.indexOf(POST_TAG)
            // Both tags must be present, and only the first pair counts. For example, raw "Read
            // <u>terms</u>." gives start 5 and end 13, which shifts to 10, so the span covers
            // "terms" in the rendered "Read terms.".
            if (startLinkTagIndex >= 0 && endLinkTagIndex > 0) {
                // The opening tag is gone from the rendered text, so shift the end back by its length
                endLinkTagIndex -= PRE_TAG.length
                spannable.setSpan(URLSpan(linkUrl), startLinkTagIndex, endLinkTagIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The movement method is read before the text is replaced. It is switched to
                // LinkMovementMethod only when links are clickable and another method is set, so
                // that taps reach the URL span.
                val method = noteView.movementMethod
                noteView.text = spannable
                if (noteView.linksClickable && method !is LinkMovementMethod) {
                    noteView.movementMethod = LinkMovementMethod.getInstance()
                }
            } else {
                // When the tags are missing, the rendered HTML is still shown, but it has no link
                // span.
                noteView.text = spannable
            }
        }
    }

    companion object {
        private const val IN_APP_PRODUCT = "in_app_product"
        private const val IMAGE = "image"
        private const val VIDEO = "video"
        private const val TITLE = "title"
        private const val CONTENT = "content"
        private const val NOTE = "note"
        private const val PRE_TAG = "<u>"
        private const val LINK = "link"
        private const val POST_TAG = "</u>"

        /**
         * Every value goes into the arguments bundle, so it survives re-creation of the fragment;
         * the product is stored by its ordinal, and initData reads it back by indexing values().
         */
        fun newInstance(inAppProduct: InAppProduct, imageId: Int, videoId: String?, titleId: Int,
                        contentId: Int, noteId: Int, linkUrl: String?): InAppShopViewPagerFragment {
            val args = Bundle().apply {
                putInt(IN_APP_PRODUCT, inAppProduct.ordinal)
                putInt(IMAGE, imageId)
                putString(VIDEO, videoId)
                putInt(TITLE, titleId)
                putInt(CONTENT, contentId)
                putInt(NOTE, noteId)
                putString(LINK, linkUrl)
            }

            return InAppShopViewPagerFragment().apply {
                arguments = args
            }
        }
    }
}
