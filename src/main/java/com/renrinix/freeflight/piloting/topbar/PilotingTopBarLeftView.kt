/*
 * Shows the drone's speed, altitude and distance from the user in three top-bar items beside a
 * back button, and passes taps on them to a listener. setDrone subscribes to the altimeter,
 * speedometer, GPS and geofence. Each callback stores its latest reading in the shared fields and
 * then calls updateSpeed, updateAltitude or updateDistance, which build the text from those
 * fields. Geofence limits turn the distance border to warning or critical and flag the altitude as
 * critical. onFinishInflate binds the lateinit item views, so it must run before setDrone or
 * setUserLocation touch them.
 */
package com.renrinix.freeflight.piloting.topbar

import android.content.Context
import android.location.Location
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.Altimeter
import com.renrinix.drone.groundsdk.device.instrument.Gps
import com.renrinix.drone.groundsdk.device.instrument.Speedometer
import com.renrinix.drone.groundsdk.device.peripheral.Geofence
import com.renrinix.drone.groundsdk.facility.UserLocation
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.with2decimals
import com.renrinix.freeflight.commons.interfaces.DroneSupport
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.util.ui.MetricsServant
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * View available on top of piloting interface.
 */
class PilotingTopBarLeftView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), DroneSupport {

    /**
     * The thresholds below stop small changes from causing a redraw. MIN_UPDATE_DISTANCE is
     * compared with Location.distanceTo, which is in metres.
     */
    companion object {
        private const val NO_VALUE = "-"
        private const val MIN_UPDATE_DISTANCE = 1
        private const val MIN_UPDATE_ALTITUDE = 0.1
        private const val MIN_UPDATE_SPEED = 0.01
    }

    /**
     * Bound by ButterKnife.bind in onFinishInflate; reading any of these lateinit views before
     * that throws.
     */
    @BindView(R.id.piloting_top_bar_left_back) lateinit var backButton: PilotingTopBarItem

    @BindView(R.id.piloting_top_bar_left_speed_info) lateinit var speedInfo: PilotingTopBarItem

    @BindView(R.id.piloting_top_bar_left_altitude_info) lateinit var altitudeInfo: PilotingTopBarItem

    @BindView(R.id.piloting_top_bar_left_distance_info) lateinit var distanceInfo: PilotingTopBarItem

    private val metricsServant: MetricsServant = MetricsServant(context)

    /**
     * Listener to communicate with parent view.
     */
    interface PilotingTopBarLeftViewListener {
        fun onBackButtonPressed()
        fun onSpeedPressed()
        fun onAltitudeOrDistancePressed()
    }

    private var listener: PilotingTopBarLeftViewListener? = null

    private var lastUserLocation: Location? = null
    private var lastDroneLocation: Location? = null
    private var lastDroneAltitude = 0.0
    /**
     * -1.0 is a sentinel meaning no speed is shown. A real speed is never negative, so it differs
     * from -1 by at least 1, which is more than MIN_UPDATE_SPEED, and the first reading is always
     * drawn.
     */
    private var lastDroneSpeed = -1.0
    /**
     * Null means no reading. updateSpeed shows NO_VALUE while either component is null.
     */
    private var lastDroneVerticalSpeed: Double? = null
    private var lastDroneHorizontalSpeed: Double? = null

    /**
     * The defaults stand for "no geofence". The altitude check against MAX_VALUE - 1 is
     * practically never true, and the distance check is skipped while geofenceCenter is null.
     */
    private var geofenceMode = Geofence.Mode.ALTITUDE
    private var geofenceMaxDistance = Double.MAX_VALUE
    private var geofenceCenter: Location? = null
    private var geofenceMaxAltitude = Double.MAX_VALUE

    /**
     * Sets an icon, a unit and a left, centre or right background on each item, then starts all
     * three values at NO_VALUE until data arrives.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        ButterKnife.bind(this)

        backButton.apply {
            setIcon(R.drawable.piloting_top_bar_icon_back)
            hideTexts()
            setDefaultBackgroundSelector()
        }

        speedInfo.apply {
            setIcon(R.drawable.piloting_top_bar_icon_speed)
            setTextUnit(metricsServant.speedUnit)
            setLeftBackgroundSelector()
        }

        altitudeInfo.apply {
            setIcon(R.drawable.piloting_top_bar_icon_altitude)
            setTextUnit(metricsServant.distanceUnit)
            setCenterBackgroundSelector()
        }

        distanceInfo.apply {
            setIcon(R.drawable.piloting_top_bar_icon_distance)
            setTextUnit(metricsServant.distanceUnit)
            setRightBackgroundSelector()
        }

        speedInfo.setTextValue((NO_VALUE))
        altitudeInfo.setTextValue(NO_VALUE)
        distanceInfo.setTextValue(NO_VALUE)
    }

    /**
     * Each subscription does the same steps. It registers a callback, hands the reference to
     * referenceCapabilities, reads the current value with get() and applies it at once, so the bar
     * does not wait for the first change. The !! assumes the drone always returns a reference.
     */
    override fun setDrone(
        drone: Drone?,
        referenceCapabilities: ReferenceCapabilities
    ) {
        if (drone != null) {
            // monitor altimeter
            val altimeterRef = drone.getInstrument(Altimeter::class.java) { altimeter: Altimeter? ->
                updateAltimeter(
                    altimeter
                )
            }!!.also {
                referenceCapabilities.addRef(it)
            }.get()
            updateAltimeter(altimeterRef)

            // monitor speed
            val speedRef = drone.getInstrument(Speedometer::class.java) { speed: Speedometer? ->
                updateSpeed(speed)
            }!!.also {
                referenceCapabilities.addRef(it)
            }.get()
            updateSpeed(speedRef)

            // monitor location
            val locationRef = drone.getInstrument(Gps::class.java) { location: Gps? ->
                updateDroneLocation(location)
            }!!.also {
                referenceCapabilities.addRef(it)
            }.get()
            updateDroneLocation(locationRef)

            // monitor geofence
            val geofenceRef = drone.getPeripheral(Geofence::class.java) { geofence: Geofence? ->
                updateGeofence(geofence)
            }!!.also {
                referenceCapabilities.addRef(it)
            }.get()
            updateGeofence(geofenceRef)
        } else {
            // With no drone, all three values show NO_VALUE. The stored locations and speeds are
            // kept; only the last shown speed is forgotten, so the next reading is drawn.
            speedInfo.setTextValue((NO_VALUE))
            lastDroneSpeed = -1.0
            altitudeInfo.setTextValue(NO_VALUE)
            distanceInfo.setTextValue(NO_VALUE)
        }
    }

    /**
     * Attach a listener for top bar events which will be redirected to this listener.
     *
     * @param pilotingTopBarLeftViewListener The listener to use.
     */
    fun setListener(pilotingTopBarLeftViewListener: PilotingTopBarLeftViewListener) {
        this.listener = pilotingTopBarLeftViewListener
    }

    /**
     * Set the current user location
     *
     * @param userLocation user location facility behaviour
     */
    fun setUserLocation(userLocation: UserLocation?) {
        // A null facility, or no known location, clears the user location, so the distance goes
        // back to NO_VALUE.
        lastUserLocation = userLocation?.let { it.lastKnownLocation() }
        updateDistance()
    }

    /**
     * Enable or disable back button
     *
     * @param enable `true` to enable it, otherwise `false`.
     */
    fun enableBackButton(enable: Boolean) {
        backButton.isEnabled = enable
        // INVISIBLE rather than GONE keeps the button's space, so the other items do not shift.
        backButton.visibility = if (enable) View.VISIBLE else View.INVISIBLE
    }

    /**
     * A location with no fix clears the drone position, while a null location leaves the old one
     * in place. A fixed location replaces the old one only if it moved more than
     * MIN_UPDATE_DISTANCE. For example, a move of 0.8 m leaves lastDroneLocation and the text
     * unchanged.
     */
    private fun updateDroneLocation(gps: Gps?) {
        if (gps != null) {
            gps.lastKnownLocation()?.let { droneLocation ->
                if (gps.isFixed) {
                    val previousLocation = lastDroneLocation
                    if (previousLocation == null || droneLocation.distanceTo(previousLocation) > MIN_UPDATE_DISTANCE) {
                        lastDroneLocation = gps.lastKnownLocation()
                        updateDistance()
                    }
                } else {
                    lastDroneLocation = null
                    updateDistance()
                }
            }
        } else {
            lastDroneLocation = null
            updateDistance()
        }
    }

    /**
     * The text needs both the drone and the user location. The border starts at the normal
     * selector on every call, so a warning clears once the drone is back inside the margin. The
     * border checks only need the drone position and the geofence centre.
     */
    private fun updateDistance() {
        var borderResource = R.drawable.piloting_top_bar_background_right_border_selector
        var distanceValue = NO_VALUE
        lastDroneLocation?.let {
            lastUserLocation?.let { userLocation ->
                val distance = metricsServant.convertDistance(userLocation.distanceTo(it))
                distanceValue = distance.roundToInt().toString()
            }
            geofenceCenter?.distanceTo(it)?.also { geofenceDistance ->
                if (geofenceDistance > geofenceMaxDistance - 2) {
                    if (geofenceMode == Geofence.Mode.CYLINDER) {
                        borderResource = R.drawable.piloting_top_bar_background_right_border_critical
                    } else {
                        borderResource = R.drawable.piloting_top_bar_background_right_border_warning
                    }
                }
            }
        }

        setDistance(distanceValue)
        distanceInfo.setBackgroundResource(borderResource)
    }

    private fun updateGeofence(geofence: Geofence?) {
        // A null geofence, or a missing value, falls back to no limits and ALTITUDE mode.
        geofenceMaxDistance = geofence?.maxDistance()?.value ?: Double.MAX_VALUE
        geofenceMaxAltitude = geofence?.maxAltitude()?.value ?: Double.MAX_VALUE
        geofenceMode = geofence?.mode()?.value ?: Geofence.Mode.ALTITUDE
        geofenceCenter = geofence?.center
        // Both displays compare against the geofence limits, so both are recomputed.
        updateDistance()
        updateAltitude()
    }

    private fun updateSpeed(speed: Speedometer?) {
            // Uses air speed when it is available, otherwise ground speed. A null speedometer
            // clears the horizontal part, so the speed shows NO_VALUE.
            lastDroneHorizontalSpeed = speed?.let {
                if (it.airSpeed.isAvailable) {
                    speed.airSpeed.value
                } else {
                    speed.groundSpeed
                }
            }

            // Calls the overload with no arguments, which combines the horizontal speed with the
            // stored vertical speed.
            updateSpeed()
    }

    private fun updateAltimeter(altimeter: Altimeter?) {
        // Small moves are ignored. With 10.0 stored, 10.05 is dropped and 10.15 is stored. A null
        // altitude keeps the last value on screen.
        altimeter?.takeOffRelativeAltitude?.let {
            if (Math.abs(it - lastDroneAltitude) > MIN_UPDATE_ALTITUDE) {
                // update altitude
                lastDroneAltitude = it
            }
        }

        // A null altimeter clears the vertical speed, which blanks the combined speed.
        altimeter?.apply {
            lastDroneVerticalSpeed = verticalSpeed
        } ?: run {
            lastDroneVerticalSpeed = null
        }

        updateAltitude()
        // The vertical speed is part of the shown speed, so the speed is refreshed as well.
        updateSpeed()
    }

    private fun updateAltitude() {
        val altitude = metricsServant.convertDistance(lastDroneAltitude)
        setAltitude(altitude.roundToInt().toString())
        // Critical within 1 unit of the ceiling. With maxAltitude 120, an altitude of 119.2 is at
        // least 119, so the item is critical.
        altitudeInfo.criticalState = lastDroneAltitude >= geofenceMaxAltitude - 1
    }

    private fun updateSpeed() {
        // This is the magnitude of the vertical and horizontal components. For example, h = 3 and
        // v = 4 give 5. If either component is null, the chain yields null and the run branch
        // shows NO_VALUE.
        lastDroneVerticalSpeed?.let { vSpeed ->
            lastDroneHorizontalSpeed?.let { hSpeed ->

                // update speed
                val speed = sqrt(vSpeed.pow(2) + hSpeed.pow(2))

                // The text is redrawn only when the speed moves by more than MIN_UPDATE_SPEED.
                // lastDroneSpeed is -1 while NO_VALUE is shown, so the first reading is drawn.
                if (Math.abs(speed - lastDroneSpeed) > MIN_UPDATE_SPEED) {
                    lastDroneSpeed = speed
                    setSpeed(metricsServant.convertSpeed(speed).with2decimals())
                }
            }
        } ?: run {
            // no speed
            lastDroneSpeed = -1.0
            setSpeed(NO_VALUE)
        }
    }

    /**
     * ButterKnife wires this handler in bind. Without a listener the tap is dropped.
     */
    @OnClick(R.id.piloting_top_bar_left_back)
    internal fun onBackClicked() {
        listener?.onBackButtonPressed()
    }

    /**
     * Called when clicking on the speed related UI.
     */
    @OnClick(R.id.piloting_top_bar_left_speed_info)
    internal fun onSpeedClicked() {
        listener?.onSpeedPressed()
    }

    /**
     * Called when clicking on the altitude or distance related UI.
     */
    @OnClick(
        R.id.piloting_top_bar_left_altitude_info,
        R.id.piloting_top_bar_left_distance_info
    )
    /**
     * Altitude and distance share one callback, so the listener cannot tell which item was tapped.
     */
    internal fun onTelemetryClicked() {
        listener?.onAltitudeOrDistancePressed()
    }

    /**
     * These setters only write the text value. Background and critical state are set by the update
     * methods.
     */
    private fun setSpeed(speed: String) {
        speedInfo.setTextValue(speed)
    }

    private fun setAltitude(altitude: String) {
        altitudeInfo.setTextValue(altitude)
    }

    private fun setDistance(distance: String) {
        distanceInfo.setTextValue(distance)
    }

}
