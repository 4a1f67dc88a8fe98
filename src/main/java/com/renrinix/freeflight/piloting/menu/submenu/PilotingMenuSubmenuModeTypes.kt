/*
 * Shows up to three piloting mode choices as checkable items and reports taps to a listener.
 * Callers pass a list to setPilotingModeTypes, which stores each mode in its item's tag.
 * checkPilotingModeType then checks the item whose tag matches, and a tap reads the tag back.
 * ButterKnife binds the items in onFinishInflate, so these calls must come after inflation.
 */
package com.renrinix.freeflight.piloting.menu.submenu

import android.content.Context
import android.util.AttributeSet
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.renrinix.freeflight.R
import com.renrinix.freeflight.util.PilotingModeType

class PilotingMenuSubmenuModeTypes @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsPilotingMenuSubmenuLinear(context, attrs, defStyleAttr) {

    @BindView(R.id.piloting_menu_submenu_mode_type_1)
    protected lateinit var type1: PilotingMenuSubmenuItem

    @BindView(R.id.piloting_menu_submenu_mode_type_2)
    protected lateinit var type2: PilotingMenuSubmenuItem

    @BindView(R.id.piloting_menu_submenu_mode_type_3)
    protected lateinit var type3: PilotingMenuSubmenuItem

    override fun onFinishInflate() {
        super.onFinishInflate()

        ButterKnife.bind(this)

        // Icons start hidden; setTypeView shows one only for a mode that has an icon.
        type1.hideIcon()
        type2.hideIcon()
        type3.hideIcon()
    }

    var listener: PilotingMenuSubmenuPilotingModeTypesListener? = null

    /**
     * Hidden items have a null tag, so they never match; if the type is not among the set modes,
     * all three items end up unchecked.
     */
    fun checkPilotingModeType(type: PilotingModeType) {
        type1.isChecked = type1.tag == type
        type2.isChecked = type2.tag == type
        type3.isChecked = type3.tag == type
    }

    /**
     * Entries after the third are ignored, and a shorter list hides the spare items: with two
     * modes, type3 is hidden.
     */
    fun setPilotingModeTypes(types: List<PilotingModeType>) {
        setTypeView(type1, types.getOrNull(0))
        setTypeView(type2, types.getOrNull(1))
        setTypeView(type3, types.getOrNull(2))
    }

    private fun setTypeView(view: PilotingMenuSubmenuItem, type: PilotingModeType?) {
        if (type != null) {
            view.titleName = context.getString(type.titleRes)
            val iconRes = type.iconRes
            if (iconRes != null) {
                view.setIcon(iconRes)
                view.showIcon()
            } else {
                view.hideIcon()
            }
            view.visibility = VISIBLE
            view.tag = type
        } else {
            view.visibility = GONE
            view.tag = null
        }
    }

    @OnClick(
        R.id.piloting_menu_submenu_mode_type_1,
        R.id.piloting_menu_submenu_mode_type_2,
        R.id.piloting_menu_submenu_mode_type_3
    )
    fun onTypeClicked(view: PilotingMenuSubmenuItem) {
        // An item with no mode in its tag is ignored, so the listener only ever receives a
        // non-null type.
        val type = view.tag as? PilotingModeType
        if (type != null) {
            listener?.switchPilotingModeType(type)
        }
    }

    interface PilotingMenuSubmenuPilotingModeTypesListener {
        fun switchPilotingModeType(pilotingModeType: PilotingModeType?)
    }
}
