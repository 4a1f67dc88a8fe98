/*
 * Restyles the shared photo-modes list for FPV settings and reports every selection to one
 * callback. Once inflation ends, onFinishInflate gives each item a fixed width, the settings text
 * size and touch-mode focus. A flag armed by setFocusRequest turns the next focus gain into one
 * click. The selection override then notifies onItemSelectedListener.
 */
package com.renrinix.freeflight.feature.fpv.settings.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.interfaces.Focusable
import com.renrinix.freeflight.commons.view.PhotoModesListView
import com.renrinix.freeflight.util.CameraMode

import kotlin.math.roundToInt

class FpvPhotoModesListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : PhotoModesListView(context, attrs), Focusable {

    /**
     * Empty by default; the owning group view sets it to centre the selected item in its scroller.
     */
    var onItemSelectedListener: () -> Unit = {}

    private var isFocusedByUser: Boolean = false

    override fun onFinishInflate() {
        super.onFinishInflate()

        val textSize = context.resources.getDimension(R.dimen.fpv_settings_text_size)
        allItems.forEach { item ->
            item.layoutParams = item.layoutParams.also {
                // Reassigning the params applies the width; for example, 120.6px rounds to 121.
                it.width =
                    item.resources.getDimension(R.dimen.fpv_recording_mode_item_width).roundToInt()
            }

            item.run {
                // getDimension returns pixels, so the PX unit avoids scaling the size again.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                isFocusableInTouchMode = true
                setBackgroundResource(R.drawable.fpv_settings_centered_list_item_background_selector)

                setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus && isFocusedByUser) {
                        isFocusedByUser = false
                        performClick()
                    }
                }
            }
        }
    }

    override fun setFocusRequest() {
        isFocusedByUser = true
    }

    override fun setSelectionInViewGroup(viewGroup: ViewGroup, mode: CameraMode.PhotoMode) {
        super.setSelectionInViewGroup(viewGroup, mode)
        // Runs only after super has applied the selection.
        onItemSelectedListener()
    }

}
