/*
 * Puts the FPV video-mode variant list inside a horizontal scroll view for the AbsFpvItemListView
 * base, which inflates the layout named by getViewStubLayoutResId. initView finds the scroll view
 * and the list, gives both to the base, and links list selection to centerSelectedItem, so a newly
 * selected variant scrolls into view.
 */
package com.renrinix.freeflight.feature.fpv.settings.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.view.VideoModeVariantsListView

class FpvVideoModeVariantsGroupView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsFpvItemListView(context, attrs, defStyleAttr) {
    /**
     * Set only in initView; reading it earlier, through getFocusableView or
     * setVideoModeVariantListener, throws UninitializedPropertyAccessException.
     */
    lateinit var variantsView: FpvVideoModeVariantsListView

    override fun getViewStubLayoutResId(): Int = R.layout.view_fpv_video_mode_variants_list

    override fun getFocusableView(): View = variantsView

    override fun initView(context: Context, attrs: AttributeSet?) {
        val scrollView = inflatedView.findViewById<View>(R.id.fpv_video_mode_variants_scrollview)
        // The cast throws ClassCastException if the layout id points to a view that is not a
        // HorizontalScrollView.
        this.scrollView = scrollView as HorizontalScrollView

        variantsView = inflatedView.findViewById<View>(R.id.fpv_video_mode_variants_list) as FpvVideoModeVariantsListView
        containerView = variantsView

        variantsView.onItemSelectedListener = { centerSelectedItem() }
    }

    fun setVideoModeVariantListener(listener: VideoModeVariantsListView.VideoModeVariantListener) {
        variantsView.listener = listener
    }
}
