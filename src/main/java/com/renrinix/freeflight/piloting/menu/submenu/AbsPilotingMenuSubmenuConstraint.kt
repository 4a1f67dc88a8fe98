/*
 * Abstract ConstraintLayout base that meets the MenuBar contract by returning itself as its view,
 * so subclasses only add their own layout and behaviour.
 */
package com.renrinix.freeflight.piloting.menu.submenu

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.renrinix.freeflight.piloting.menu.MenuBar

/**
 * Piloting menu screen layer.
 */
abstract class AbsPilotingMenuSubmenuConstraint @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MenuBar {

    /**
     * Final, so no subclass can return any view but itself; it is read fresh each time and never
     * stored.
     */
    final override val view: View get() = this
}
