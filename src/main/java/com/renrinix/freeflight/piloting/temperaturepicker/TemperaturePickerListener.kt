/*
 * Callbacks for one temperature picking gesture: start, then each moved position, then stop.
 */
package com.renrinix.freeflight.piloting.temperaturepicker

import android.graphics.PointF

interface TemperaturePickerListener {

    fun onPickingStart()

    fun onPicking(position: PointF)

    fun onPickingStop()
}
