package com.renrinix.freeflight.piloting.menu

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.view.CheckableConstraintLayout
import com.renrinix.freeflight.commons.viewcontroller.AutoHideViewController
import com.renrinix.freeflight.feature.fpv.piloting.MinimalModeSupport

/**
 * Augmented [CheckableConstraintLayout] common for piloting activity menu elements.
 *
 *
 * Specific behaviors:
 *
 *  * support for background shape display depending on touch ([CheckableConstraintLayout])
 *  * support for shape change in minimal mode
 *  * layout disabling in minimal mode
 *  * layout auto-hiding in minimal mode
 *
 */
abstract class AbsPilotingMenuWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CheckableConstraintLayout(context, attrs, defStyleAttr), MinimalModeSupport {

    /**
     * Whether minimal mode is enabled or not.
     */
    protected var isMinimalModeEnabled: Boolean = false

    /** Auto-hiding controller for that view. */
    protected var autoHideViewController: AutoHideViewController = AutoHideViewController(this)

    /**
     * Sets the rounded background for left item
     */
    open fun setLeftBackground() {
        // Open so subclasses can swap the left, center and right shapes. The error and green
        // variants are fixed.
        setBackgroundResource(R.drawable.piloting_menu_background_left_selector)
    }

    /**
     * Sets the rounded background for left item in error state
     */
    fun setLeftBackgroundError() {
        setBackgroundResource(R.drawable.piloting_menu_background_left_error)
    }

    /**
     * Sets the rounded background for center item
     */
    open fun setCenterBackground() {
        setBackgroundResource(R.drawable.piloting_menu_background_center_selector)
    }

    /**
     * Sets the rounded background for center item in error state
     */
    fun setCenterBackgroundError() {
        setBackgroundResource(R.drawable.piloting_menu_background_center_error)
    }

    /**
     * Sets the rounded background for center item in valid state
     */
    fun setCenterBackgroundGreen() {
        setBackgroundResource(R.drawable.piloting_menu_background_center_green_selector)
    }

    /**
     * Sets the rounded background for right item
     */
    open fun setRightBackground() {
        setBackgroundResource(R.drawable.piloting_menu_background_right_selector)
    }

    /**
     * Sets the rounded background for right item in error state
     */
    fun setRightBackgroundError() {
        setBackgroundResource(R.drawable.piloting_menu_background_right_error)
    }

    /**
     * Sets the rounded background for right item in valid state
     *
     */
    fun setRightBackgroundGreen() {
        setBackgroundResource(R.drawable.piloting_menu_background_right_green_selector)
    }

    /**
     * In minimal mode the checked state is always forced to false, whatever the caller requests.
     */
    override fun setChecked(checked: Boolean) {
        super.setChecked(!isMinimalModeEnabled && checked)
    }

    /**
     * In minimal mode the event is reported as unhandled and super is never called, so no press,
     * click or checked change happens.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return !isMinimalModeEnabled && super.onTouchEvent(event)
    }

    /**
     * Auto-hiding follows minimal mode, enabled and disabled together with it. The checked state
     * is not updated here. It is only cleared on the next setChecked call.
     */
    override fun enableMinimalMode(enabled: Boolean) {
        isMinimalModeEnabled = enabled
        autoHideViewController.isAutoHideEnabled = enabled
    }
}
