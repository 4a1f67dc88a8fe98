/*
 * Adapts the shared shutter-speed ruler for the FPV settings screen so an item can be chosen by
 * moving focus onto it, not only by touching it. setupItems gives the auto item and every item in
 * allItems the bound text size and lets them take focus in touch mode. Each item's focus listener
 * clicks that item only when setFocusRequest has set the shared one-shot flag. A focus change
 * without that call only highlights the item.
 */
package com.renrinix.freeflight.feature.fpv.settings.view

import android.content.Context
import android.util.AttributeSet
import butterknife.BindDimen
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.interfaces.Focusable
import com.renrinix.freeflight.commons.view.ShutterSpeedRulerView

class FpvShutterSpeedRulerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ShutterSpeedRulerView(context, attrs, defStyleAttr), Focusable {

    /**
     * ButterKnife fills this from the dimension resource when the view is bound; if setupItems
     * runs before binding, items get a size of 0.
     */
    @BindDimen(R.dimen.fpv_settings_ruler_text_size)
    @JvmField
    var textSize: Float = 0.toFloat()

    /**
     * One flag shared by all items, so whichever item gains focus first after setFocusRequest uses
     * it up.
     */
    private var isFocusedByUser: Boolean = false


    override fun setupItems() {
        super.setupItems()

        val itemAuto = itemAuto
        itemAuto.titleSize = textSize
        // Without focus in touch mode the item could not receive focus, and the listener below
        // would never fire.
        itemAuto.setFocusableInTouchMode(true)
        itemAuto.setBackgroundResource(R.drawable.fpv_settings_list_item_background_selector)

        itemAuto.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus && isFocusedByUser) {
                // Cleared before clicking, so any focus change caused by the click handler is not
                // turned into another click.
                isFocusedByUser = false
                itemAuto.performClick()
            }
        }

        for (item in allItems) {
            item.titleSize = textSize
            item.setFocusableInTouchMode(true)

            item.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus && isFocusedByUser) {
                    isFocusedByUser = false
                    item.performClick()
                }
            }
        }
    }

    override fun setFocusRequest() {
        isFocusedByUser = true
    }
}
