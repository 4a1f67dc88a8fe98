package com.renrinix.freeflight.commons.extensions

import android.widget.ListPopupWindow
import android.widget.Spinner

/**
 * Caps the height, in pixels, of the spinner's drop-down list. The framework offers no setter for
 * it: the list is the spinner's private popup, reached by reflection; a spinner in dialog mode, or
 * one without that popup, is left as it is.
 */
fun Spinner.setDropDownMaxHeight(maxHeight: Int) {
    try {
        val popupField = Spinner::class.java.getDeclaredField("mPopup").apply { isAccessible = true }
        (popupField.get(this) as? ListPopupWindow)?.height = maxHeight
    } catch (e: ReflectiveOperationException) {
        // no such popup on this platform version: the list keeps its own height
    }
}
