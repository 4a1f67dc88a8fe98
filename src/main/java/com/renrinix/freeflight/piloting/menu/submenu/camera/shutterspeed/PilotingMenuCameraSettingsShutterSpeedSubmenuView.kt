/*
 * Shutter speed ruler view that the piloting menu can also host as a MenuBar, inheriting all ruler
 * behaviour unchanged.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera.shutterspeed

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.renrinix.freeflight.commons.view.ShutterSpeedRulerView
import com.renrinix.freeflight.piloting.menu.MenuBar

class PilotingMenuCameraSettingsShutterSpeedSubmenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ShutterSpeedRulerView(context, attrs, defStyleAttr), MenuBar {

    /**
     * The menu shows this ruler view directly, not a separate child.
     */
    override val view: View
        get() = this
}
