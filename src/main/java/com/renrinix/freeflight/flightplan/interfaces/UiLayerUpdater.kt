/*
 * Declares the calls the OpenGL flight plan layers make on the UI layer: toggling undo and redo,
 * layer buttons and the altitude and speed seek bars, reporting geofence alerts per point, and
 * signalling the start and end of POI edition. Only setSeekBarEnabled has a body, built from the
 * two single seek bar setters.
 */
package com.renrinix.freeflight.flightplan.interfaces

import com.google.android.gms.maps.model.LatLng
import com.renrinix.freeflight.map.model.FlightPlanPoi
import com.renrinix.freeflight.util.PointType

/**
 * Interface that determines the relations between OpenGL layers and UI layer
 */
interface UiLayerUpdater {

    val isUndoButtonEnabled: Boolean

    fun setUndoButtonEnabled(enable: Boolean)

    val isRedoButtonEnabled: Boolean

    fun setRedoButtonEnabled(enable: Boolean)

    fun showButtons()

    fun hideButtons()

    fun updateLayerButtons()

    fun isEditionEnabled(): Boolean

    fun setAltitudeSeekBarEnabled(enable: Boolean, pointType: PointType = PointType.UNKNOWN)

    fun setSpeedSeekBarEnabled(enable: Boolean)

    /**
     * Enables the altitude bar first, then the speed bar; pointType reaches only the altitude
     * setter and is UNKNOWN when omitted.
     */
    fun setSeekBarEnabled(altitude: Boolean, speed: Boolean, pointType: PointType = PointType.UNKNOWN) {
        setAltitudeSeekBarEnabled(altitude, pointType)
        setSpeedSeekBarEnabled(speed)
    }

    fun checkGeofenceAlert(positionCoordinates: LatLng): Boolean
    fun updateGeofenceAlert(point: Int, alert: Boolean)

    fun showPoiEditionStarted(poi: FlightPlanPoi)

    fun showPoiEditionEnded()

    fun setSpeedProgressBarValue(position: Int, speed: Float)

    fun setAltitudeProgressBarValue(type: PointType, position: Int, altitude: Double)
}
