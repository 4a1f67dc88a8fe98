/*
 * Applies the focus-to-click pattern to a white-balance ruler: once the base setup has built the
 * items, each one gets the bound title size, touch-mode focusability and a focus listener that
 * clicks it when the flag armed by setFocusRequest is up. Every listener clears the same single
 * flag first, so one request yields at most one click.
 */
package com.renrinix.freeflight.feature.fpv.settings.view

import android.content.Context
import android.util.AttributeSet
import butterknife.BindDimen
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.interfaces.Focusable
import com.renrinix.freeflight.commons.view.WhiteBalanceRulerView

class FpvWhiteBalanceRulerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : WhiteBalanceRulerView(context, attrs, defStyleAttr), Focusable {

    // Set on a focus request, so the next item gaining focus gets clicked
    private var isFocusedByUser: Boolean = false

    /**
     * Bound from the same dimension as the list view's textSize, so both controls use one title
     * size.
     */
    @JvmField
    @BindDimen(R.dimen.fpv_settings_ruler_text_size)
    var textSize: Float = 0f

    override fun setFocusRequest() {
        isFocusedByUser = true
    }

    override fun setupItems() {
        super.setupItems()
        itemAuto.apply {
            titleSize = textSize
            setFocusableInTouchMode(true)
            // Only itemAuto and itemPreset get the background selector; the ruler entries below
            // are left as the base setup made them.
            setBackgroundResource(R.drawable.fpv_settings_list_item_background_selector)
            setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus && isFocusedByUser) {
                    isFocusedByUser = false
                    itemAuto.performClick()
                }
            }
        }
        itemPreset.apply {
            titleSize = textSize
            setFocusableInTouchMode(true)
            setBackgroundResource(R.drawable.fpv_settings_list_item_background_selector)
            setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus && isFocusedByUser) {
                    isFocusedByUser = false
                    itemPreset.performClick()
                }
            }
        }

        allItems.forEach { item ->
            item.apply {
                titleSize = textSize
                setFocusableInTouchMode(true)
                setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus && isFocusedByUser) {
                        isFocusedByUser = false
                        item.performClick()
                    }
                }
            }
        }

        // The title size was set above, but these four entries show no title.
        item3000.hideTitle()
        item5000.hideTitle()
        item7000.hideTitle()
        item9000.hideTitle()
    }
}
