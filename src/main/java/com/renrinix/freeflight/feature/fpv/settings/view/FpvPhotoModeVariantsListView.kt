/*
 * Restyles the shared photo-mode variants list for FPV settings and reports every selection to one
 * callback. Once inflation ends, onFinishInflate sizes and styles each item. setFocusRequest arms
 * a single-use flag so that the next item to gain focus clicks itself. The selection override then
 * notifies onItemSelectedListener.
 */
package com.renrinix.freeflight.feature.fpv.settings.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.interfaces.Focusable
import com.renrinix.freeflight.commons.view.PhotoModeVariantsListView
import com.renrinix.freeflight.util.CameraMode

import kotlin.math.roundToInt

class FpvPhotoModeVariantsListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : PhotoModeVariantsListView(context, attrs), Focusable {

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
                it.width =
                    item.resources.getDimension(R.dimen.fpv_recording_mode_item_width).roundToInt()
            }

            item.run {
                // getDimension already returns pixels, so the PX unit keeps the size from being
                // scaled twice.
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

    override fun setSelectionInViewGroup(
        viewGroup: ViewGroup,
        variant: CameraMode.PhotoModeVariant?
    ) {
        super.setSelectionInViewGroup(viewGroup, variant)
        // Runs after every selection, including a null variant.
        onItemSelectedListener()
    }
}
