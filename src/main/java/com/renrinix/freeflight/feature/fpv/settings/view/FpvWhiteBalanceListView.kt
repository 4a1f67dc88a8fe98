/*
 * Restyles the items of a white-balance list with a bound text size, padding and a background
 * selector, and turns focus into selection: setFocusRequest arms a one-shot flag, and the next
 * item to gain focus clicks itself.
 */
package com.renrinix.freeflight.feature.fpv.settings.view

import android.content.Context
import android.util.AttributeSet
import butterknife.BindDimen
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.interfaces.Focusable
import com.renrinix.freeflight.commons.view.WhiteBalanceListView
import kotlin.math.roundToInt

class FpvWhiteBalanceListView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : WhiteBalanceListView(context, attrs, defStyleAttr), Focusable {

    // Set on a focus request, so the next item gaining focus gets clicked
    private var isFocusedByUser: Boolean = false

    /**
     * Filled by ButterKnife from a dimension resource; until then it is 0f.
     */
    @JvmField
    @BindDimen(R.dimen.fpv_settings_list_items_padding)
    var itemPadding: Float = 0f

    @JvmField
    @BindDimen(R.dimen.fpv_settings_ruler_text_size)
    var textSize: Float = 0f

    override fun setFocusRequest() {
        isFocusedByUser = true
    }

    override fun setupItems() {
        super.setupItems()
        allItems.forEach { item ->
            item.titleSize = textSize
            item.setFocusableInTouchMode(true)
            // Rounded to whole pixels, e.g. 12.6f becomes 13 on all four sides.
            itemPadding.roundToInt().let { item.setPadding(it, it, it, it) }
            item.setBackgroundResource(R.drawable.fpv_settings_list_item_background_selector)

            item.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus && isFocusedByUser) {
                    // Cleared before the click so only the first focus gain after a request
                    // clicks; later focus moves do not.
                    isFocusedByUser = false
                    item.performClick()
                }
            }
        }
    }
}
