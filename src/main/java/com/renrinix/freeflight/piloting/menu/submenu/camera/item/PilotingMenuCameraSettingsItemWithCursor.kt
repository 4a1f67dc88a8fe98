/*
 * A ruler row showing a title and a tick mark. Init inflates and binds both views and turns off
 * child clipping. The title setters update the text view, disable and enable dim or restore the
 * tick, and checking the row hides the tick while keeping its space.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera.item

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.freeflight.R

class PilotingMenuCameraSettingsItemWithCursor @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0):
    AbsPilotingMenuCameraSettingsItem(context, attrs, defStyle)
{
    @BindView(R.id.piloting_menu_video_settings_item_text)
    lateinit var videoSettingsItemText: TextView
    @BindView(R.id.piloting_menu_video_settings_item_tick)
    lateinit var tickView: View

    init
    {
        inflate(context, R.layout.view_settings_ruler_item_with_cursor, this)
        ButterKnife.bind(this)
        setBackgroundResource(R.drawable.video_settings_ruler_cursor_background_selector)
        isClickable = true
        isFocusable = true
        // With clipping off, child views can draw outside this row's bounds.
        clipChildren = false
    }

    override var titleName: String? = null
        set(value) {
            field = value
            videoSettingsItemText.text = value
        }

    override var titleSize: Float? = null
        set(value) {
            field = value
            // A null size leaves the text as it is; a non-null value is read as raw pixels.
            if (value != null) {
                videoSettingsItemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, value)
            }
        }

    override fun disable()
    {
        super.disable()
        // Half alpha on the tick marks the row as disabled.
        tickView.alpha = 0.5.toFloat()
    }

    override fun enable()
    {
        super.enable()
        tickView.alpha = 1.toFloat()
    }

    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        // A checked row hides its tick, and INVISIBLE keeps the layout steady.
        tickView.visibility = if (checked) View.INVISIBLE else View.VISIBLE
    }

    fun hideTitle()
    {
        // GONE removes the title from the layout, leaving space only for the tick.
        videoSettingsItemText.visibility = View.GONE
    }
}
