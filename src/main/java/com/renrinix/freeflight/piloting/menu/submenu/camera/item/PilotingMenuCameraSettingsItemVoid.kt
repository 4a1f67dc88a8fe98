/*
 * A ruler row with only a tick mark. It binds the tick after inflating its layout, dims the tick
 * while disabled and hides it when the row is checked.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera.item

import android.content.Context
import android.util.AttributeSet
import android.view.View

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.freeflight.R

class PilotingMenuCameraSettingsItemVoid @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0):
    AbsPilotingMenuCameraSettingsItem(context, attrs, defStyle)
{
    @BindView(R.id.piloting_menu_video_settings_item_tick)
    lateinit var tickView: View

    init
    {
        inflate(context, R.layout.view_settings_ruler_item_void, this)
        ButterKnife.bind(this)
        // Uses the ruler cursor background selector rather than the submenu item one.
        setBackgroundResource(R.drawable.video_settings_ruler_cursor_background_selector)
        isClickable = true
        isFocusable = true
    }

    override fun disable()
    {
        super.disable()
        tickView.alpha = 0.5.toFloat()
    }

    override fun enable()
    {
        super.enable()
        tickView.alpha = 1.toFloat()
    }

    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        // INVISIBLE hides the tick but keeps its space, so the row does not change size when it is
        // checked.
        tickView.visibility = if (checked) View.INVISIBLE else View.VISIBLE
    }
}
