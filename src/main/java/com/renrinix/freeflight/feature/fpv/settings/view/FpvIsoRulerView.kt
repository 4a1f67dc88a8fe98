/*
 * Adapts the shared ISO ruler for the FPV settings screen: after the base class builds its items,
 * each item gets the bound text size and focus in touch mode, and the auto item also gets a
 * selector background. setFocusRequest arms a single flag shared by all items, and the next item
 * to gain focus consumes it and clicks itself.
 */
package com.renrinix.freeflight.feature.fpv.settings.view

import android.content.Context
import android.util.AttributeSet

import butterknife.BindDimen

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.interfaces.Focusable
import com.renrinix.freeflight.commons.view.IsoRulerView

class FpvIsoRulerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : IsoRulerView(context, attrs, defStyleAttr), Focusable {

    /**
     * ButterKnife fills this after binding; until then it is 0f, so items set up earlier get a
     * title size of 0.
     */
    @JvmField
    @BindDimen(R.dimen.fpv_settings_ruler_text_size)
    var textSize = 0f

    private var isFocusedByUser: Boolean = false

    override fun setupItems() {
        super.setupItems()

        itemAuto.apply {
            titleSize = textSize
            isFocusableInTouchMode = true
            setBackgroundResource(R.drawable.fpv_settings_list_item_background_selector)

            setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus && isFocusedByUser) {
                    isFocusedByUser = false
                    performClick()
                }
            }
        }

        allItems.forEach {
            it.apply {
                titleSize = textSize
                isFocusableInTouchMode = true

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
}
