/*
 * Shows one coordinate readout on the piloting screen, choosing which stored position to display
 * from a saved mode and from the positions currently known. Four nullable positions (point, home,
 * drone and reticle) are written through setCoordinates or clearDynamicCoordinates. Each write
 * redraws the view through updateCoordinates, which resolves the source and pushes the format,
 * coordinate and icon into PilotingCoordinatesView. Drone positions come from the Gps instrument
 * callback registered in setDrone. Visibility is recomputed by show, hide and onResume.
 */
package com.renrinix.freeflight.piloting.coordinates

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import butterknife.BindView
import butterknife.ButterKnife

import com.google.android.gms.maps.model.LatLng
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.Gps
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.device.isFeatureAvailable
import com.renrinix.freeflight.commons.interfaces.DroneSupport
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.prefs.settings.InterfacePrefs
import com.renrinix.freeflight.util.CoordinatesSource
import com.renrinix.freeflight.util.Feature
import com.renrinix.freeflight.util.GenericCoordinatesSource

class PilotingCoordinatesController(rootView: ViewGroup,
                                    private var editionListener: PilotingCoordinatesEditionListener)
    : AbsViewController(rootView),
        DroneSupport,
        LifeCycleObserver {

    /**
     * The controller calls this when the coordinates bar is tapped, so the host can open the
     * edition screen.
     */
    interface PilotingCoordinatesEditionListener {

        fun openPilotingCoordinatesEdition()
    }

    @BindView(R.id.piloting_coordinates_root_view)
    lateinit var pilotingCoordinatesView: PilotingCoordinatesView

    @BindView(R.id.piloting_coordinates_reticle)
    lateinit var coordinatesReticle: ImageView

    private val pilotingCoordinatesPrefs: PilotingCoordinatesPrefs =
            PilotingCoordinatesPrefs(context)

    private val interfacePrefs: InterfacePrefs =
            InterfacePrefs(context)

    private val currentFormat
        get() = interfacePrefs.coordinatesSystem

    /**
     * This is evaluated again on every read, so a mode changed in preferences is used on the next
     * redraw. DYNAMIC is resolved by getDynamicSource.
     */
    private val currentGenericSource: GenericCoordinatesSource
        get() = when (pilotingCoordinatesPrefs.coordinatesMode) {
            CoordinatesSource.DYNAMIC -> getDynamicSource()
            CoordinatesSource.DRONE -> GenericCoordinatesSource.DRONE
            CoordinatesSource.RETICLE -> GenericCoordinatesSource.RETICLE
        }

    private val isGpsPositionOn: Boolean
        get() = interfacePrefs.gpsPositionDisplayed

    /**
     * Only show() and hide() change this. It starts false, so the bar stays hidden until show() is
     * called, even when the other conditions hold.
     */
    private var isCoordinatesBarVisible = false

    private fun setCoordinatesBarVisible(value: Boolean) {
        isCoordinatesBarVisible = value
        updateCoordinatesVisibility()
    }

    /**
     * Each private setter stores the value and then redraws at once, even while the bar is hidden.
     */
    var pointCoordinates: LatLng? = null
        private set(value) {
            field = value
            updateCoordinates()
        }

    var homeCoordinates: LatLng? = null
        private set(value) {
            field = value
            updateCoordinates()
        }

    var droneCoordinates: LatLng? = null
        private set(value) {
            field = value
            updateCoordinates()
        }

    var reticleCoordinates: LatLng? = null
        private set(value) {
            field = value
            updateCoordinates()
        }

    init {
        // Binding must happen before the click listener is set, because pilotingCoordinatesView is
        // lateinit and is not initialised until this call.
        ButterKnife.bind(this, rootView)

        pilotingCoordinatesView.setOnClickListener {
            editionListener.openPilotingCoordinatesEdition()
        }
    }

    override fun setDrone(drone: Drone?,
                          referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)

        if (drone != null) {
            // The lambda runs each time the Gps instrument changes. The returned reference is
            // registered with referenceCapabilities together with the other drone references.
            val droneGpsRef = drone.getInstrument(Gps::class.java, { storeDroneCoordinates(it) })
            referenceCapabilities.addRef(droneGpsRef)
        }
    }

    override fun onResume() {
        super.onResume()
        // The preferences are read again here, so GPS display and mode changes made while paused
        // are applied on resume.
        updateCoordinatesVisibility()
    }

    private fun storeDroneCoordinates(gps: Gps?) {
        // A null gps or a missing last known location gives null, which clears the stored drone
        // position.
        val location = gps?.lastKnownLocation()

        val or = location?.let { LatLng(it.latitude, it.longitude) }

        setCoordinates(or, GenericCoordinatesSource.DRONE)
    }

    private fun updateCoordinates() {
        with(pilotingCoordinatesView) {
            setCoordinateFormat(currentFormat)
            // For example, with mode DYNAMIC, homeCoordinates set and pointCoordinates null, the
            // source resolves to HOME and the home position is shown with the home icon. A null
            // coordinate is still passed to the view for formatting.
            when (currentGenericSource) {
                GenericCoordinatesSource.POINT -> {
                    setCoordinate(pointCoordinates)
                    setIcon(R.drawable.ic_waypoint)
                }
                GenericCoordinatesSource.HOME -> {
                    setCoordinate(homeCoordinates)
                    setIcon(R.drawable.ic_home)
                }
                GenericCoordinatesSource.DRONE -> {
                    setCoordinate(droneCoordinates)
                    setIcon(R.drawable.ic_drone)
                }
                GenericCoordinatesSource.RETICLE -> {
                    setCoordinate(reticleCoordinates)
                    setIcon(R.drawable.ic_reticle)
                }
            }
        }
    }

    private fun updateCoordinatesVisibility() {
        // The bar appears only when all three hold: the GPS position preference is on, show() has
        // been called, and the current drone reports the MGRS_COORDINATES feature.
        if (isGpsPositionOn
                && isCoordinatesBarVisible
                && currentDrone.isFeatureAvailable(Feature.MGRS_COORDINATES)) {
            pilotingCoordinatesView.visibility = View.VISIBLE

            coordinatesReticle.visibility = when (currentGenericSource == GenericCoordinatesSource.RETICLE) {
                true -> View.VISIBLE
                else -> View.GONE
            }

            // This redraws so that a format or mode change from preferences is applied when the
            // bar becomes visible.
            updateCoordinates()
        } else {
            pilotingCoordinatesView.visibility = View.GONE
            coordinatesReticle.visibility = View.GONE
        }
    }

    /**
     * A point takes priority over home. With neither set, the result falls back to DRONE, even if
     * droneCoordinates is null.
     */
    private fun getDynamicSource(): GenericCoordinatesSource =
            when {
                pointCoordinates != null -> GenericCoordinatesSource.POINT
                homeCoordinates != null -> GenericCoordinatesSource.HOME
                else -> GenericCoordinatesSource.DRONE
            }

    fun hide() {
        setCoordinatesBarVisible(false)
    }

    fun show() {
        setCoordinatesBarVisible(true)
    }

    /**
     * This only routes the value to the matching property. It does not recompute visibility, so
     * the reticle image changes only on the next show, hide or onResume.
     */
    fun setCoordinates(latLng: LatLng?, source: GenericCoordinatesSource) {
        when (source) {
            GenericCoordinatesSource.POINT -> pointCoordinates = latLng
            GenericCoordinatesSource.HOME -> homeCoordinates = latLng
            GenericCoordinatesSource.DRONE -> droneCoordinates = latLng
            GenericCoordinatesSource.RETICLE -> reticleCoordinates = latLng
        }
    }

    /**
     * With both cleared, DYNAMIC mode falls back to the drone position. Each assignment redraws,
     * so the view is updated twice.
     */
    fun clearDynamicCoordinates() {
        pointCoordinates = null
        homeCoordinates = null
    }

}
