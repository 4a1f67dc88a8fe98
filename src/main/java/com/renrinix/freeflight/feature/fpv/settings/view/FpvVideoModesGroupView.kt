/*
 * Puts the FPV video-mode list inside a horizontal scroll view managed by the AbsFpvItemListView
 * base. initView finds both views in the inflated layout, passes them to the base as scrollView
 * and containerView, and links list selection to centerSelectedItem.
 */
package com.renrinix.freeflight.feature.fpv.settings.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.view.VideoModesListView

class FpvVideoModesGroupView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsFpvItemListView(context, attrs, defStyleAttr) {
    /**
     * Assigned in initView; calling setVideoModeListener or getFocusableView before that throws.
     */
    lateinit var videoModesView: FpvVideoModesListView

    override fun getViewStubLayoutResId(): Int = R.layout.view_fpv_video_modes_list

    override fun getFocusableView(): View = videoModesView

    override fun initView(context: Context, attrs: AttributeSet?) {
        val scrollView = inflatedView.findViewById<View>(R.id.fpv_video_modes_scrollview)
        this.scrollView = scrollView as HorizontalScrollView

        videoModesView = inflatedView.findViewById<View>(R.id.fpv_video_modes_list) as FpvVideoModesListView
        // The base treats the list as the container whose selected child gets centered.
        containerView = videoModesView

        videoModesView.onItemSelectedListener = { centerSelectedItem() }
    }

    fun setVideoModeListener(listener: VideoModesListView.VideoModesListener) {
        videoModesView.listener = listener
    }
}
