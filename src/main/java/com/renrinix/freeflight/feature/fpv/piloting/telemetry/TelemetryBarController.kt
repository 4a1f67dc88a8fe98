/*
 * Keeps the piloting telemetry bar up to date. It seeds each bound top-bar item with a
 * placeholder, then rewrites it from several sources: drone instruments and the geofence
 * (callbacks registered in setDrone), the remote control battery, the phone location pushed
 * through setUserLocation, and phone battery broadcasts received between onResume and onPause.
 * Each incoming value is cached in a field, so derived displays such as combined speed,
 * user-to-drone distance and geofence colouring can be recomputed whenever any single input
 * changes. Small-change thresholds in the companion object keep jitter from rewriting the speed,
 * altitude and drone position.
 */
package com.renrinix.freeflight.feature.fpv.piloting.telemetry

import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.os.Handler
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.instrument.Alarms
import com.renrinix.drone.groundsdk.device.instrument.Altimeter
import com.renrinix.drone.groundsdk.device.instrument.BatteryInfo
import com.renrinix.drone.groundsdk.device.instrument.Gps
import com.renrinix.drone.groundsdk.device.instrument.Radio
import com.renrinix.drone.groundsdk.device.instrument.Speedometer
import com.renrinix.drone.groundsdk.device.peripheral.Geofence
import com.renrinix.drone.groundsdk.facility.UserLocation
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.with2decimals
import com.renrinix.freeflight.commons.extensions.gsdk.device.isNotConnected
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.isOnAlert
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.getInstrument
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.util.ui.MetricsServant
import com.renrinix.freeflight.commons.util.ui.UIUtils
import com.renrinix.freeflight.feature.fpv.piloting.MinimalModeSupport
import com.renrinix.freeflight.piloting.topbar.PilotingTopBarItem
import com.renrinix.freeflight.prefs.settings.FPVPrefs
import com.renrinix.freeflight.util.InterfaceMode
import com.renrinix.freeflight.util.broadcast.BatteryPhoneBroadcastReceiver

import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * As a BatteryPhoneLevelListener it receives phone battery changes through notifyBatteryLevel, and
 * as MinimalModeSupport it switches every item between full and minimal styling.
 */
class TelemetryBarController(rootView: ViewGroup) : AbsViewController(rootView), LifeCycleObserver, BatteryPhoneBroadcastReceiver.BatteryPhoneLevelListener, MinimalModeSupport {

    @BindView(R.id.telemetry_bar_speed_info)
    lateinit var speedInfo: PilotingTopBarItem
    @BindView(R.id.telemetry_bar_remote_control_battery_info)
    lateinit var remoteControlBatteryInfo: PilotingTopBarItem
    @BindView(R.id.telemetry_bar_altitude_info)
    lateinit var altitudeInfo: PilotingTopBarItem
    @BindView(R.id.telemetry_bar_distance_info)
    lateinit var distanceInfo: PilotingTopBarItem
    @BindView(R.id.telemetry_bar_phone_battery_info)
    lateinit var phoneBatteryInfo: PilotingTopBarItem
    @BindView(R.id.telemetry_bar_remote_control_gps_info)
    lateinit var remoteControlGPSStatus: PilotingTopBarItem
    @BindView(R.id.telemetry_bar_drone_gps_info)
    lateinit var droneGPSStatus: PilotingTopBarItem
    @BindView(R.id.telemetry_bar_wifi_status)
    lateinit var wifiStatus: PilotingTopBarItem
    @BindView(R.id.telemetry_bar_drone_battery_info)
    lateinit var droneBatteryInfo: PilotingTopBarItem
    @JvmField
    @BindView(R.id.telemetry_bar_right_container)
    var containerRight: View? = null
    @JvmField
    @BindView(R.id.telemetry_bar_right_separator_group)
    var separatorGroup: Group? = null

    private val metricsServant: MetricsServant = MetricsServant(rootView.context)
    /**
     * Null until the speedometer and altimeter have reported; updateSpeed shows "-" until both
     * components are known.
     */
    private var lastDroneHorizontalSpeed: Double? = null
    private var lastDroneVerticalSpeed: Double? = null
    /**
     * The -1.0 sentinel differs from any real magnitude by more than MIN_UPDATE_SPEED, so the
     * first computed speed is always drawn; it is reset to -1.0 whenever the speed is blanked.
     */
    private var lastDroneSpeed: Double = -1.0
    /**
     * Starting at -1.0 means a first reading of 0 m differs by 1.0, which exceeds
     * MIN_UPDATE_ALTITUDE and is therefore accepted.
     */
    private var lastDroneAltitude: Double = -1.0

    private var lastDroneLocation: Location? = null
    private var lastUserLocation: Location? = null

    /**
     * Defaults stand for "no geofence": no distance or altitude exceeds Double.MAX_VALUE, and an
     * overshoot in ALTITUDE mode is coloured as a warning, not as critical.
     */
    private var geofenceMode: Geofence.Mode = Geofence.Mode.ALTITUDE
    private var geofenceMaxDistance: Double = Double.MAX_VALUE
    private var geofenceMaxAltitude: Double = Double.MAX_VALUE
    private var geofenceCenter: Location? = null

    private var mLastPhoneBatteryLevel: Int? = null
    private var mLastPhoneIsCharging: Boolean = false
    private var mRemoteControlBatteryInfo: BatteryInfo? = null

    private var batteryPhoneBroadcastReceiver: BatteryPhoneBroadcastReceiver? = null

    private var refreshHandler: Handler = Handler()
    /**
     * Clears the phone GPS indicator; updatePhoneGps posts it 15 s after a good fix, so the check
     * mark drops unless a fresh location reposts it.
     */
    private var phoneGPSStatusTask = Runnable { remoteControlGPSStatus.iconView.isChecked = false }

    private val fpvPrefs = FPVPrefs(rootView.context)

    init {
        // Binding must happen before any lateinit view below is touched, or the accesses throw.
        ButterKnife.bind(this, rootView)

        with(speedInfo) {
            setIcon(R.drawable.piloting_top_bar_icon_speed)
            setTextValue("-")
            setTextUnit(metricsServant.speedUnit)
            setLeftBackgroundSelector()
        }

        with(altitudeInfo) {
            setIcon(R.drawable.piloting_top_bar_icon_altitude)
            setTextValue("-")
            setTextUnit(metricsServant.distanceUnit)
            setCenterBackgroundSelector()
        }
        with(distanceInfo) {
            setIcon(R.drawable.piloting_top_bar_icon_distance)
            setTextValue("-")
            setTextUnit(metricsServant.distanceUnit)
            setRightBackgroundSelector()
        }

        remoteControlBatteryInfo.apply {
            setIcon(R.drawable.ic_controller_battery)
            setTextValue("-")
            setTextUnit("%")
            setLeftBackgroundNoStrokeSelector()
        }

        wifiStatus.apply {
            setIcon(R.drawable.piloting_top_bar_icon_wifi_1)
            hideTexts()
            setCenterBackgroundNoStrokeSelector()

            // A quality of -1 gives image level 0 and neither warning nor critical state, which is
            // the "no link" look.
            setWifiState(this, -1)
        }

        droneBatteryInfo.apply {
            setIcon(R.drawable.piloting_top_bar_icon_drone_battery)
            setTextUnit("%")
            setCenterBackgroundNoStrokeSelector()
            setTextValue("-")
        }


        droneGPSStatus.apply {
            setIcon(R.drawable.view_gps_level_list)
            hideTexts()
            setCenterBackgroundNoStrokeSelector()

            // With no Gps the icon falls back to image level 1.
            setGpsState(this, null)
        }


        phoneBatteryInfo.apply {
            setIcon(R.drawable.piloting_top_bar_icon_phone_battery)
            setTextValue("-")
            setTextUnit("%")
            setCenterBackgroundNoStrokeSelector()

        }



        remoteControlGPSStatus.apply {
            setIcon(R.drawable.piloting_top_bar_icon_gps_status)
            hideTexts()
            setRightBackgroundNoStrokeSelector()
            iconView.isChecked = false
        }

    }

    /**
     * Each instrument callback writes into the cached fields and refreshes its item. Gps is
     * subscribed twice: one handler tracks position for the distance, the other drives the GPS
     * icon. With a null drone, the speed, altitude and distance texts are blanked and
     * lastDroneSpeed returns to its sentinel, so the next speed value is redrawn.
     */
    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)

        drone?.apply {

            getInstrument(Altimeter::class.java, referenceCapabilities) { updateAltimeter(it) }

            getInstrument(Speedometer::class.java, referenceCapabilities) { updateSpeed(it) }

            getInstrument(Gps::class.java, referenceCapabilities) { updateDroneLocation(it) }

            getInstrument(BatteryInfo::class.java, referenceCapabilities) { updateDroneBatteryInfo(it) }

            getInstrument(Gps::class.java, referenceCapabilities) { updateDroneGps(it) }

            getInstrument(Radio::class.java, referenceCapabilities) { updateDroneWifi(it) }

            getInstrument(Alarms::class.java, referenceCapabilities) { updateAlarms(it) }

            getPeripheral(Geofence::class.java, referenceCapabilities) { updateGeofence(it) }

        } ?: run {
            speedInfo.setTextValue("-")
            lastDroneSpeed = -1.0
            altitudeInfo.setTextValue("-")
            distanceInfo.setTextValue("-")
        }
    }

    /**
     * Only the controller battery comes from the remote control; a null remote control registers
     * nothing and leaves the item as it was.
     */
    override fun setRemoteControl(remoteControl: RemoteControl?, referenceCapabilities: ReferenceCapabilities) {
        super.setRemoteControl(remoteControl, referenceCapabilities)

        remoteControl?.apply {
            getInstrument(BatteryInfo::class.java, referenceCapabilities) { updateRemoteControlBatteryInfo(it) }
        }
    }

    override fun onResume() {
        super.onResume()

        // Registration here is paired with unregistration in onPause, so the receiver only lives
        // while the screen is resumed.
        registerBatteryReceiver()
    }

    override fun onPause() {
        unregisterBatteryReceiver()

        super.onPause()
    }

    /**
     * The null check keeps repeated onResume calls from registering twice. ACTION_BATTERY_CHANGED
     * is a sticky broadcast, so the current level arrives right after registering.
     */
    private fun registerBatteryReceiver() {
        if (batteryPhoneBroadcastReceiver == null) {
            batteryPhoneBroadcastReceiver = BatteryPhoneBroadcastReceiver()
            batteryPhoneBroadcastReceiver?.registerListener(this)
            phoneBatteryInfo.context.registerReceiver(batteryPhoneBroadcastReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        }
    }

    private fun unregisterBatteryReceiver() {
        // Clearing the field afterwards lets the next registerBatteryReceiver create a fresh
        // receiver.
        batteryPhoneBroadcastReceiver?.let {
            phoneBatteryInfo.context.unregisterReceiver(it)
            batteryPhoneBroadcastReceiver?.unregisterListener(this)
            batteryPhoneBroadcastReceiver = null
        }
    }

    /**
     * The phone GPS icon follows the user location only while no drone is connected. The distance
     * is recomputed on every call, because the user position is one end of it.
     */
    fun setUserLocation(userLocation: UserLocation?) {
        lastUserLocation = userLocation?.lastKnownLocation()
                ?: null

        if (currentDrone.isNotConnected()) {
            updatePhoneGps(userLocation)
        }

        updateDistance()
    }

    override fun enableMinimalMode(enabled: Boolean) {
        speedInfo.enableMinimalMode(enabled)
        altitudeInfo.enableMinimalMode(enabled)
        distanceInfo.enableMinimalMode(enabled)
        remoteControlBatteryInfo.enableMinimalMode(enabled)
        wifiStatus.enableMinimalMode(enabled)
        droneBatteryInfo.enableMinimalMode(enabled)
        droneGPSStatus.enableMinimalMode(enabled)
        phoneBatteryInfo.enableMinimalMode(enabled)
        remoteControlGPSStatus.enableMinimalMode(enabled)

        // In minimal mode the right container loses its stroke background and the separators are
        // hidden; leaving minimal mode restores both.
        containerRight?.let { it.background = if (!enabled) ContextCompat.getDrawable(it.context, R.drawable.piloting_top_bar_stroke) else null }
        separatorGroup?.isVisible = !enabled
    }

    /**
     * A fixed position replaces the cache only after moving more than MIN_UPDATE_DISTANCE, so a
     * 0.6 m jitter is ignored. Losing the fix, or a null Gps, clears the drone position and blanks
     * the distance. A non-null Gps with no known location leaves the cache untouched.
     */
    private fun updateDroneLocation(gps: Gps?) {
        gps?.apply {

            val location = lastKnownLocation()
            if (location != null) {
                if (isFixed) {
                    if (lastDroneLocation == null || location.distanceTo(lastDroneLocation!!) > MIN_UPDATE_DISTANCE) {
                        lastDroneLocation = lastKnownLocation()
                        updateDistance()
                    }
                } else {
                    lastDroneLocation = null
                    updateDistance()
                }
            }

        } ?: run {
            lastDroneLocation = null
            updateDistance()
        }
    }

    /**
     * The text shows the converted user-to-drone distance, rounded, or "-" when either position is
     * missing. The background reflects the geofence: with the centre 120 m from the drone and a
     * 100 m maximum, CYLINDER mode gives the critical border and any other mode the warning
     * border. Without a centre or a drone position, the normal selector is used.
     */
    private fun updateDistance() {
        val color: Int
        val droneLocation = lastDroneLocation
        if (droneLocation != null) {
            val distance = lastUserLocation?.let {
                metricsServant.convertDistance(it.distanceTo(droneLocation)).roundToInt().toString()
            } ?: "-"

            setDistance(distance)

            // Geofence maximum distance check
            color = geofenceCenter?.distanceTo(droneLocation)?.let {
                if (it > geofenceMaxDistance) {
                    if (geofenceMode == Geofence.Mode.CYLINDER) {
                        R.drawable.piloting_top_bar_background_right_border_critical
                    } else {
                        R.drawable.piloting_top_bar_background_right_border_warning
                    }
                } else {
                    R.drawable.piloting_top_bar_background_right_border_selector

                }
            } ?: R.drawable.piloting_top_bar_background_right_border_selector

        } else {
            setDistance("-")
            color = R.drawable.piloting_top_bar_background_right_border_selector
        }

        distanceInfo.setBackgroundResource(color)
    }

    private fun updateGeofence(geofence: Geofence?) {
        // A null geofence resets every limit to the "no geofence" defaults; both dependent
        // displays are then redrawn with the new limits.
        geofenceMaxDistance = geofence?.maxDistance()?.value ?: Double.MAX_VALUE
        geofenceMaxAltitude = geofence?.maxAltitude()?.value ?: Double.MAX_VALUE
        geofenceCenter = geofence?.center

        geofenceMode = geofence?.mode()?.value ?: Geofence.Mode.ALTITUDE

        updateDistance()
        updateAltitude()
    }

    private fun updateSpeed(speedometer: Speedometer?) {

        // Air speed is preferred when available; otherwise ground speed is used as the horizontal
        // component.
        lastDroneHorizontalSpeed = speedometer?.let {
            if (it.airSpeed.isAvailable) {
                it.airSpeed.value
            } else {
                it.groundSpeed
            }
        }
        updateSpeed()
    }

    private fun updateAltimeter(altimeter: Altimeter?) {

        altimeter?.let {
            // The altitude cache only moves when the change exceeds 0.1, while vertical speed is
            // taken on every update. A null altimeter keeps the last altitude but clears vertical
            // speed, which blanks the speed item.
            if (abs(it.takeOffRelativeAltitude - lastDroneAltitude) > MIN_UPDATE_ALTITUDE) {
                lastDroneAltitude =  it.takeOffRelativeAltitude
            }
            lastDroneVerticalSpeed = it.verticalSpeed
        } ?: run {
            lastDroneVerticalSpeed = null
        }

        updateAltitude()
        updateSpeed()
    }

    private fun updateAltitude() {
        setAltitude(metricsServant.convertDistance(lastDroneAltitude).roundToInt().toString())
        // The limit is inclusive: an altitude of 150 with a maximum of 150 is already critical.
        altitudeInfo.criticalState = lastDroneAltitude >= geofenceMaxAltitude
    }

    /**
     * The shown speed is the 3D magnitude: horizontal 3 and vertical 4 give 5. It is redrawn only
     * when it differs from the last shown value by more than MIN_UPDATE_SPEED. The inner let
     * yields Unit when it runs and null when horizontal speed is missing, so a missing component
     * on either side falls through to the "-" branch.
     */
    private fun updateSpeed() {
        val horizontalSpeed = lastDroneHorizontalSpeed

        lastDroneVerticalSpeed?.let { vertSpeed->
            horizontalSpeed?.let { horizSpeed->
                val speed = Math.sqrt(vertSpeed.pow(2.0) + horizSpeed.pow(2.0))

                if (abs(speed - lastDroneSpeed) > MIN_UPDATE_SPEED) {
                    lastDroneSpeed = speed

                    setSpeed(metricsServant.convertSpeed(speed).with2decimals())
                }
            }
        } ?: run {
            lastDroneSpeed = -1.0
            setSpeed("-")
        }
    }

    private fun setSpeed(speed: String) {
        speedInfo.setTextValue(speed)
    }

    private fun setAltitude(altitude: String) {
        altitudeInfo.setTextValue(altitude)
    }

    private fun setDistance(distance: String) {
        distanceInfo.setTextValue(distance)
    }

    private fun updateAlarms(alarms: Alarms?) {
        alarms?.let {
            // The controller GPS check mark mirrors whether the unreliable-controller-location
            // alarm is at an alert level; a null Alarms changes nothing.
            remoteControlGPSStatus.iconView.isChecked = it.getAlarm(Alarms.Alarm.Kind.UNRELIABLE_CONTROLLER_LOCATION).level.isOnAlert
        }
    }

    private fun updatePhoneGps(userLocation: UserLocation?) {
        // Any pending clear is cancelled first, so only the most recent good fix schedules one.
        refreshHandler.removeCallbacks(phoneGPSStatusTask)

        userLocation?.let {
            val location = it.lastKnownLocation()
            // A fix counts as good only if location is authorized and the reported accuracy is 20
            // m or better; 25 m leaves the indicator unchecked.
            val state = if (it.isAuthorized && location != null) (location.accuracy <= 20) else false

            remoteControlGPSStatus.iconView.isChecked = state

            if (state) {
                refreshHandler.postDelayed(phoneGPSStatusTask,15000)
            }
        } ?: run {
            remoteControlGPSStatus.iconView.isChecked = false
        }
    }

    private fun updateDroneGps(gps: Gps?) {
        setGpsState(droneGPSStatus, gps)
    }

    private fun updateDroneWifi(radio: Radio?) {
        radio?.let {
            setWifiState(wifiStatus, it.linkSignalQuality)
        } ?: setWifiState(wifiStatus, -1)
    }

    /**
     * In MINIMAL interface mode the drone battery item is shown with alpha each time the level
     * lands on a multiple of ten, such as 70%.
     */
    private fun updateDroneBatteryInfo(batteryInfo: BatteryInfo?) {
        batteryInfo?.let {
            updateBatteryLevel(droneBatteryInfo, it.batteryLevel, it.isCharging)
        } ?: run {
            droneBatteryInfo.setTextValue("-")
        }

        val isSimpleMode = fpvPrefs.interfaceMode == InterfaceMode.MINIMAL
        if (batteryInfo != null && batteryInfo.batteryLevel % 10 == 0 && isSimpleMode) {
            droneBatteryInfo.showItemWithAlpha()
        }
    }

    private fun updateRemoteControlBatteryInfo(batteryInfo: BatteryInfo?) {
        mRemoteControlBatteryInfo = batteryInfo
        updateControllerBatteryLevel()
    }

    /**
     * The receiver calls this on each battery broadcast; the values are cached so
     * updatePhoneBatteryLevel can redraw from them.
     */
    override fun notifyBatteryLevel(level: Int, isCharging: Boolean) {
        mLastPhoneBatteryLevel = level
        mLastPhoneIsCharging = isCharging

        updatePhoneBatteryLevel()
    }

    private fun updateControllerBatteryLevel() {
        remoteControlBatteryInfo.setIcon(R.drawable.ic_controller_battery)
        // A null BatteryInfo passes null for both level and charging state, which shows "-" with
        // no alert.
        updateBatteryLevel(remoteControlBatteryInfo, mRemoteControlBatteryInfo?.batteryLevel, mRemoteControlBatteryInfo?.isCharging)
    }

    private fun updatePhoneBatteryLevel() {
        phoneBatteryInfo.setIcon(R.drawable.piloting_top_bar_icon_phone_battery)

        mLastPhoneBatteryLevel?.let {
            updateBatteryLevel(phoneBatteryInfo,it, mLastPhoneIsCharging)
        } ?: run {
            phoneBatteryInfo.setTextValue("-")
        }
    }

    /**
     * Both flags are cleared before the new level is applied, so a recovered battery loses its
     * colour. Alerts need isCharging to be exactly false: 5% gives critical, 15% gives warning,
     * and 20% or more gives none. A charging battery, or a null charging state, never alerts.
     */
    private fun updateBatteryLevel(topBarItem: PilotingTopBarItem, batteryLevel: Int?, isCharging: Boolean?) {
        topBarItem.warningState = false
        topBarItem.criticalState = false

        batteryLevel?.let {
            topBarItem.setTextValue(it.toString())

            if (isCharging == false) {
                if (it < 10) {
                    topBarItem.criticalState = true
                } else if (it < 20) {
                    topBarItem.warningState = true
                }
            }
        } ?: run {
            topBarItem.setTextValue("-")
            topBarItem.criticalState = false
            topBarItem.warningState = false
        }
    }

    /**
     * Quality 0 is critical and 1 is a warning. The level list is indexed by quality + 1, so -1
     * maps to level 0 and 0 maps to level 1.
     */
    private fun setWifiState(topBarItem: PilotingTopBarItem, signalQuality: Int) {
        topBarItem.warningState = signalQuality == 1
        topBarItem.criticalState = signalQuality == 0

        topBarItem.setIcon(R.drawable.piloting_top_bar_wifi_level_list)
        topBarItem.iconView.setImageLevel(signalQuality + 1)
    }

    private fun setGpsState(topBarItem: PilotingTopBarItem, gps: Gps?) {
        gps?.apply {
            // The image level comes from UIUtils.getGpsImageLevel; a null Gps gets level 1,
            // matching the initial state.
            topBarItem.iconView.setImageLevel(UIUtils.getGpsImageLevel(gps))
        } ?: run {
            topBarItem.iconView.setImageLevel(1)
        }
    }

    companion object {
        /**
         * The change thresholds apply before unit conversion, to the raw altitude and speed
         * values; the distance threshold is compared against Location.distanceTo, which is in
         * metres.
         */
        private const val MIN_UPDATE_ALTITUDE = 0.1
        private const val MIN_UPDATE_SPEED = 0.01
        private const val MIN_UPDATE_DISTANCE = 1
    }

}
