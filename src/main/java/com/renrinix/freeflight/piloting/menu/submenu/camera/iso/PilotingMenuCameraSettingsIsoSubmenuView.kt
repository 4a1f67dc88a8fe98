/*
 * Lets the ISO ruler view act as a piloting menu bar by implementing MenuBar.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera.iso

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.renrinix.freeflight.commons.view.IsoRulerView
import com.renrinix.freeflight.piloting.menu.MenuBar

class PilotingMenuCameraSettingsIsoSubmenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0):
    IsoRulerView(context, attrs, defStyle), MenuBar
{
    // Returns the ruler itself, so the menu places this widget directly with no wrapper.
    override val view: View get() {
        return this
    }
}
