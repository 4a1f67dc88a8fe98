/*
 * Shows a status screen for one drone: its name and image, battery, GPS position and satellites,
 * motor and gimbal health, and a map of the device, with buttons for calibration, updates, alert
 * sound, security activation and factory reset. When the base fragment hands over a drone,
 * setDrone registers a callback for each peripheral and instrument, and each update method redraws
 * its own part of the screen whenever that component changes or goes away (null). Several
 * callbacks cache what they receive in fields (location, gimbal, magnetometer, battery updater) so
 * that later map clicks, flying-state changes and software-update requests can act on it. The map
 * controller and two listeners are tied to the start/stop and resume/pause pairs of the fragment
 * lifecycle.
 */
package com.renrinix.freeflight.feature.device

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.location.Location
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindDimen
import butterknife.BindView
import butterknife.OnClick

import com.google.android.gms.maps.model.LatLng
import com.google.android.material.snackbar.Snackbar
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.BatteryInfo
import com.renrinix.drone.groundsdk.device.instrument.FlightMeter
import com.renrinix.drone.groundsdk.device.instrument.FlyingIndicators
import com.renrinix.drone.groundsdk.device.instrument.Gps
import com.renrinix.drone.groundsdk.device.peripheral.BatteryGaugeUpdater
import com.renrinix.drone.groundsdk.device.peripheral.Beeper
import com.renrinix.drone.groundsdk.device.peripheral.CopterMotors
import com.renrinix.drone.groundsdk.device.peripheral.Gimbal
import com.renrinix.drone.groundsdk.device.peripheral.Magnetometer
import com.renrinix.drone.groundsdk.device.peripheral.SystemInfo
import com.renrinix.drone.groundsdk.device.peripheral.motor.MotorError
import com.renrinix.drone.groundsdk.facility.UserLocation
import com.renrinix.freeflight.BuildConfig
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.getBeeper
import com.renrinix.freeflight.commons.extensions.gsdk.device.getName
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.getInstrument
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getSystemInfo
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.hasCriticalError
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.hasWarningError
import com.renrinix.freeflight.commons.extensions.snackbar
import com.renrinix.freeflight.commons.util.ui.UIUtils
import com.renrinix.freeflight.commons.view.CheckableImageView
import com.renrinix.freeflight.commons.view.UnitTextView
import com.renrinix.freeflight.data.gsdkcloud.SeActivationListener
import com.renrinix.freeflight.feature.calibration.CameraCalibrationChoiceActivity
import com.renrinix.freeflight.feature.calibration.DroneCalibrationActivity
import com.renrinix.freeflight.feature.device.adapter.DroneDeviceInfoAdapter
import com.renrinix.freeflight.feature.device.map.DeviceInfoMapUiController
import com.renrinix.freeflight.feature.seactivation.SeRequestActivationActivity
import com.renrinix.freeflight.feature.seactivation.SeRequestSuccessActivity
import com.renrinix.freeflight.feature.update.UpdateActivity
import com.renrinix.freeflight.feature.update.battery.UpdateBatteryActivity
import com.renrinix.freeflight.map.GLMapLayout
import com.renrinix.freeflight.map.WrappedMap
import com.renrinix.freeflight.map.WrappedMapView
import com.renrinix.freeflight.map.MapViewFactory
import com.renrinix.freeflight.map.openMapAtLocationIntent
import com.renrinix.freeflight.util.device.DeviceUpdateManager
import com.renrinix.freeflight.util.device.drone.DroneWatcher

import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.abs

class DroneFragment : AbsAutoConnectionFragment(), DroneDeviceInfoAdapter.DroneDeviceInfoAdapterListener,
    GLMapLayout.OnMapClickListener, SeActivationListener {

    companion object {
        /**
         * Request code for the factory reset confirmation screen, matched again in
         * onActivityResult.
         */
        private const val CONFIRM_RESET_FACTORY_REQUEST = 100

        /**
         * Image levels for gimbalState, picked in updateGimbal; 0 is used while the drone is
         * disconnected.
         */
        private const val NOT_CONNECTED_STATUS = 0
        private const val OK_STATUS = 1
        private const val WARNING_STATUS = 2
        private const val ERROR_STATUS = 3
    }

    @BindView(R.id.drone_fragment_root)
    lateinit var rootView: ViewGroup

    @BindView(R.id.drone_info_name)
    lateinit var droneNameView: TextView

    @BindView(R.id.drone_info_battery)
    lateinit var droneBatteryText: UnitTextView

    @BindView(R.id.drone_info_battery_icon)
    lateinit var droneBatteryIcon: ImageView

    @BindView(R.id.drone_info_battery_image)
    lateinit var droneBatteryImage: ImageView

    @BindView(R.id.drone_info_map)
    lateinit var droneMap: GLMapLayout

    @BindView(R.id.drone_info_map_alert)
    lateinit var droneMapBeep: ImageView

    @BindView(R.id.drone_info_last_position_date)
    lateinit var droneLastPositionDate: TextView

    @BindView(R.id.drone_info_last_position_coordinates)
    lateinit var droneLastPositionCoordinates: TextView

    @BindView(R.id.drone_info_position_label)
    lateinit var positionLabel: TextView

    @BindView(R.id.drone_info_list)
    lateinit var droneInfoList: RecyclerView

    @BindView(R.id.drone_info_image)
    lateinit var droneImageView: ImageView

    @BindView(R.id.drone_info_gps_image)
    lateinit var gpsImage: ImageView

    @BindView(R.id.drone_info_satellite)
    lateinit var satelliteNumberView: TextView

    @BindView(R.id.drone_info_motor_state_front_left)
    lateinit var motorFrontLeft: CheckableImageView

    @BindView(R.id.drone_info_motor_state_front_right)
    lateinit var motorFrontRight: CheckableImageView

    @BindView(R.id.drone_info_motor_state_rear_left)
    lateinit var motorRearLeft: CheckableImageView

    @BindView(R.id.drone_info_motor_state_rear_right)
    lateinit var motorRearRight: CheckableImageView

    @BindView(R.id.drone_info_gimbal_state)
    lateinit var gimbalState: CheckableImageView

    @BindView(R.id.drone_info_camera_calibration)
    lateinit var cameraCalibrationButton: Button

    @BindView(R.id.drone_info_drone_calibration)
    lateinit var droneCalibrationButton: Button

    /**
     * Injected by ButterKnife, which needs a plain JVM field here; it is used as the map's bottom
     * padding so map content is not hidden under the bottom bar.
     */
    @BindDimen(R.dimen.drone_info_map_bottom_bar_height)
    @JvmField
    var mapBarHeight: Int = 0

    /**
     * Set by updateGps and read by onMapClick, so a map tap does nothing until the GPS has
     * reported a location.
     */
    private var lastKnownLoc: Location? = null

    /**
     * Cached copies of the latest gimbal and magnetometer, because updateFlyingState runs from a
     * different callback and needs to know whether they exist.
     */
    private var currentGimbal: Gimbal? = null

    private var currentMagnetometer: Magnetometer? = null

    /**
     * Kept so updateSoftware can offer a battery gauge update when no firmware update is pending.
     */
    private var batteryUpdater: BatteryGaugeUpdater? = null

    private lateinit var deviceInfoAdapter: DroneDeviceInfoAdapter

    private lateinit var updateManager: DeviceUpdateManager

    /**
     * Shown as the map title in China builds; it holds a model name until setDrone supplies the
     * real drone name.
     */
    private var droneName = Drone.Model.ANAFI_4K.getName()

    private lateinit var deviceInfoMapUiController: DeviceInfoMapUiController

    override fun getLayoutResId() = R.layout.fragment_drone

    /**
     * Builds the info list and update manager, then creates the map view and its controller; these
     * must exist before setDrone runs, because setDrone calls into all three.
     */
    override fun initData() {
        super.initData()

        deviceInfoAdapter = DroneDeviceInfoAdapter(context, this)
        droneInfoList.layoutManager = LinearLayoutManager(context)
        droneInfoList.adapter = deviceInfoAdapter

        updateManager = DeviceUpdateManager(groundSdk)

        MapViewFactory.createAndAddToLayout(droneMap).apply {
            // The map view gets no saved state here; the controller is registered as a lifecycle
            // observer, which presumably forwards the remaining lifecycle calls.
            onCreate(null)

            @Suppress("LeakingThis")
            deviceInfoMapUiController = DeviceInfoMapUiController(rootView, droneMap, this).also {
                addToLifeCycleObservers(it)
            }

            getMapAsync(object : WrappedMapView.IOnMapReadyCallback {
                override fun onMapReady(map: WrappedMap) {
                    // The map is delivered asynchronously and may arrive after the fragment has
                    // been detached, so a late callback is dropped.
                    if (!isAdded) {
                        return
                    }

                    deviceInfoMapUiController.onMapReady(map)
                    map.setPadding(0, 0, 0, mapBarHeight)
                    // The user location facility arrives through its own callback; a null facility
                    // is skipped and the controller is left without a user position.
                    groundSdk.getFacility(UserLocation::class.java) {
                        it?.let {
                            deviceInfoMapUiController.setUserLocation(it)
                        }
                    }
                }
            })
        }
    }

    /**
     * Returns early unless isNewDrone is set, so controllers and listeners are only re-bound in
     * that case; a null drone still reaches the controllers and the registrations below.
     */
    override fun setDrone(drone: Drone?) {
        if (!isNewDrone) return
        deviceInfoMapUiController.setDrone(drone, this)
        updateManager.setDrone(drone, this)
        deviceInfoAdapter.setDrone(drone, this)

        // The name and illustrations change only for a non-null drone; ANAFI_USA and ANAFI_UA
        // share the same artwork.
        drone?.let {
            droneName = it.name
            droneNameView.text = droneName
            droneImageView.setImageResource(
                when (it.model) {
                    Drone.Model.ANAFI_THERMAL -> R.drawable.illu_drone_anafi_thermal
                    Drone.Model.ANAFI_USA, Drone.Model.ANAFI_UA -> R.drawable.illu_drone_anafi_ua
                    else -> R.drawable.illu_drone_anafi
                }
            )
            gimbalState.setImageResource(
                when (it.model) {
                    Drone.Model.ANAFI_USA, Drone.Model.ANAFI_UA -> R.drawable.gimbal_ua_state_selector
                    else -> R.drawable.gimbal_state_selector
                }
            )
        }

        // Each registration calls its update method with the current component or with null when
        // it is absent, and again on every later change.
        drone.getPeripheral(SystemInfo::class.java, this) { updateSystemInfo(it) }
        drone.getPeripheral(CopterMotors::class.java, this) { updateMotors(it) }
        drone.getPeripheral(Beeper::class.java, this) { updateBeeper(it) }
        drone.getPeripheral(Magnetometer::class.java, this) { updateMagnetometer(it) }
        drone.getPeripheral(Gimbal::class.java, this) { updateGimbal(it) }
        drone.getPeripheral(BatteryGaugeUpdater::class.java, this) { updateBatteryUpdater(it) }

        drone.getInstrument(BatteryInfo::class.java, this) { updateBatteryInfo(it) }
        drone.getInstrument(Gps::class.java, this) { updateGps(it) }
        drone.getInstrument(FlightMeter::class.java, this) { updateFlightMeter(it) }
        drone.getInstrument(FlyingIndicators::class.java, this) { updateFlyingState(it) }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the factory reset confirmation is handled; the reset is sent to the current drone
        // only when the user confirmed with RESULT_OK.
        when (requestCode) {
            CONFIRM_RESET_FACTORY_REQUEST -> {
                if (resultCode == Activity.RESULT_OK) {

                    currentDrone?.getSystemInfo()?.factoryReset()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Controller start and stop follow the fragment's start and stop so the map runs only
        // while it is visible.
        deviceInfoMapUiController.start()
    }

    override fun onResume() {
        super.onResume()

        // This fragment is the activation listener and map click listener only between resume and
        // pause, so certificate events and map taps are not handled while it is in the background.
        DroneWatcher.seActivationListener = this
        droneMap.addOnMapClickListener(this, 0)
    }

    override fun onPause() {
        super.onPause()

        DroneWatcher.seActivationListener = null
        droneMap.removeOnMapClickListener(this)
    }

    override fun onStop() {
        super.onStop()

        deviceInfoMapUiController.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()

        deviceInfoMapUiController.lowMemory()
    }

    @OnClick(R.id.back_button)
    internal fun onBackPressed() {
        activity?.onBackPressed()
    }

    @OnClick(R.id.drone_info_drone_calibration)
    internal fun droneCalibration() {
        activity?.let { activity ->
            startActivity(DroneCalibrationActivity.newIntent(activity))
        }
    }

    @OnClick(R.id.drone_info_camera_calibration)
    internal fun cameraCalibration() {
        activity?.let { activity ->
            startActivity(CameraCalibrationChoiceActivity.newIntent(activity))
        }
    }

    /**
     * Toggles the alert sound; the map icon is not changed here, because updateBeeper redraws it
     * when the beeper reports its new state.
     */
    @OnClick(R.id.drone_info_map_alert)
    internal fun alertDrone() {
        currentDrone?.getBeeper()?.let { beeper ->
            if (beeper.isAlertSoundPlaying) {
                beeper.stopAlertSound()
            } else {
                beeper.startAlertSound()
            }
        }
    }

    /**
     * While playing, the view shows an animation resource and starts it, which relies on that
     * resource being an AnimationDrawable; otherwise the static selector is shown.
     */
    private fun updateBeeper(beeper: Beeper?) {
        if (beeper != null) {
            droneMapBeep.isEnabled = true
            if (beeper.isAlertSoundPlaying) {
                droneMapBeep.setImageResource(R.drawable.anim_beep_my_drone)
                (droneMapBeep.drawable as AnimationDrawable).start()
            } else {
                droneMapBeep.setImageResource(R.drawable.alert_state_selector)
            }
        } else {
            droneMapBeep.isEnabled = false
        }
    }

    /**
     * Opens an external map app at the drone's last known location and always returns true,
     * consuming the tap.
     */
    override fun onMapClick(latLng: LatLng): Boolean {
        lastKnownLoc?.let { loc ->
            context?.let { context ->
                val title =
                    if (BuildConfig.IS_CHINA) droneName else getString(R.string.drone_info_last_known_position)
                val intent = openMapAtLocationIntent(
                    loc.latitude,
                    loc.longitude,
                    title
                )

                // When no app can handle the intent, China builds do nothing and other builds show
                // a snackbar.
                if (intent.resolveActivity(context.packageManager) != null) {
                    startActivity(intent)
                } else if (!BuildConfig.IS_CHINA) {
                    rootView.snackbar(
                        getString(R.string.google_maps_not_installed),
                        Snackbar.LENGTH_LONG
                    )
                }
            }
        }

        return true
    }

    /**
     * A null SystemInfo is passed through, and it counts as not blacklisted, so the adapter can
     * still show the latest drone update.
     */
    private fun updateSystemInfo(systemInfo: SystemInfo?) {
        deviceInfoAdapter.setSystemInfo(systemInfo)
        deviceInfoAdapter.setFirmwareUpdater(
            updateManager.latestDroneUpdate, systemInfo?.isFirmwareBlacklisted() ?: false
        )
    }

    /**
     * Every motor is first marked healthy and then unchecked for each motor in error; latestError
     * ends up holding the error of the last motor visited. For example, if FRONT_LEFT and
     * REAR_RIGHT are in error and REAR_RIGHT comes last, both views are unchecked and REAR_RIGHT's
     * error goes to the adapter.
     */
    private fun updateMotors(copterMotors: CopterMotors?) {
        if (copterMotors != null) {
            motorFrontLeft.isEnabled = true
            motorFrontRight.isEnabled = true
            motorRearLeft.isEnabled = true
            motorRearRight.isEnabled = true

            motorFrontLeft.isChecked = true
            motorFrontRight.isChecked = true
            motorRearLeft.isChecked = true
            motorRearRight.isChecked = true

            var latestError: MotorError? = null
            copterMotors.motorsCurrentlyInError.filterNotNull().forEach { motor ->

                when (motor) {
                    CopterMotors.Motor.FRONT_LEFT -> motorFrontLeft.isChecked = false
                    CopterMotors.Motor.FRONT_RIGHT -> motorFrontRight.isChecked = false
                    CopterMotors.Motor.REAR_LEFT -> motorRearLeft.isChecked = false
                    CopterMotors.Motor.REAR_RIGHT -> motorRearRight.isChecked = false
                }
                latestError = copterMotors.getLatestError(motor)
            }
            deviceInfoAdapter.setLatestError(latestError)
        } else {
            // Without the motors peripheral the views are disabled but keep their previous checked
            // state.
            motorFrontLeft.isEnabled = false
            motorFrontRight.isEnabled = false
            motorRearLeft.isEnabled = false
            motorRearRight.isEnabled = false

            deviceInfoAdapter.setLatestError(null)
        }
    }

    private fun updateGps(gps: Gps?) {
        if (gps != null) {
            // The raw location is stored even when one of its coordinates is zero, so a map tap
            // can still open it although the labels below are left unchanged.
            lastKnownLoc = gps.lastKnownLocation()
            lastKnownLoc?.let { location ->
                // a location with a zero latitude or longitude is treated as missing
                val currentLocation = if (location.latitude == 0.0 || location.longitude == 0.0)
                    null else location
                currentLocation?.let { loc ->
                    @SuppressLint("SimpleDateFormat")
                    val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
                    val netDate = Date(loc.time)
                    droneLastPositionDate.text = sdf.format(netDate)
                    droneLastPositionCoordinates.text =
                        getDmsLocation(loc.latitude, true) + " " + getDmsLocation(loc.longitude, false)
                }
            }
        } else {
            droneLastPositionDate.text = ""
            droneLastPositionCoordinates.text = ""
        }

        // GPS state is only shown while the drone is connected
        if (gps != null && currentDrone.isConnected()) {
            gpsImage.setImageLevel(UIUtils.getGpsImageLevel(gps))
            satelliteNumberView.text = gps.satelliteCount.toString()

            context?.let { context ->
                val color = context.getColor(R.color.white)
                // The shared drawable is mutated before tinting so that the tint does not spread
                // to other users of the same resource; connected uses white and disconnected uses
                // white_20.
                val icon: Drawable? = context.getDrawable(R.drawable.satellite)?.mutate().apply {
                    this?.setTint(color)
                }
                satelliteNumberView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
                satelliteNumberView.setTextColor(color)
            }
        } else {
            gpsImage.setImageLevel(0)
            satelliteNumberView.text = "-"

            context?.let { context ->
                val color = context.getColor(R.color.white_20)
                val icon: Drawable? = context.getDrawable(R.drawable.satellite)?.mutate().apply {
                    this?.setTint(color)
                }
                satelliteNumberView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
                satelliteNumberView.setTextColor(color)
            }
        }

        // The label says current position only while the GPS has a fix; otherwise, and when there
        // is no GPS, it says last known position.
        positionLabel.setText(
            if (gps != null && gps.isFixed)
                R.string.drone_info_current_position
            else
                R.string.drone_info_last_known_position
        )
    }

    private fun updateGimbal(gimbal: Gimbal?) {
        currentGimbal = gimbal
        if (gimbal != null) {
            gimbalState.isEnabled = true
            // A critical error wins over everything else; a calibrated gimbal with no warning is
            // OK, and any other connected case is a warning. For example, a calibrated gimbal with
            // a warning error gets level 2.
            gimbalState.setImageLevel(if(currentDrone.isConnected()) {
                when {
                    gimbal.hasCriticalError() -> ERROR_STATUS
                    gimbal.isCalibrated && !gimbal.hasWarningError() -> OK_STATUS
                    else -> WARNING_STATUS
                }
            } else {
                NOT_CONNECTED_STATUS
            })

            context?.let {
                // The orange background prompts calibration only when the drone is connected and
                // the gimbal is uncalibrated; the enabled state of this button is set in
                // updateFlyingState.
                val color = if (currentDrone.isConnected() && !gimbal.isCalibrated) R.drawable.button_orange_rounded_default
                else R.drawable.button_grey_rounded_default

                cameraCalibrationButton.background = ContextCompat.getDrawable(it, color)
            }
        } else {
            // A non-null gimbal re-enables only the state view here. The camera button is re-enabled
            // only by updateFlyingState.
            gimbalState.isEnabled = false
            cameraCalibrationButton.isEnabled = false
        }
    }

    /**
     * The battery icon levels 1 to 4 follow charge quarters and level 6 means charging; a null
     * battery resets the icon to level 0, greys the text and hides the image.
     */
    private fun updateBatteryInfo(batteryInfo: BatteryInfo?) {
        if (batteryInfo != null) {
            var colorId: Int
            // While charging, the text shows the charging string instead of a percentage, and the
            // image always shows the full battery.
            if (batteryInfo.isCharging) {
                colorId = R.color.white_50

                droneBatteryText.text = resources.getString(R.string.battery_info_charging)
                droneBatteryIcon.setImageLevel(6)
                droneBatteryImage.setImageResource(R.drawable.drone_battery_4)
            } else {
                // Branches overlap at 25 and 50, and when takes the first match: 25 goes to the
                // red branch, 50 to yellow, 75 to the third branch, and 76 or more to the else
                // branch.
                when {
                    0 <= batteryInfo.batteryLevel && 25 >= batteryInfo.batteryLevel -> {
                        colorId = R.color.pinky_red
                        droneBatteryIcon.setImageLevel(1)
                        droneBatteryImage.setImageResource(R.drawable.drone_battery_1)
                    }
                    25 <= batteryInfo.batteryLevel && 50 >= batteryInfo.batteryLevel -> {
                        colorId = R.color.yellow_orange
                        droneBatteryIcon.setImageLevel(2)
                        droneBatteryImage.setImageResource(R.drawable.drone_battery_2)
                    }
                    50 <= batteryInfo.batteryLevel && 75 >= batteryInfo.batteryLevel -> {
                        colorId = R.color.green_turquoise
                        droneBatteryIcon.setImageLevel(3)
                        droneBatteryImage.setImageResource(R.drawable.drone_battery_3)
                    }
                    else -> {
                        colorId = R.color.green_turquoise
                        droneBatteryIcon.setImageLevel(4)
                        droneBatteryImage.setImageResource(R.drawable.drone_battery_4)
                    }
                }
            }

            // The percentage is written only when not charging, so it does not overwrite the
            // charging text set above.
            if (!batteryInfo.isCharging) {
                droneBatteryText.setValueAndUnit(
                    Pair(batteryInfo.batteryLevel.toString(), "%")
                )
            }

            // The text colour is applied only while a context is attached; otherwise the previous
            // colour stays.
            context?.let {
                val color = ContextCompat.getColor(it, colorId)

                droneBatteryText.setTextColor(color)
            }

            deviceInfoAdapter.setBatteryInfo(batteryInfo)
            droneBatteryImage.visibility = View.VISIBLE
        } else {
            context?.let {
                droneBatteryIcon.setImageLevel(0)
                droneBatteryText.setTextColor(
                    ContextCompat.getColor(it, R.color.white_20)
                )
            }
            droneBatteryText.setValueAndUnit(Pair("-", "%"))
            droneBatteryImage.visibility = View.GONE
        }
    }

    /**
     * The updater is stored for updateSoftware and also passed to the adapter, which is given null
     * when the peripheral goes away.
     */
    private fun updateBatteryUpdater(updater: BatteryGaugeUpdater?) {
        batteryUpdater = updater
        deviceInfoAdapter.setBatteryUpdater(updater)
    }

    /**
     * REQUIRED gives red and RECOMMENDED gives orange; any other state, or no magnetometer at all,
     * gives grey.
     */
    private fun updateMagnetometer(magnetometer: Magnetometer?) {
        currentMagnetometer = magnetometer
        val color = when (magnetometer?.calibrationState()) {
            Magnetometer.MagnetometerCalibrationState.REQUIRED ->
                R.drawable.button_red_rounded_default
            Magnetometer.MagnetometerCalibrationState.RECOMMENDED ->
                R.drawable.button_orange_rounded_default
            else ->
                R.drawable.button_grey_rounded_default
        }
        // requireContext throws if the fragment is detached when this callback runs.
        droneCalibrationButton.background = ContextCompat.getDrawable(requireContext(), color)
        // updateFlyingState also sets this flag, so whichever of the two callbacks runs last
        // decides whether the button is enabled.
        droneCalibrationButton.isEnabled = currentDrone.isConnected() && magnetometer != null
    }

    private fun updateFlightMeter(flightMeter: FlightMeter?) {
        deviceInfoAdapter.setFlightInfo(flightMeter)
    }

    /**
     * Calibration is allowed only while connected, with the matching component cached, and with
     * the flying state NONE; a null FlyingIndicators leaves the camera button disabled.
     */
    private fun updateFlyingState(flyingIndicators: FlyingIndicators?) {
        cameraCalibrationButton.isEnabled = currentDrone.isConnected() && currentGimbal != null &&
                flyingIndicators?.getFlyingState() == FlyingIndicators.FlyingState.NONE
        droneCalibrationButton.isEnabled = currentDrone.isConnected() && currentMagnetometer != null &&
                flyingIndicators?.getFlyingState() ?: null == FlyingIndicators.FlyingState.NONE
    }

    // Formats a decimal coordinate as degrees, minutes and seconds followed by its hemisphere letter
    private fun getDmsLocation(latlng: Double, isLatitude: Boolean): String {
        // For example, 48.8566 as a latitude gives 48 degrees, 0.8566 × 60 = 51.396 minutes (51),
        // and 0.396 × 60 = 23.76 seconds, formatted as 48°51'23.76''N.
        val absolute = abs(latlng)
        val degrees = absolute.toInt()
        val minutes = (absolute % 1.0) * 60.0
        val seconds = (minutes % 1.0) * 60.0

        val data = if (isLatitude) if (latlng >= 0) "N" else "S"
        else if (latlng >= 0) "E" else "W"
        // The first configured locale sets the decimal separator of the seconds, so some locales
        // print 23,76; %2d pads single-digit minutes with a space.
        val formatSvc = ConfigurationCompat.getLocales(resources.configuration)[0]

        return String.format(
            formatSvc,
            "%d°%2d'%.2f''%s",
            degrees,
            minutes.toInt(),
            seconds,
            data
        )
    }

    /**
     * A pending firmware update takes priority over a battery gauge update; when neither exists,
     * tapping does nothing.
     */
    override fun updateSoftware() {
        context?.let { context ->
            if (deviceInfoAdapter.hasFirmwareUpdate) {
                context.startActivity(
                    UpdateActivity.newIntent(
                        context,
                        DeviceUpdateManager.UpdateRequest.DRONE_UPDATE
                    )
                )
            } else if (batteryUpdater != null) {
                context.startActivity(UpdateBatteryActivity.newIntent(context))
            }
        }
    }

    override fun onSecurityActivationClicked() {
        startActivity(SeRequestActivationActivity.newIntent(requireContext()))
    }

    /**
     * Returns Unit when there is no activity; the confirmation screen's result comes back through
     * onActivityResult under CONFIRM_RESET_FACTORY_REQUEST.
     */
    override fun onFactoryResetClicked() = activity?.let { activity ->
        startActivityForResult(
            DroneConfirmResetFactoryActivity.newIntent(activity),
            CONFIRM_RESET_FACTORY_REQUEST
        )
    } ?: Unit

    /**
     * Reached only while the fragment is registered with DroneWatcher, that is, between onResume
     * and onPause.
     */
    override fun onSeCertificateDetected() {
        activity?.let { activity ->
            startActivity(SeRequestSuccessActivity.newIntent(activity))
        }
    }
}
