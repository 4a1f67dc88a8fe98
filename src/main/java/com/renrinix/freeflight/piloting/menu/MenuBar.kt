/*
 * Tracks an openable menu bar only through its view's visibility, so opening, closing and the open
 * or closed state always agree with that view.
 */
package com.renrinix.freeflight.piloting.menu

import android.view.View
import com.renrinix.freeflight.commons.transitions.SlideSet

interface MenuBar {
    val view: View

    fun open() {
        view.visibility = View.VISIBLE
    }

    fun close() {
        view.visibility = View.GONE
    }

    /**
     * A view set to INVISIBLE by other code counts as closed here, because only VISIBLE reports
     * opened.
     */
    val isOpened: Boolean
        get() = view.visibility == View.VISIBLE

    val isClosed: Boolean
        get() = !isOpened

    fun animate(slideSet: SlideSet) {
        slideSet.appearFromBottom(view)
    }
}
