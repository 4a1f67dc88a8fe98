/*
 * Abstract ruler of camera-setting items in which touching a cursor view clicks the item under the
 * finger, chosen by horizontal position. Subclasses supply the items, the cursor and an optional
 * auto item. The touch handling is attached only when setupItems runs, so an override must call
 * super.
 */
package com.renrinix.freeflight.commons.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.AbsPilotingMenuCameraSettingsItem

abstract class AbsSettingsRulerView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    abstract val allItems: List<AbsPilotingMenuCameraSettingsItem>

    abstract val cursorView: View

    abstract val autoItem: AbsPilotingMenuCameraSettingsItem?

    open fun setupItems() {
        configureCursor(cursorView)
    }

    fun disableAllItems() {
        // autoItem is a separate, nullable property, so it is disabled on its own before the list.
        autoItem?.disable()
        allItems.forEach { it.disable() }
    }

    fun uncheckAll() {
        allItems.forEach { it.setChecked(false) }
    }

    private fun configureCursor(cursorLayout: View) {
        // Every touch event, whether down, move or up, is tested, and the bounds are inclusive. An
        // x exactly on an edge shared by two neighbours therefore clicks both. Returning true
        // consumes the event.
        cursorLayout.setOnTouchListener { _, event ->
            val x = event.x
            allItems.forEach {
                if (x >= it.left && x <= it.right) {
                    it.performClickIfEnable()
                }
            }
            true
        }
    }

}
