/*
 * Abstract base for camera-settings submenus whose items lie side by side over a cursor view.
 * Subclasses supply the items, an optional auto item and the cursor. setupItems makes touches on
 * the cursor click whichever item spans the touch position. Overrides must call super, or the
 * cursor gets no touch listener.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera

import android.annotation.SuppressLint
import android.content.Context
import android.support.annotation.CallSuper
import android.util.AttributeSet
import android.view.View
import com.renrinix.freeflight.piloting.menu.submenu.AbsPilotingMenuSubmenuConstraint
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.AbsPilotingMenuCameraSettingsItem

abstract class AbsPilotingMenuCameraSettingsWithSliderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : AbsPilotingMenuSubmenuConstraint(context, attrs, defStyle) {

    abstract val autoItem: AbsPilotingMenuCameraSettingsItem?
    abstract fun setAllItems(items: Set<AbsPilotingMenuCameraSettingsItem>)
    abstract val cursorView: View
    abstract val allItems: Set<AbsPilotingMenuCameraSettingsItem>

    @CallSuper
    open fun setupItems() {
        configureCursor(cursorView)
    }

    fun disableAllItems() {
        // autoItem is handled on its own and may be null. uncheckAll below leaves its checked
        // state untouched.
        autoItem?.disable()
        allItems.forEach(AbsPilotingMenuCameraSettingsItem::disable)
    }

    fun uncheckAll() {
        allItems.forEach { it.isChecked = false }
    }

    @Suppress("NestedBlockDepth")
    @SuppressLint("ClickableViewAccessibility")
    private fun configureCursor(cursorLayout: View) {
        // Every event is handled the same way: down, move and up. So dragging across the cursor
        // clicks each item passed over, through performClickIfEnable.
        cursorLayout.setOnTouchListener { _, event ->
            val cursorAbs = event.x
            allItems.forEach { iso ->
                val absolute = iso.left.toFloat()..iso.right.toFloat()
                // event.x is measured from the cursor view's left edge and tested against each
                // item's left..right, bounds included. For example, with items spanning 100..180
                // and 180..260, x=120 clicks only the first. x=180 clicks both.
                if (absolute.contains(cursorAbs)) {
                    iso.performClickIfEnable()
                }
            }
            // Consuming every event keeps the rest of the gesture coming to this listener.
            true
        }
    }
}
