/*
 * Provides a checkable row with an icon and a title that inflates its own layout into itself when
 * inflation finishes, then binds those two children. Once bound, assigning titleName updates the
 * title text, and small helpers show or hide the icon, the title or the whole row.
 */
package com.renrinix.freeflight.piloting.menu.submenu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.view.CheckableConstraintLayout
import com.renrinix.freeflight.commons.view.UnitTextView

class PilotingMenuSubmenuBehaviourControlItem : CheckableConstraintLayout {

    lateinit var data: Any

    @BindView(R.id.piloting_menu_submenu_behaviour_control_item_icon)
    lateinit var iconView: ImageView

    @BindView(R.id.piloting_menu_submenu_behaviour_control_item_title)
    lateinit var titleView: UnitTextView

    /**
     * The setter needs titleView bound, so assigning it before onFinishInflate has run throws
     * UninitializedPropertyAccessException.
     */
    var titleName: String? = null
        set(name) {
            field = name
            titleView.text = name
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()

        // attachToRoot is true, so the children join this layout directly, and this has to happen
        // before bind so that their ids can be found.
        LayoutInflater.from(context).inflate(
                R.layout.view_piloting_menu_submenu_behaviour_control_item,
                this,
                true
        )

        ButterKnife.bind(this)

        // These flags make the row clickable and focusable, so a parent can attach click handlers
        // to it by id.
        isClickable = true
        isFocusable = true
    }

    fun setIcon(resId: Int) {
        iconView.setImageResource(resId)
    }

    fun hideIcon() {
        iconView.visibility = View.GONE
    }

    fun showIcon() {
        iconView.visibility = View.VISIBLE
    }

    fun hideTitle() {
        titleView.visibility = View.GONE
    }

    fun hide() {
        visibility = View.GONE
    }

    fun show() {
        visibility = View.VISIBLE
    }
}
