/*
 * Callback through which a view reports the rectangle its content currently occupies.
 */
package com.renrinix.freeflight.piloting.temperaturepicker

import android.graphics.Rect
import android.view.View

interface OnContentZoneChangeListener {

    fun onContentZoneChange(view: View, contentZone: Rect)
}
