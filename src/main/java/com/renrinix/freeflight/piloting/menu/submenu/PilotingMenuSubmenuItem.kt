/*
 * A checkable menu entry that inflates its own layout of an icon, a lock badge and a title, then
 * exposes simple setters that switch each part's visibility or text. Callers drive it directly:
 * titleName keeps the stored text and the title view in step, and data carries whatever payload
 * the caller attaches.
 */
package com.renrinix.freeflight.piloting.menu.submenu

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.view.CheckableConstraintLayout
import com.renrinix.freeflight.commons.view.UnitTextView

class PilotingMenuSubmenuItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CheckableConstraintLayout(context, attrs, defStyleAttr) {
    private var iconView: ImageView
    private var lockedView: ImageView
    var titleView: UnitTextView

    init {
        // Inflation has to come before the findViewById calls below, because the child views exist
        // only once the layout has been attached to this view.
        ConstraintLayout.inflate(context, R.layout.view_piloting_menu_submenu_item, this)

        setBackgroundResource(R.drawable.piloting_menu_submenu_item_background_selector)

        iconView = findViewById(R.id.piloting_menu_submenu_item_icon)
        lockedView = findViewById(R.id.piloting_menu_submenu_item_locked)
        titleView = findViewById(R.id.piloting_menu_submenu_item_title)
    }

    /**
     * Must be assigned before it is first read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var data: Any

    var titleName: String? = null
        set(value) {
            field = value
            titleView.text = value
        }

    fun setIcon(resId: Int) {
        iconView.setImageResource(resId)
    }


    /**
     * GONE rather than INVISIBLE, so the icon also gives up its space in the layout.
     */
    fun hideIcon() {
        iconView.visibility = View.GONE
    }

    fun showIcon() {
        iconView.visibility = View.VISIBLE
    }

    fun hideTitle() {
        titleView.visibility = View.GONE
    }

    fun showLock() {
        lockedView.visibility = View.VISIBLE
    }

    fun hideLock() {
        lockedView.visibility = View.GONE
    }

    fun hide() {
        visibility = View.GONE
    }

    fun show() {
        visibility = View.VISIBLE
    }
}
