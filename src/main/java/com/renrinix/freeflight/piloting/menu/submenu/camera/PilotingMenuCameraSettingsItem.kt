/*
 * Checkable menu cell with left and right icons, a title and a unit label, bound by ButterKnife
 * once the layout is inflated. Callers choose the background selector and colour state lists, and
 * the text setters make their labels visible. The view fields are lateinit, so no setter may run
 * before onFinishInflate has bound them.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.view.CheckableConstraintLayout

class PilotingMenuCameraSettingsItem @JvmOverloads constructor(context: Context,
                                                               attrs: AttributeSet? = null,
                                                               defStyleAttr: Int = 0)
    : CheckableConstraintLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.piloting_menu_video_settings_item_icon_left)
    lateinit var leftIcon : ImageView

    @BindView(R.id.piloting_menu_video_settings_item_icon_right)
    lateinit var rightIcon : ImageView

    @BindView(R.id.piloting_menu_video_settings_item_text)
    lateinit var text : TextView

    @BindView(R.id.piloting_menu_video_settings_item_text_unit)
    lateinit var textUnit : TextView

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Binding must come before any view field is used, including by the default text colour
        // selector applied next.
        ButterKnife.bind(this)

        setTextColorSelector(R.color.piloting_menu_video_settings_color_selector)
    }

    fun setLeftIcon(@DrawableRes resId : Int) {
        leftIcon.setImageResource(resId)
    }

    fun hideLeftIcon() {
        leftIcon.visibility = View.GONE
    }
    fun showLeftIcon() {
        leftIcon.visibility = View.VISIBLE
    }

    fun hideRightIcon() {
        rightIcon.visibility = View.GONE
    }
    fun showRightIcon() {
        rightIcon.visibility = View.VISIBLE
    }
    /**
     * Setting a right icon also hides the left one, so only the right icon is shown afterwards;
     * showLeftIcon is needed to bring it back.
     */
    fun setRightIcon(@DrawableRes resId : Int) {
        rightIcon.setImageResource(resId)
        hideLeftIcon()
        rightIcon.visibility = View.VISIBLE
    }


    /**
     * The setter always makes the title visible, even for a null value, which gives an empty
     * label; only hideTitle hides it again.
     */
    var titleName: String? = null
        set(value) {
            field = value
            text.setText(value)
            text.visibility = View.VISIBLE
        }

    fun hideTitle(){
        text.visibility = View.GONE
    }


    /**
     * Each of the four background helpers replaces the whole background with a selector drawable,
     * so the last one called wins.
     */
    fun setLeftBackgroundSelector(){
        this.setBackgroundResource(R.drawable.video_settings_menu_background_left_selector)

    }
    fun setRightBackgroundSelector(){
        this.setBackgroundResource(R.drawable.video_settings_menu_background_right_selector)
    }
    fun setCenterBackgroundSelector(){
        this.setBackgroundResource(R.drawable.video_settings_menu_background_center_selector)
    }
    fun setBackgroundSelector(){
        this.setBackgroundResource(R.drawable.video_settings_menu_background_selector)

    }

    /**
     * The same state list is given to both the title and the unit label, so they always change
     * colour together.
     */
    fun setTextColorSelector(@ColorRes colorRes: Int) {

        val colorStateList : ColorStateList? = ContextCompat.getColorStateList(context, colorRes)
        text.setTextColor(colorStateList)
        textUnit.setTextColor(colorStateList)
    }

    /**
     * A null resource gives a null list, which clears the tint on both icons.
     */
    fun setIconColorSelector(@ColorRes colorRes: Int?) {
        val colorStateList : ColorStateList? = colorRes?.let {
            ContextCompat.getColorStateList(context, it)
        }

        ImageViewCompat.setImageTintList(leftIcon, colorStateList)
        ImageViewCompat.setImageTintList(rightIcon, colorStateList)
    }



    /**
     * Every call shows the unit label, and no method here hides it again.
     */
    fun setUnitText(text: String) {
        textUnit.setText(text)
        textUnit.visibility = View.VISIBLE
    }




    /**
     * Clickable and focusable follow the enabled flag, so a disabled item also stops taking clicks
     * and focus.
     */
    override fun setEnabled(enabled: Boolean) {
        isClickable = enabled
        isFocusable = enabled
        super.setEnabled(enabled)
    }
}
