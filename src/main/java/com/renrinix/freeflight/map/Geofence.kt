/*
 * Holds one circular geofence (center, radius, enabled flag and color) and keeps a single polygon
 * with a hole on the WrappedMap in step with that state. Every change calls invalidate, which
 * posts a redraw that removes the previously drawn polygon by its stored index and adds a new one
 * when enabled. Changes made before onMapReady are kept and drawn once the map arrives.
 */
package com.renrinix.freeflight.map

import android.content.Context
import android.os.Handler
import android.os.Looper

import androidx.core.content.ContextCompat

import com.renrinix.freeflight.R

class Geofence(context: Context) {
    private var polygonIndex: Int? = null
    private var wrappedMap: WrappedMap? = null
    private var handler = Handler(Looper.getMainLooper())

    private var isEnabled = false
    private var radius = 0.0
    private var longitude = 0.0
    private var latitude = 0.0

    private val defaultColor: Int = ContextCompat.getColor(context, R.color.black_40)
    private val alertColor: Int = ContextCompat.getColor(context, R.color.red_20)
    private var color : Int = defaultColor

    /**
     * @param onAlert true will show geofence in red, default is black
     */
    fun setAlertState(onAlert: Boolean) {
        val newColor = if(onAlert) {
            alertColor
        } else {
            defaultColor
        }
        if(color != newColor) {
            color = newColor
            invalidate()
        }
    }

    fun setGeofence(latitude: Double, longitude: Double, radius: Double) {
        isEnabled = true
        if (!(this.latitude == latitude && this.longitude == longitude && this.radius == radius)) {
            this.radius = radius
            this.latitude = latitude
            this.longitude = longitude
            invalidate()
        }
    }

    fun reset() {
        isEnabled = false
        radius = 0.0
        latitude = 0.0
        longitude = 0.0
        invalidate()
    }

    fun onMapReady(map: WrappedMap) {
        wrappedMap = map
        invalidate()
    }

    /**
     * Posting to the main looper runs the map calls there, whatever thread changed the state. The
     * runnable reads the fields only when it runs, so each queued redraw uses the latest values.
     */
    private fun invalidate() {
        handler.post(object : Runnable {
            override fun run() {
                wrappedMap?.also {
                    polygonIndex?.let { index ->
                        it.removePolygonAtIndex(index)
                        polygonIndex = null
                    }
                    if (isEnabled) {
                        polygonIndex = it.addPolygonWithHole(latitude, longitude, radius, color)
                    }
                }
            }
        })
    }
}
