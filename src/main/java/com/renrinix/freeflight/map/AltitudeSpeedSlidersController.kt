/*
 * Shows and hides the altitude and speed sliders used in flight plan editing and in tap mode, and
 * routes each slider change to whichever of the two listeners is set. setDrone subscribes to the
 * drone's geofence, which sets the altitude slider's upper bound, and to the guided and
 * point-of-interest piloting interfaces, which are kept only while active. Callers must first
 * record which point the sliders refer to through setAltitudeProgressBarValue or
 * setSpeedProgressBarValue, since change callbacks report that stored type and index. Each start
 * method sets a listener; its stop method clears it and hides every slider.
 */
package com.renrinix.freeflight.map

import android.view.ViewGroup
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.Geofence
import com.renrinix.drone.groundsdk.device.pilotingitf.GuidedPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.PointOfInterestPilotingItf
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.device.getGuidedItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.getPointOfInterestItf
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf.isActive
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.transitions.SlideSet
import com.renrinix.freeflight.piloting.AltitudeSpeedSlidersLayout
import com.renrinix.freeflight.util.PointType

class AltitudeSpeedSlidersController(rootView: ViewGroup) : AbsViewController(rootView),
    AltitudeSpeedSlidersLayout.AltitudeSpeedSlidersLayoutListener {
    /**
     * Assigned by ButterKnife.bind in init; reading it before that throws.
     */
    @BindView(R.id.layout_sliders)
    lateinit var altitudeSpeedSlidersLayout: AltitudeSpeedSlidersLayout

    /**
     * If both listeners are set, altitude changes go only to this one.
     */
    private var flightPlanEditorListener: FlightPlanEditorListener? = null
    private var tapModeListener: TapModeListener? = null

    private var currentPointType: PointType
    /**
     * Starts at -1 with PointType.UNKNOWN, meaning no point has been chosen yet.
     */
    private var currentPointIndex: Int
    /**
     * Upper bound for the altitude slider, 150 until a geofence reports its maximum.
     */
    private var geofenceMaxAltitude = 150f
    private var activeGuidedPilotingItf: GuidedPilotingItf? = null
    private var activePointOfInterestPilotingItf: PointOfInterestPilotingItf? = null

    init {
        currentPointType = PointType.UNKNOWN
        currentPointIndex = -1
        // Binding must come before the next line, which uses the bound layout.
        ButterKnife.bind(this, rootView)

        altitudeSpeedSlidersLayout.listener = this
    }

    override fun setDrone(
        drone: Drone?,
        referenceCapabilities: ReferenceCapabilities
    ) {
        super.setDrone(drone, referenceCapabilities)
        drone?.apply {
            getGuidedItf(referenceCapabilities) { pilotingItf -> updateGuidedPilotingItf(pilotingItf) }
            getPointOfInterestItf(referenceCapabilities) { pilotingItf -> updatePointOfInterestPilotingItf(pilotingItf) }
            getPeripheral(Geofence::class.java, referenceCapabilities) { geofence -> updateGeofence(geofence) }
        }
    }

    private fun updateGuidedPilotingItf(pilotingItf: GuidedPilotingItf?) {
        // A null or inactive interface both leave the field null.
        activeGuidedPilotingItf = if (pilotingItf?.isActive() == true) pilotingItf else null
    }

    private fun updatePointOfInterestPilotingItf(pilotingItf: PointOfInterestPilotingItf?) {
        activePointOfInterestPilotingItf = if (pilotingItf?.isActive() == true) pilotingItf else null
    }

    private fun updateGeofence(geofence: Geofence?) {
        // A geofence reporting a maximum of 120.0 gives 120f; a missing geofence or maximum falls
        // back to 150f, and the layout is told at once so an open slider gets the new bound.
        geofenceMaxAltitude = geofence?.maxAltitude()?.max?.toFloat() ?: 150f
        altitudeSpeedSlidersLayout.updateMaxAltitude(geofenceMaxAltitude)
    }

    private fun hideSliders() {
        altitudeSpeedSlidersLayout.hideAll()
    }

    /**
     * The editor listener wins; the tap mode listener is called only when no editor is set, and
     * gets hasUserFinished, which the editor never sees.
     */
    override fun altitudeTargetChange(newAltitudeTarget: Double, hasUserFinished: Boolean) {
        if (flightPlanEditorListener != null) {
            flightPlanEditorListener!!.altitudeTargetChange(
                currentPointType,
                currentPointIndex,
                newAltitudeTarget
            )
        } else if (tapModeListener != null) {
            tapModeListener!!.altitudeTargetChange(newAltitudeTarget, hasUserFinished)
        }
    }

    /**
     * Only the flight plan editor takes speed changes; in tap mode they are dropped.
     */
    override fun speedTargetChange(newSpeedTarget: Float) {
        if (flightPlanEditorListener != null) {
            flightPlanEditorListener!!.speedTargetChange(currentPointIndex, newSpeedTarget)
        }
    }

    fun startFlightPlanEdition(listener: FlightPlanEditorListener) {
        flightPlanEditorListener = listener
    }

    fun stopFlightPlanEdition() {
        flightPlanEditorListener = null
        // Clearing the listener and then hiding the sliders means no later slider event reaches
        // the old editor.
        hideSliders()
    }

    fun startTapMode(listener: TapModeListener) {
        tapModeListener = listener
    }

    fun stopTapMode() {
        tapModeListener = null
        hideSliders()
    }

    fun setAltitudeSeekBarEnabled(enabled: Boolean, pointType: PointType) {
        val slideSet = SlideSet()
        slideSet.appearFromRight(altitudeSpeedSlidersLayout)
        // The transition starts before the show or hide call, so that layout change slides in from
        // the right.
        beginDelayedTransition(transition = slideSet)

        if (enabled) {
            // The point type is stored only when enabling; hiding keeps the last type.
            currentPointType = pointType
            // points of interest may go down to the ground, other points keep a 2 m minimum
            val minAlt = if (currentPointType === PointType.POI) 0f else 2f
            // For a POI with the default bound the range is 0 to 150; for any other type it is 2
            // to 150.
            altitudeSpeedSlidersLayout.showAltitudeSlider(minAlt, geofenceMaxAltitude)
        } else {
            altitudeSpeedSlidersLayout.hideAltitudeSlider()
        }
    }

    fun setSpeedSeekBarEnabled(enabled: Boolean) {
        val slideSet = SlideSet()
        slideSet.appearFromRight(altitudeSpeedSlidersLayout)
        beginDelayedTransition(transition = slideSet)
        if (enabled) {
            altitudeSpeedSlidersLayout.showSpeedSlider()
        } else {
            altitudeSpeedSlidersLayout.hideSpeedSlider()
        }
    }

    fun setAltitudeProgressBarValue(pointType: PointType, pointIndex: Int, altitude: Double) {
        currentPointType = pointType
        currentPointIndex = pointIndex
        altitudeSpeedSlidersLayout.updateCurrentAltitudeTarget(altitude)
    }

    fun setSpeedProgressBarValue(pointIndex: Int, speed: Float) {
        // Speed has no point type, so the type resets to UNKNOWN; an altitude change that follows
        // without a new setAltitudeProgressBarValue call reports UNKNOWN with this index.
        currentPointType = PointType.UNKNOWN
        currentPointIndex = pointIndex
        altitudeSpeedSlidersLayout.updateCurrentSpeedTarget(speed)
    }

    /**
     * Used during flight plan editing; altitude changes carry the stored point type and index,
     * speed changes only the index.
     */
    interface FlightPlanEditorListener {
        fun altitudeTargetChange(
            currentPointType: PointType?,
            currentPointIndex: Int,
            newAltitudeTarget: Double
        )

        fun speedTargetChange(currentPointIndex: Int, newSpeedTarget: Float)
    }

    /**
     * Used in tap mode, where only altitude is sent, together with whether the user has finished
     * moving the slider.
     */
    interface TapModeListener {
        fun altitudeTargetChange(newAltitudeTarget: Double, hasUserFinished: Boolean)
    }
}
