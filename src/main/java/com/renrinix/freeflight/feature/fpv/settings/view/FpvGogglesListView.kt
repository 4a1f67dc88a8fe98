/*
 * Horizontal list of checkable items, one per entry of GogglesRepository.gogglesList, built when
 * the view finishes inflating from XML. A click, or a requested focus on an item, checks that item
 * alone, runs onItemSelectedListener and then reports the goggles to listener. setFpvGoggles
 * applies a selection from outside without calling listener. Items are styled after they are
 * built, since updateView walks allItems.
 */
package com.renrinix.freeflight.feature.fpv.settings.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout

import androidx.core.view.children

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.interfaces.Focusable
import com.renrinix.freeflight.feature.fpv.goggles.FpvGoggles
import com.renrinix.freeflight.feature.fpv.goggles.GogglesRepository
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuItem

import kotlin.math.roundToInt

class FpvGogglesListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), Focusable {

    init {
        layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)
        orientation = HORIZONTAL
    }

    var allItems: MutableList<PilotingMenuSubmenuItem> = mutableListOf()
    var onItemSelectedListener: () -> Unit = { }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // populateView must run first, because updateView only touches items already in allItems;
        // reversing the order would leave them unstyled.
        populateView()
        updateView()
    }

    private fun updateView() {
        val textSize = context.resources.getDimension(R.dimen.fpv_settings_text_size)
        for (item in allItems) {
            val params = item.layoutParams
            // Replaces the WRAP_CONTENT width set in populateView with a fixed width rounded to
            // whole pixels, keeping the weight of 1. The params are assigned back so the change
            // takes effect.
            params.width = item.resources.getDimension(R.dimen.fpv_goggles_item_width).roundToInt()
            item.layoutParams = params
            item.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            item.isFocusableInTouchMode = true
            item.setBackgroundResource(R.drawable.fpv_settings_centered_list_item_background_selector)

            item.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus && isFocusedByUser) {
                    isFocusedByUser = false
                    item.performClick()
                }
            }
        }
    }

    internal var isFocusedByUser = false
    override fun setFocusRequest() {
        isFocusedByUser = true
    }

    fun setFpvGoggles(goggles: FpvGoggles) {
        setSelectionInViewGroup(this, goggles)
    }

    private fun populateView() {
        allItems = mutableListOf()

        // Items follow the repository's order; an empty list gives a view with no children.
        for (goggles in GogglesRepository.gogglesList) {
            val item = PilotingMenuSubmenuItem(rootView.context).apply {
                layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT, 1f)
                data = goggles
                titleName = goggles.shortName
                hideIcon()
                hideLock()

                setOnClickListener {
                    setSelectionInViewGroup(this@FpvGogglesListView, goggles)
                    listener?.onGogglesSelected(goggles)
                }
            }
            allItems.add(item)
            addView(item)
        }
    }

    internal fun setSelectionInViewGroup(viewGroup: ViewGroup, goggles: FpvGoggles) {
        // Only PilotingMenuSubmenuItem children count, and one is checked when its data equals the
        // goggles. With items A, B and C and goggles B, only B ends up checked. With no match, all
        // are unchecked and onItemSelectedListener still runs.
        viewGroup.children
                .filter { it is PilotingMenuSubmenuItem }
                .map { it as PilotingMenuSubmenuItem }
                .forEach { it.setChecked(it.data == goggles) }
        onItemSelectedListener()
    }

    var listener: FpvGogglesListener? = null

    interface FpvGogglesListener {
        fun onGogglesSelected(fpvGoggles: FpvGoggles)
    }
}
