/*
 * Base for checkable camera-settings rows: it holds an attached value and optional title text and
 * size, which subclasses show.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera.item

import android.content.Context
import android.util.AttributeSet

import com.renrinix.freeflight.commons.view.CheckableConstraintLayout

abstract class AbsPilotingMenuCameraSettingsItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0):
    CheckableConstraintLayout(context, attrs, defStyle)
{
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var data: Any

    open var titleName: String? = null

    open var titleSize: Float? = null

    open fun disable()
    {
        // Staying clickable while disabled lets the row take touches without reacting to them.
        isClickable = true
        isEnabled = false
    }

    open fun enable()
    {
        isClickable = true
        isEnabled = true
    }

    fun performClickIfEnable()
    {
        if (isEnabled) {
            // The guard is needed because performClick runs the click listener even on a disabled
            // view.
            performClick()
        }
    }
}
