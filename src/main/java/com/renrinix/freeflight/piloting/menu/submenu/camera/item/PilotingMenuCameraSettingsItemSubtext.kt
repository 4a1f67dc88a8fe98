/*
 * A camera-settings row with a left icon, a main title and a right-hand text. Its init inflates
 * the layout and binds the three views first, so the title setters, icon and visibility helpers
 * can use them. disable and enable add icon dimming to the base state change. Title text and size
 * are stored as well as shown.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera.item

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.freeflight.R

class PilotingMenuCameraSettingsItemSubtext @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0):
    AbsPilotingMenuCameraSettingsItem(context, attrs, defStyle)
{
    @BindView(R.id.piloting_menu_video_settings_item_icon_left)
    lateinit var leftIcon: ImageView
    @BindView(R.id.piloting_menu_video_settings_item_text)
    lateinit var textView: TextView
    @BindView(R.id.piloting_menu_video_settings_item_text_right)
    lateinit var rightTextView: TextView

    init
    {
        // Inflating must come before ButterKnife.bind, or the bound views would not exist yet.
        inflate(context, R.layout.view_piloting_menu_video_settings_item_subtext, this)
        ButterKnife.bind(this)
        setBackgroundResource(R.drawable.piloting_menu_submenu_item_background_selector)
        isClickable = true
        isFocusable = true
    }

    override var titleName: String? = null
        set(value) {
            field = value
            // A null title clears the text shown.
            textView.text = value
        }

    override var titleSize: Float? = null
        set(value) {
            field = value
            // Null keeps the current size; otherwise both texts get the same size, read as raw
            // pixels, e.g. 24f is 24 px on any screen density.
            if (value != null) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value)
                rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value)
            }
        }

    fun setLeftIcon(imageResource: Int)
    {
        leftIcon.setImageResource(imageResource)
    }

    fun hideTitle()
    {
        // GONE also frees the title's space in the layout.
        textView.visibility = View.GONE
    }

    fun setRightTitle(text: String)
    {
        rightTextView.text = text
    }

    fun hideRightTitle()
    {
        rightTextView.visibility = View.GONE
    }

    fun showRightTitle()
    {
        rightTextView.visibility = View.VISIBLE
    }

    override fun disable()
    {
        super.disable()
        // Half alpha dims the icon to mark the row as disabled.
        leftIcon.alpha = 0.5.toFloat()
    }

    override fun enable()
    {
        super.enable()
        leftIcon.alpha = 1.toFloat()
    }
}
