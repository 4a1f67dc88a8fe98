/*
 * Restyles the shared video-mode variant list for FPV settings. Each item gets a fixed width, a
 * text size from resources, a selector background and the ability to take focus in touch mode.
 * Focus turns into a click only after setFocusRequest. Every selection update then calls
 * onItemSelectedListener, which the group view uses to re-center the list.
 */
package com.renrinix.freeflight.feature.fpv.settings.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.interfaces.Focusable
import com.renrinix.freeflight.commons.view.VideoModeVariantsListView
import com.renrinix.freeflight.util.CameraMode
import kotlin.math.roundToInt

class FpvVideoModeVariantsListView(context: Context, attrs: AttributeSet? = null) : VideoModeVariantsListView(context, attrs), Focusable {

    /**
     * Defaults to a no-op, so selection updates are harmless before a group view sets it.
     */
    var onItemSelectedListener: () -> Unit = {}

    private var isFocusedByUser: Boolean = false

    override fun onFinishInflate() {
        super.onFinishInflate()

        val textSize = context.resources.getDimension(R.dimen.fpv_settings_text_size)
        for (item in allItems) {
            val layoutParams = item.layoutParams
            // Rounds the pixel dimension to the nearest whole pixel, for example 90.6 becomes 91.
            layoutParams.width = item.resources.getDimension(R.dimen.fpv_recording_mode_item_width).roundToInt()
            item.setLayoutParams(layoutParams)

            // getDimension already returns pixels, so the size is given in PX; SP would scale it a
            // second time.
            item.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

            item.setFocusableInTouchMode(true)
            item.setBackgroundResource(R.drawable.fpv_settings_centered_list_item_background_selector)

            item.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus && isFocusedByUser) {
                    // Reset first so only this one focus gain counts as a user choice.
                    isFocusedByUser = false
                    item.performClick()
                }
            }
        }
    }

    override fun setFocusRequest() {
        isFocusedByUser = true
    }

    override fun setSelectionInViewGroup(viewGroup: ViewGroup, variant: CameraMode.VideoModeVariant?) {
        // The base applies the selection first, so the listener sees the updated selected item
        // when it centers it; variant may be null.
        super.setSelectionInViewGroup(viewGroup, variant)

        onItemSelectedListener()
    }
}
