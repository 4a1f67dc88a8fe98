/*
 * Turns drone, remote, phone and tracking state into at most one alert on screen at a time, plus a
 * vibration and listener callbacks. Instrument, peripheral and piloting-interface references
 * arrive through callbacks, broadcast receivers and controller listeners, and are stored in
 * fields. Each change schedules a computation on the handler, throttled so passes are at least
 * MIN_COMPUTE_DELAY_MS apart. computeAlerts checks every AlertType and puts each one whose
 * condition holds into a priority queue ordered by enum order. updateCurrentAlert then picks one
 * against the alert already shown and a log of recent alerts per category, and shows it in a
 * lazily inflated AlertView. Taps on the alert's action become return-home, landing or joystick
 * commands; onResume and onPause register and unregister the receivers and pending work.
 */
package com.renrinix.freeflight.piloting.alert

import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.view.ViewStub

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.drone.groundsdk.device.DeviceState
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.instrument.Alarms
import com.renrinix.drone.groundsdk.device.instrument.Altimeter
import com.renrinix.drone.groundsdk.device.instrument.BatteryInfo
import com.renrinix.drone.groundsdk.device.instrument.Compass
import com.renrinix.drone.groundsdk.device.instrument.FlyingIndicators
import com.renrinix.drone.groundsdk.device.instrument.Gps
import com.renrinix.drone.groundsdk.device.instrument.Radio
import com.renrinix.drone.groundsdk.device.peripheral.CopterMotors
import com.renrinix.drone.groundsdk.device.peripheral.Geofence
import com.renrinix.drone.groundsdk.device.peripheral.Gimbal
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage
import com.renrinix.drone.groundsdk.device.peripheral.TargetTracker
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraPhoto
import com.renrinix.drone.groundsdk.device.peripheral.motor.MotorError
import com.renrinix.drone.groundsdk.device.pilotingitf.AnimationItf
import com.renrinix.drone.groundsdk.device.pilotingitf.FollowMePilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.LookAtPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.ManualCopterPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.animation.Animation
import com.renrinix.drone.groundsdk.device.pilotingitf.tracking.TrackingIssue
import com.renrinix.drone.groundsdk.facility.UserHeading
import com.renrinix.drone.groundsdk.facility.UserLocation
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.hasHigherPriority
import com.renrinix.freeflight.commons.extensions.gsdk.device.*
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.*
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.*
import com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf.*
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.transitions.SlideSet
import com.renrinix.freeflight.commons.util.ui.MetricsServant
import com.renrinix.freeflight.map.model.Position
import com.renrinix.freeflight.map.utils.MathGeo
import com.renrinix.freeflight.piloting.PilotingModeStore
import com.renrinix.freeflight.piloting.joysticks.PilotingJoysticksController
import com.renrinix.freeflight.piloting.tracker.TargetTrackerController
import com.renrinix.freeflight.piloting.tracker.TrackingState
import com.renrinix.freeflight.util.PilotingMode
import com.renrinix.freeflight.util.PilotingModeType
import com.renrinix.freeflight.util.broadcast.AirplaneModeBroadcastReceiver
import com.renrinix.freeflight.util.broadcast.BatteryPhoneBroadcastReceiver

import java.util.Date
import java.util.EnumSet
import java.util.PriorityQueue
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

/**
 * Also listens to the alert view, target tracker, joysticks, lifecycle, phone battery, airplane
 * mode and piloting-mode store; each role only writes fields that the next computeAlerts pass
 * reads. listener gets forwarded clicks and is dropped in onDestroy.
 */
class PilotingAlertController(rootView: ViewGroup, private var listener: PilotingAlertActionListener?) : AbsViewController(rootView),
    AlertView.AlertViewListener,
    TargetTrackerController.TargetTrackerInterface,
    PilotingJoysticksController.PilotingJoysticksControllerListener,
    LifeCycleObserver,
    BatteryPhoneBroadcastReceiver.BatteryPhoneLevelListener,
    AirplaneModeBroadcastReceiver.AirplaneModeStateListener,
    PilotingModeStore.Observer {

    /**
     * Bound by ButterKnife in init and swapped for the AlertView the first time mAlertView is
     * read.
     */
    @BindView(R.id.view_alert_stub)
    lateinit var mAlertStub: ViewStub

    /**
     * Every delayed computation is posted here. removeCallbacksAndMessages(null) on it merges
     * bursts of changes into one pass and cancels pending work in onPause.
     */
    private val handler: Handler by lazy(LazyThreadSafetyMode.NONE, HandlerProvider)
    private val vibratorHelper: VibratorHelper by lazy(LazyThreadSafetyMode.NONE, VibratorHelperProvider(rootView))
    /**
     * Enum compareTo sorts by declaration order, so poll() returns the queued alert whose type is
     * declared first in AlertType. 20 is only the starting capacity and the queue grows past it.
     * It is emptied at the start of each computeAlerts pass and drained by updateCurrentAlert.
     */
    private val alertStack: PriorityQueue<Alert> = PriorityQueue(20, Comparator { first, second -> first.type.compareTo(second.type) })
    /**
     * Told of each alert passed to displayAlert, including the same alert shown again on later
     * passes; a set, so adding one listener twice registers it once.
     */
    private val listeners: MutableSet<PilotingAlertListener> = mutableSetOf()

    /**
     * Wall-clock milliseconds at the last computation start; 0 lets the first scheduled pass run
     * with no delay.
     */
    private var lastComputeTime = 0L

    // Instruments
    private var alarmInstrument: Alarms? = null
    /**
     * Source of every flight-state check: while it is null, isFlying, isLanded, isTakingOff and
     * isLanding are false but isNotLanded is true.
     */
    private var flyingIndicatorInstrument: FlyingIndicators? = null
    private var droneBatteryInfoInstrument: BatteryInfo? = null
    /**
     * Battery of the remote, read by the MPP battery checks.
     */
    private var remoteBatteryInfoInstrument: BatteryInfo? = null
    private var radioInstrument: Radio? = null
    /**
     * Its heading wins over the phone heading in updateUserHeading.
     */
    private var remoteCompassInstrument: Compass? = null
    private var droneGps: Gps? = null
    private var targetTracker: TargetTracker? = null
    private var droneGimbal: Gimbal? = null
    private var geofence: Geofence? = null
    private var removableUserStorage: RemovableUserStorage? = null
    private var altimeter: Altimeter? = null
    /**
     * Only read by the motor cutout checks; storing it schedules no computation.
     */
    private var copterMotors: CopterMotors? = null

    /**
     * Reused positions, updated in place by isDroneInSight and updateUserHeading and passed to
     * MathGeo.
     */
    private val dronePosition: Position = Position()
    private val userPosition: Position = Position()
    private var userLocation: UserLocation? = null
    private var userHeading: UserHeading? = null

    private var targetTrackerController: TargetTrackerController? = null

    // Piloting interfaces
    private var manualCopterPilotingItf: ManualCopterPilotingItf? = null
    private var returnHomePilotingItf: ReturnHomePilotingItf? = null
    private var followMePilotingItf: FollowMePilotingItf? = null
    private var lookAtPilotingItf: LookAtPilotingItf? = null
    private var animationPilotingItf: AnimationItf? = null

    /**
     * Last state from the target tracker controller; PENDING while flying raises
     * WARNING_FM_LA_SD_TARGET_LOST.
     */
    private var visualTrackingState: TrackingState? = null
    /**
     * Alert last passed to displayAlert. Candidates of each pass are compared with it, and clear()
     * resets it to null so the next candidate counts as new.
     */
    private var currentAlert: Alert? = null
    /**
     * Set by hideAlert and showAlert. When false, displayAlert still updates the view's content,
     * the log and the listeners, but does not make the view visible.
     */
    private var displayAlert = true
    private val metricsServant: MetricsServant by lazy(LazyThreadSafetyMode.NONE, MetricsServantProvider(rootView))

    private var pilotingJoysticksController: PilotingJoysticksController? = null

    // Wifi
    private var lastAirplaneModeState: Boolean? = null

    //Battery Phone
    private var lastPhoneBatteryLevel: Int? = null
    /**
     * Null until the first battery broadcast; null counts as not charging, and a null level makes
     * both device battery checks false.
     */
    private var lastPhoneIsCharging: Boolean? = null

    /**
     * Storage error state derived from the camera, refreshed in updateCamera and read by the SD
     * card checks.
     */
    private val recordingVideoStatus: RecordingVideoStatus by lazy(LazyThreadSafetyMode.NONE, RecordingVideoStatusProvider)
    private val takingPhotoStatus: TakingPhotoStatus by lazy(LazyThreadSafetyMode.NONE, TakingPhotoStatusProvider)

    /**
     * Non-null exactly while registered, which keeps register and unregister from running twice.
     */
    private var airplaneModeBroadcastReceiver: AirplaneModeBroadcastReceiver? = null
    private var batteryPhoneBroadcastReceiver: BatteryPhoneBroadcastReceiver? = null

    /**
     * Set by PilotingModeStore; selects the touch-and-fly take-off hints.
     */
    private var currentPilotingModeType: PilotingModeType? = null
    private var camera: Camera? = null

    /**
     * IMU saturation alert raised during take-off or landing, kept so the same alert stays
     * eligible once landed. Cleared only when updateFlyingState sees TAKING_OFF or FLYING.
     */
    private var lastImuAlertBeforeLanding: AlertType? = null

    /**
     * The first read inflates the stub, copies isFpvModeEnabled once and sets this controller as
     * view listener; later changes to isFpvModeEnabled are not pushed to the view here.
     */
    private val mAlertView: AlertView by lazy(LazyThreadSafetyMode.NONE) {
        (mAlertStub.inflate() as AlertView).apply {
            isFpvModeEnabled = this@PilotingAlertController.isFpvModeEnabled
            setListener(this@PilotingAlertController)
        }
    }

    /**
     * Milliseconds at which each alert type was last displayed. Entries are overwritten, never
     * removed here, and are searched by getLastAlertTypeOfCategory.
     */
    private val alertLog: MutableMap<AlertType, Long> = mutableMapOf()

    init {
        // Must run before mAlertView is first read, because its lazy initializer inflates
        // mAlertStub.
        ButterKnife.bind(this, rootView)
    }

    /**
     * Read only when mAlertView is inflated.
     */
    var isFpvModeEnabled: Boolean = false

    /**
     * The flag keeps later alerts hidden until showAlert; currentAlert is kept, so selection still
     * compares against the hidden alert.
     */
    fun hideAlert() {
        mAlertView.hide()
        displayAlert = false
    }

    /**
     * Turns display back on for later alerts and shows the view with the content last set on it.
     */
    fun showAlert() {
        mAlertView.display()
        displayAlert = true
    }

    /**
     * Receivers come first so phone battery and airplane-mode values can arrive before the
     * scheduled pass reads them.
     */
    override fun onResume() {
        registerBatteryReceiver()
        registerAirPlaneModeReceiver()

        scheduleAlertComputation()
    }

    /**
     * Cancels every pending computation, so nothing is computed while paused; onResume schedules a
     * new pass.
     */
    override fun onPause() {
        unregisterBatteryReceiver()
        unregisterAirPlaneModeReceiver()

        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Detaches from the joystick and tracker controllers and from the view so they stop calling
     * back; the broadcast receivers are left to onPause.
     */
    override fun onDestroy() {
        listener = null

        pilotingJoysticksController?.listeners?.remove(this)
        targetTrackerController?.listeners?.remove(this)
        mAlertView.setListener(null)
    }

    /**
     * The Elvis-apply builds and registers a receiver only when none is held, so repeated onResume
     * calls register once.
     */
    private fun registerBatteryReceiver() {
        batteryPhoneBroadcastReceiver ?: BatteryPhoneBroadcastReceiver().apply {
            batteryPhoneBroadcastReceiver = this
            registerListener(this@PilotingAlertController)
            rootView.context.registerReceiver(this, IntentFilter("android.intent.action.BATTERY_CHANGED"))
        }
    }

    /**
     * Clears the field before unregistering so the next registerBatteryReceiver builds a fresh
     * receiver.
     */
    private fun unregisterBatteryReceiver() {
        batteryPhoneBroadcastReceiver?.apply {
            batteryPhoneBroadcastReceiver = null
            rootView.context.unregisterReceiver(this)
            unregisterListener(this@PilotingAlertController)
        }
    }

    /**
     * Same guard as the battery receiver: one airplane-mode receiver at most.
     */
    private fun registerAirPlaneModeReceiver() {
        airplaneModeBroadcastReceiver ?: AirplaneModeBroadcastReceiver().apply {
            airplaneModeBroadcastReceiver = this
            registerListener(this@PilotingAlertController)
            rootView.context.registerReceiver(this, IntentFilter("android.intent.action.AIRPLANE_MODE"))
        }
    }

    private fun unregisterAirPlaneModeReceiver() {
        airplaneModeBroadcastReceiver?.apply {
            airplaneModeBroadcastReceiver = null
            rootView.context.unregisterReceiver(this)
            unregisterListener(this@PilotingAlertController)
        }
    }

    /**
     * Remote battery feeds the MPP checks and schedules a pass; the remote compass only updates
     * the user's heading and schedules nothing.
     */
    override fun setRemoteControl(remote: RemoteControl?, capabilities: ReferenceCapabilities) {
        super.setRemoteControl(remote, capabilities)

        remote?.run {
            getInstrument(BatteryInfo::class.java, capabilities) {
                remoteBatteryInfoInstrument = it
                scheduleAlertComputation()
            }

            getInstrument(Compass::class.java, capabilities) {
                setRemoteCompass(it)
            }
        }
    }

    /**
     * Each callback stores its reference and schedules a throttled pass, so a burst of callbacks
     * at connection yields one computation. The last call schedules a pass for the new drone
     * whichever callbacks have run.
     */
    override fun setDrone(drone: Drone?, capabilities: ReferenceCapabilities) {
        super.setDrone(drone, capabilities)
        drone?.run {

            getInstrument(FlyingIndicators::class.java, capabilities) {
                flyingIndicatorInstrument = it
                // Runs before scheduling so that a take-off clears the sticky IMU alert before the
                // next pass reads it.
                updateFlyingState()
                scheduleAlertComputation()
            }

            getInstrument(Altimeter::class.java, capabilities) {
                altimeter = it
                scheduleAlertComputation()
            }

            getInstrument(Gps::class.java, capabilities) {
                droneGps = it
                scheduleAlertComputation()
            }

            getInstrument(Alarms::class.java, capabilities) {
                alarmInstrument = it
                scheduleAlertComputation()
            }

            getInstrument(Radio::class.java, capabilities) {
                radioInstrument = it
                scheduleAlertComputation()
            }

            getInstrument(BatteryInfo::class.java, capabilities) {
                droneBatteryInfoInstrument = it
                scheduleAlertComputation()
            }

            getManualCopterItf(capabilities) {
                manualCopterPilotingItf = it
                scheduleAlertComputation()
            }
            getReturnHomeItf(capabilities) {
                returnHomePilotingItf = it
                scheduleAlertComputation()
            }
            getLookAtItf(capabilities) {
                lookAtPilotingItf = it
                scheduleAlertComputation()
            }
            getFollowMeItf(capabilities) {
                followMePilotingItf = it
                scheduleAlertComputation()
            }

            getAnimationItf(capabilities) {
                animationPilotingItf = it
                scheduleAlertComputation()
            }

            getPeripheral(CopterMotors::class.java, capabilities) {
                // No computation is scheduled; motor alerts refresh on the next pass started by
                // any other source.
                copterMotors = it
            }

            getPeripheral(TargetTracker::class.java, capabilities) {
                targetTracker = it
                scheduleAlertComputation()
            }

            getPeripheral(Gimbal::class.java, capabilities) {
                droneGimbal = it
                scheduleAlertComputation()
            }

            getPeripheral(Geofence::class.java, capabilities) {
                geofence = it
                scheduleAlertComputation()
            }

            getPeripheral(RemovableUserStorage::class.java, capabilities) {
                removableUserStorage = it
                scheduleAlertComputation()
            }

            getCurrentCameraPeripheral(capabilities) {
                // Goes through updateCamera so the storage status helpers follow the new camera
                // before the pass.
                updateCamera(it)
            }

            scheduleAlertComputation()
        }
    }

    fun setTargetTrackerController(targetTrackerCtrl: TargetTrackerController) {
        // Registers this controller for tracking state changes; onDestroy removes it.
        targetTrackerController = targetTrackerCtrl.apply { listeners.add(this@PilotingAlertController) }
    }

    fun setJoystickController(joysticksController: PilotingJoysticksController?) {
        // With a null controller the safe calls skip registration and the field becomes null.
        pilotingJoysticksController = joysticksController.apply { this?.listeners?.add(this@PilotingAlertController) }
    }

    fun setUserLocation(userLoc: UserLocation?) {
        // Safe calls give null for a missing location, so going from null to an authorized
        // location compares null with true and counts as a change.
        val authorizationChanged = userLocation?.isAuthorized() != userLoc?.isAuthorized()
        userLocation = userLoc

        // Location fixes themselves need no pass, since isDroneInSight reads the latest one when
        // asked.
        if (authorizationChanged) {
            scheduleAlertComputation()
        }
    }

    fun setUserHeading(userHeading: UserHeading) {
        this.userHeading = userHeading
        // Only the user's yaw is updated; no computation is scheduled.
        updateUserHeading()
    }

    private fun setRemoteCompass(compass: Compass?) {
        remoteCompassInstrument = compass
        updateUserHeading()
    }

    private fun updateUserHeading() {
        (remoteCompassInstrument?.heading ?: userHeading?.heading)?.also {
            userPosition.updateYaw(it)
        }
    }

    private fun updateFlyingState() {
        // Only TAKING_OFF and FLYING clear the sticky IMU alert; LANDING, other states and a
        // missing instrument leave it set.
        when (flyingIndicatorInstrument?.flyingState) {
            FlyingIndicators.FlyingState.TAKING_OFF,
            FlyingIndicators.FlyingState.FLYING -> clearPreviousImuAlerts()
            else                                -> {
            }
        }
    }

    private fun clearPreviousImuAlerts() {
        lastImuAlertBeforeLanding = null
    }

    private fun updateCamera(cam: Camera?) {
        camera = cam

        // Status helpers are refreshed before scheduling, because isSdCardFull and isSdCardTooSlow
        // read them with the camera.
        recordingVideoStatus.updateRecordingErrors(cam)
        takingPhotoStatus.updatePhotoErrors(cam)

        scheduleAlertComputation()
    }

    private fun scheduleAlertComputation(now: Boolean = false) {
        // The immediate path runs synchronously and leaves posted runs in place, so an already
        // scheduled pass still runs later.
        if (now) {
            lastComputeTime = Date().time
            computeAlerts()
        } else {
            val now = Date().time
            val deltaTime = now - lastComputeTime
            // Waits out the rest of the minimum spacing. With the last pass at t=10000 and a call
            // at t=10400, delta is 400 and the post waits 600 ms; at t=12000, delta is 2000 and it
            // runs at once.
            val postDelay = if (deltaTime < MIN_COMPUTE_DELAY_MS) MIN_COMPUTE_DELAY_MS - deltaTime else 0L

            // Drops any earlier pending run so only the newest one runs; this removes every
            // message on this handler.
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed({
                lastComputeTime = Date().time
                computeAlerts()
            }, postDelay)
        }
    }

    private fun computeAlerts() {
        // Emptying the queue first means an alert whose condition no longer holds is gone after
        // this pass.
        clearAlerts()

        // Every AlertType is visited in declaration order; a type with no branch falls into else
        // and is never raised. Several alerts can be queued, and updateCurrentAlert picks one.
        AlertType.values().forEach { alertType ->
            when (alertType) {
                AlertType.CRITICAL_VCAM_UNPLUGGED                              -> if (isVCamUnplugged()) {
                    addAlert(Alert(AlertType.CRITICAL_VCAM_UNPLUGGED))
                }

                AlertType.CRITICAL_TAKE_OFF_TOO_HIGH_BATTERY_TEMP              -> if (!isFlying() && isDroneBatteryTooHot()) {
                    addAlert(Alert(AlertType.CRITICAL_TAKE_OFF_TOO_HIGH_BATTERY_TEMP))
                }

                // Split by the drone's cold take-off flag: with it off, the take-off alert; with
                // it on, CRITICAL_TOO_LOW_BATTERY_TEMP. Only one of the two can be raised.
                AlertType.CRITICAL_TAKE_OFF_TOO_LOW_BATTERY_TEMP               -> if (!isFlying() && isDroneBatteryTooCold() && !currentDrone.isColdTakeOffEnabled) {
                    addAlert(Alert(AlertType.CRITICAL_TAKE_OFF_TOO_LOW_BATTERY_TEMP))
                }

                AlertType.CRITICAL_TOO_LOW_BATTERY_TEMP                        -> if (!isFlying() && isDroneBatteryTooCold() && currentDrone.isColdTakeOffEnabled) {
                    addAlert(Alert(AlertType.CRITICAL_TOO_LOW_BATTERY_TEMP))
                }


                // These four types share one branch, which runs once for each of them. Each run
                // rescans the motors in error and adds only its own type, so each motor's latest
                // error maps to at most one type. Errors not listed raise none. One alert is added
                // per matching motor, so two motors with TEMPERATURE queue two equal entries.
                AlertType.CRITICAL_MOTOR_CUTOUT,
                AlertType.CRITICAL_MOTOR_CUTOUT_POWER,
                AlertType.CRITICAL_MOTOR_CUTOUT_TEMPERATURE,
                AlertType.CRITICAL_MOTOR_CUTOUT_BROKEN                         -> {
                    val motorCutoutAlarm = alarmInstrument?.getAlarm(Alarms.Alarm.Kind.MOTOR_CUT_OUT)
                    val motorErrorAlarm = alarmInstrument?.getAlarm(Alarms.Alarm.Kind.MOTOR_ERROR)
                    if (motorCutoutAlarm?.level.isOnAlert || motorErrorAlarm?.level.isOnAlert) {
                        copterMotors?.motorsCurrentlyInError?.forEach { motor ->

                            val latestError = copterMotors?.getLatestError(motor) ?: return@forEach

                            when (alertType) {

                                AlertType.CRITICAL_MOTOR_CUTOUT             -> if (MotorError.STALLED == latestError ||
                                    MotorError.SECURITY_MODE == latestError ||
                                    MotorError.EMERGENCY_STOP == latestError ||
                                    MotorError.OTHER == latestError
                                ) {
                                    addAlert(Alert(AlertType.CRITICAL_MOTOR_CUTOUT))
                                }

                                AlertType.CRITICAL_MOTOR_CUTOUT_POWER       -> if (MotorError.BATTERY_VOLTAGE == latestError ||
                                    MotorError.LIPO_CELLS == latestError
                                ) {
                                    addAlert(Alert(AlertType.CRITICAL_MOTOR_CUTOUT_POWER))
                                }

                                AlertType.CRITICAL_MOTOR_CUTOUT_TEMPERATURE -> if (MotorError.TEMPERATURE == latestError) {
                                    addAlert(Alert(AlertType.CRITICAL_MOTOR_CUTOUT_TEMPERATURE))
                                }

                                AlertType.CRITICAL_MOTOR_CUTOUT_BROKEN      -> if (MotorError.MOSFET == latestError) {
                                    addAlert(Alert(AlertType.CRITICAL_MOTOR_CUTOUT_BROKEN))
                                }

                                else                                        -> {
                                }
                            }
                        }
                    }
                }

                // isNotLanded is also true when no flying indicators are known.
                AlertType.CRITICAL_FORCE_LANDING_LOW_BATTERY                   -> if (isNotLanded() && isAutoLandingLowPowerCritical()) {
                    addAlert(Alert(AlertType.CRITICAL_FORCE_LANDING_LOW_BATTERY))
                }

                // Only raised while the state is EMERGENCY_LANDING.
                AlertType.CRITICAL_FORCE_LANDING_TEMP_HIGH                     -> if (isEmergencyLanding() && isDroneBatteryTooHot()) {
                    addAlert(Alert(AlertType.CRITICAL_FORCE_LANDING_TEMP_HIGH))
                }

                AlertType.CRITICAL_TOO_HIGH_BATTERY_TEMP_RTH                   -> if (isFlying() && isDroneBatteryTooHot()) {
                    addAlert(Alert(AlertType.CRITICAL_TOO_HIGH_BATTERY_TEMP_RTH))
                }

                AlertType.CRITICAL_TOO_LOW_BATTERY_TEMP_RTH                    -> if (isFlying() && isDroneBatteryTooCold()) {
                    addAlert(Alert(AlertType.CRITICAL_TOO_LOW_BATTERY_TEMP_RTH))
                }


                // Return-home battery alerts: home not reachable, then the critical form when the
                // battery level or the home reachability is critical.
                AlertType.CRITICAL_RETURNING_HOME_TOO_LOW_BATTERY              -> if (isFlying() && isReturnHomeActive() && isHomeUnreachable()) {
                    addAlert(Alert(AlertType.CRITICAL_RETURNING_HOME_TOO_LOW_BATTERY))
                }
                AlertType.CRITICAL_RETURNING_HOME_VERY_LOW_BATTERY             -> if (isFlying() && isReturnHomeActive() && (isDroneBatteryLevelCritical() || isHomeReachabilityCritical())) {
                    addAlert(Alert(AlertType.CRITICAL_RETURNING_HOME_VERY_LOW_BATTERY))
                }


                // Needs a positive auto-trigger delay, which is shown in minutes; 150 s gives
                // "3min".
                AlertType.CRITICAL_VERY_LOW_BATTERY_WILL_RTH                   -> if (isFlying() && !isReturnHomeActive() && isDroneBatteryLevelCritical() && isHomeReachabilityWarning() && autoReturnDelay() > 0) {
                    addAlert(Alert(AlertType.CRITICAL_VERY_LOW_BATTERY_WILL_RTH, delayToString(autoReturnDelay())))
                }

                // Covers unknown as well as unreachable home. The delay comes from the alarms
                // instrument, and null gives an empty string.
                AlertType.CRITICAL_VERY_LOW_BATTERY_WILL_LAND                  -> if (isFlying() && isAutoLandingLowPowerOnAlert() && !isLanding() && !isReturnHomeActive()
                    && (isHomeUnreachable()
                            || isHomeReachabilityUnknown())) {
                    addAlert(Alert(AlertType.CRITICAL_VERY_LOW_BATTERY_WILL_LAND, delayToString(autoLandingDelay()?.toLong())))
                }

                AlertType.CRITICAL_VERY_LOW_BATTERY                            -> if (isFlying() && !isLanding() && !isReturnHomeActive() && isDroneBatteryLevelCritical()) {
                    addAlert(Alert(AlertType.CRITICAL_VERY_LOW_BATTERY))
                }

                AlertType.CRITICAL_TOO_LOW_BATTERY_TO_RTH                      -> if (isFlying() && !isReturnHomeActive() && isHomeUnreachable()) {
                    addAlert(Alert(AlertType.CRITICAL_TOO_LOW_BATTERY_TO_RTH))
                }


                AlertType.CRITICAL_LOW_BATTERY_TO_RTH                          -> if (isFlying() && !isReturnHomeActive() && isHomeReachabilityCritical()) {
                    addAlert(Alert(AlertType.CRITICAL_LOW_BATTERY_TO_RTH))
                }

                AlertType.CRITICAL_CAMERA_ERROR                                -> if (droneGimbal.hasCriticalError()) {
                    addAlert(Alert(AlertType.CRITICAL_CAMERA_ERROR))
                }
                //------------------------------------VERY POOR WIFI------------------------------------
                AlertType.CRITICAL_VERY_POOR_WIFI_RETURNING_HOME               -> if (isFlying() && (isWifiRssiVeryBad() || (isWifiRssiBad() && isWifiLevelVeryWeak())) && isReturnHomeActive() && isDroneInSight()) {
                    addAlert(Alert(AlertType.CRITICAL_VERY_POOR_WIFI_RETURNING_HOME))
                }
                AlertType.CRITICAL_VERY_POOR_WIFI_WILL_RETURN_HOME             -> if (isFlying() && (isWifiRssiVeryBad() || (isWifiRssiBad() && isWifiLevelVeryWeak())) && !isReturnHomeActive() && isDroneInSight()) {
                    addAlert(Alert(AlertType.CRITICAL_VERY_POOR_WIFI_WILL_RETURN_HOME))
                }
                AlertType.CRITICAL_VERY_POOR_WIFI_KEEP_DRONE_IN_SIGHT          -> if (isFlying() && (isWifiRssiVeryBad() || (isWifiRssiBad() && isWifiLevelVeryWeak())) && !isDroneInSight()) {
                    addAlert(Alert(AlertType.CRITICAL_VERY_POOR_WIFI_KEEP_DRONE_IN_SIGHT))
                }
                // Weak link with 4G interference, airplane mode off and a connected remote gives
                // the airplane-mode alert; the next branch takes every other perturbed case, so
                // the two never both hold.
                AlertType.CRITICAL_VERY_POOR_WIFI_AIRPLANE_MODE                -> if (isFlying() && isWifiLevelVeryWeak() && isWifiLinkPerturbed() && is4GInterfering() && !isInAirplaneMode() && isRemoteConnected()) {
                    addAlert(Alert(AlertType.CRITICAL_VERY_POOR_WIFI_AIRPLANE_MODE))
                }
                AlertType.CRITICAL_VERY_POOR_WIFI_STRONG_INTERFERENCE          -> if (isFlying() && isWifiLevelVeryWeak() && isWifiLinkPerturbed() && (!is4GInterfering() || isInAirplaneMode() || !isRemoteConnected())) {
                    addAlert(Alert(AlertType.CRITICAL_VERY_POOR_WIFI_STRONG_INTERFERENCE))
                }

                //------------------------------------ GPS ------------------------------------
                AlertType.CRITICAL_NO_GPS_TOO_DARK                             -> if (isFlying() && alarmInstrument?.getAlarm(Alarms.Alarm.Kind.HOVERING_DIFFICULTIES_NO_GPS_TOO_DARK)?.level.isOnAlert) {
                    addAlert(Alert(AlertType.CRITICAL_NO_GPS_TOO_DARK))
                }
                // A missing GPS instrument counts as no fix.
                AlertType.CRITICAL_NO_GPS                                      -> if (isFlying() && droneGps?.isFixed() != true) {
                    addAlert(Alert(AlertType.CRITICAL_NO_GPS))
                }
                AlertType.CRITICAL_TOO_MUCH_WIND                               -> if (isFlying() && isWindTooStrong()) {
                    addAlert(Alert(AlertType.CRITICAL_TOO_MUCH_WIND))
                }

                // ------------------------------------MPP-----------------------------------
                AlertType.CRITICAL_LOW_MPP_BATTERY_RTH_AVAILABLE               -> if (isFlying() && isMppBatteryLevelCritical() && !isReturnHomeActive() && isHomeReachable()) {
                    addAlert(Alert(AlertType.CRITICAL_LOW_MPP_BATTERY_RTH_AVAILABLE))
                }
                AlertType.CRITICAL_LOW_MPP_BATTERY_RTH_NOT_AVAILABLE           -> if (isFlying() && isMppBatteryLevelCritical() && !isReturnHomeActive() && !isHomeReachable()) {
                    addAlert(Alert(AlertType.CRITICAL_LOW_MPP_BATTERY_RTH_NOT_AVAILABLE))
                }

                // ------------------------------------Android Device-----------------------------------
                AlertType.CRITICAL_LOW_DEVICE_BATTERY_RTH_AVAILABLE            -> if (isFlying() && isDeviceBatteryLevelCritical() && !isReturnHomeActive() && isHomeReachable()) {
                    addAlert(Alert(AlertType.CRITICAL_LOW_DEVICE_BATTERY_RTH_AVAILABLE))
                }
                AlertType.CRITICAL_LOW_DEVICE_BATTERY_RTH_NOT_AVAILABLE        -> if (isFlying() && isDeviceBatteryLevelCritical() && !isReturnHomeActive() && !isHomeReachable()) {
                    addAlert(Alert(AlertType.CRITICAL_LOW_DEVICE_BATTERY_RTH_NOT_AVAILABLE))
                }

                // ------------------------------------IMU Saturation-----------------------------------
                AlertType.CRITICAL_IMU_SATURATION                              -> if (lastImuAlertBeforeLanding == alertType && isLanded() || (isTakingOff() || isLanding()) && isStrongImuSaturation()) {
                    lastImuAlertBeforeLanding = AlertType.CRITICAL_IMU_SATURATION
                    addAlert(Alert(AlertType.CRITICAL_IMU_SATURATION))
                }

                // ------------------------------------SD Card-----------------------------------
                AlertType.CRITICAL_SD_FULL                                     -> if (isSdCardFull()) {
                    addAlert(Alert(AlertType.CRITICAL_SD_FULL))
                }
                AlertType.CRITICAL_SD_TOO_SLOW                                 -> if (isSdCardTooSlow()) {
                    addAlert(Alert(AlertType.CRITICAL_SD_TOO_SLOW))
                }

                // ------------------------------------GEOFENCING-----------------------------------
                AlertType.CRITICAL_GEOFENCING_ALTITUDE                         -> if (isFlying() && isMaxAltitudeReached() && !isMaxDistanceReached()) {
                    addAlert(Alert(AlertType.CRITICAL_GEOFENCING_ALTITUDE))
                }
                AlertType.CRITICAL_GEOFENCING_DISTANCE                         -> if (isFlying() && !isMaxAltitudeReached() && isMaxDistanceReached()) {

                    addAlert(Alert(AlertType.CRITICAL_GEOFENCING_DISTANCE))
                }
                AlertType.CRITICAL_GEOFENCING_DISTANCE_AND_ALTITUDE            -> if (isFlying() && isMaxAltitudeReached() && isMaxDistanceReached()) {
                    addAlert(Alert(AlertType.CRITICAL_GEOFENCING_DISTANCE_AND_ALTITUDE))
                }

                // ------------------------------------FOLLOW-----------------------------------
                AlertType.CRITICAL_FOLLOW_GPS_DRONE_SIGNAL_LOST                -> if (isFlying() && isVisualTrackingEnabled() && isControllerTrackingEnabled() && isFollowMeActive()
                    && followMePilotingItf?.availabilityIssues?.contains(TrackingIssue.DRONE_GPS_INFO_INACCURATE) == true
                ) {
                    addAlert(Alert(AlertType.CRITICAL_FOLLOW_GPS_DRONE_SIGNAL_LOST))
                }
                AlertType.CRITICAL_FOLLOW_GPS_PHONE_SIGNAL_LOST                -> if (isFlying() && isVisualTrackingEnabled() && isControllerTrackingEnabled() && isFollowMeActive()
                    && followMePilotingItf?.availabilityIssues?.contains(TrackingIssue.TARGET_GPS_INFO_INACCURATE) == true
                ) {
                    addAlert(Alert(AlertType.CRITICAL_FOLLOW_GPS_PHONE_SIGNAL_LOST))
                }
                AlertType.CRITICAL_FOLLOW_TARGET_TOO_CLOSE                     -> if (isFlying() && isVisualTrackingEnabled() && isControllerTrackingEnabled() && isFollowMeActive() && isTargetSelected()
                    && followMePilotingItf?.qualityIssues?.contains(TrackingIssue.DRONE_TOO_CLOSE_TO_TARGET) == true
                ) {
                    addAlert(Alert(AlertType.CRITICAL_FOLLOW_TARGET_TOO_CLOSE))
                }
                AlertType.CRITICAL_FOLLOW_TARGET_TOO_FAR                       -> if (isFlying() && isVisualTrackingEnabled() && isControllerTrackingEnabled() && isFollowMeActive() && isTargetSelected()
                    && followMePilotingItf?.qualityIssues?.contains(TrackingIssue.DRONE_TOO_FAR_FROM_TARGET) == true
                ) {
                    addAlert(Alert(AlertType.CRITICAL_FOLLOW_TARGET_TOO_FAR))
                }
                // Uses the same condition as CRITICAL_FOLLOW_TARGET_TOO_FAR, so both are queued
                // together and the type declared first is polled first.
                AlertType.CRITICAL_FOLLOW_DRONE_TOO_FAR                        -> if (isFlying() && isVisualTrackingEnabled()
                    && isControllerTrackingEnabled() && isFollowMeActive() && isTargetSelected()
                    && followMePilotingItf?.qualityIssues?.contains(TrackingIssue.DRONE_TOO_FAR_FROM_TARGET) == true
                ) {
                    addAlert(Alert(AlertType.CRITICAL_FOLLOW_DRONE_TOO_FAR))
                }
                AlertType.CRITICAL_FOLLOW_DRONE_TOO_LOW                        -> if (isFlying() && isVisualTrackingEnabled() && isControllerTrackingEnabled() && isFollowMeActive() && isTargetSelected()
                    && followMePilotingItf?.qualityIssues?.contains(TrackingIssue.DRONE_TOO_CLOSE_TO_GROUND) == true
                ) {
                    addAlert(Alert(AlertType.CRITICAL_FOLLOW_DRONE_TOO_LOW))
                }

                // ------------------------------------MAGNETOMETER-----------------------------------
                AlertType.CRITICAL_MAGNETOMETER                                -> if (isMagnetometerCritical()) {
                    addAlert(Alert(AlertType.CRITICAL_MAGNETOMETER))
                }
                /***************************************   WARNINGS   ***************************************/
                // ------------------------------------MPP-----------------------------------
                AlertType.WARNING_LOW_MPP_BATTERY_RTH_AVAILABLE                -> if (isFlying() && isMppBatteryLevelWarning() && !isReturnHomeActive() && isHomeReachable()) {
                    addAlert(Alert(AlertType.WARNING_LOW_MPP_BATTERY_RTH_AVAILABLE))
                }
                AlertType.WARNING_LOW_MPP_BATTERY_RTH_NOT_AVAILABLE            -> if (isFlying() && isMppBatteryLevelWarning() && !isReturnHomeActive() && !isHomeReachable()) {
                    addAlert(Alert(AlertType.WARNING_LOW_MPP_BATTERY_RTH_NOT_AVAILABLE))
                }

                // ------------------------------------Android Device-----------------------------------
                AlertType.WARNING_LOW_DEVICE_BATTERY_RTH_AVAILABLE             -> if (isFlying() && isDeviceBatteryLevelWarning() && !isReturnHomeActive() && isHomeReachable()) {
                    addAlert(Alert(AlertType.WARNING_LOW_DEVICE_BATTERY_RTH_AVAILABLE))
                }
                AlertType.WARNING_LOW_DEVICE_BATTERY_RTH_NOT_AVAILABLE         -> if (isFlying() && isDeviceBatteryLevelWarning() && !isReturnHomeActive() && !isHomeReachable()) {
                    addAlert(Alert(AlertType.WARNING_LOW_DEVICE_BATTERY_RTH_NOT_AVAILABLE))
                }


                // Battery warning or home reachability warning while returning.
                AlertType.WARNING_RETURNING_HOME_LOW_BATTERY                   -> if (isFlying() && isReturnHomeActive() && (isDroneBatteryLevelWarning() || isHomeReachabilityWarning())) {
                    addAlert(Alert(AlertType.WARNING_RETURNING_HOME_LOW_BATTERY))
                }


                AlertType.WARNING_LOW_BATTERY                                  -> if (isFlying() && !isReturnHomeActive() && isHomeReachabilityWarning()) {
                    // Carries the auto-return delay in minutes; a delay of 0 gives "< 1min".
                    addAlert(Alert(AlertType.WARNING_LOW_BATTERY, delayToString(autoReturnDelay())))
                }


                AlertType.WARNING_CAMERA_ERROR                                 -> if (droneGimbal.hasWarningError()) {
                    addAlert(Alert(AlertType.WARNING_CAMERA_ERROR))
                }

                // Same split as the very poor variants, for link quality 1.
                AlertType.WARNING_POOR_WIFI_AIRPLANE_MODE                      -> if (isFlying() && isWifiLevelWeak() && isWifiLinkPerturbed() && is4GInterfering() && !isInAirplaneMode() && isRemoteConnected()) {
                    addAlert(Alert(AlertType.WARNING_POOR_WIFI_AIRPLANE_MODE))
                }

                AlertType.WARNING_POOR_WIFI_STRONG_INTERFERENCE                -> if (isFlying() && isWifiLevelWeak() && isWifiLinkPerturbed() && (!is4GInterfering() || isInAirplaneMode() || !isRemoteConnected())) {
                    addAlert(Alert(AlertType.WARNING_POOR_WIFI_STRONG_INTERFERENCE))
                }
                AlertType.WARNING_MAGNETOMETER                                 -> if (isMagnetometerWarning()) {
                    addAlert(Alert(AlertType.WARNING_MAGNETOMETER))
                }
                // Same sticky rule as CRITICAL_IMU_SATURATION, for warning-level vibration.
                AlertType.WARNING_IMU_SATURATION                               -> if (lastImuAlertBeforeLanding == alertType && isLanded() || (isTakingOff() || isLanding()) && isImuSaturation()) {
                    lastImuAlertBeforeLanding = AlertType.WARNING_IMU_SATURATION
                    addAlert(Alert(AlertType.WARNING_IMU_SATURATION))
                }
                AlertType.WARNING_NO_GPS_TOO_HIGH                              -> if (isFlying() && alarmInstrument?.getAlarm(Alarms.Alarm.Kind.HOVERING_DIFFICULTIES_NO_GPS_TOO_HIGH)?.level.isOnAlert) {
                    addAlert(Alert(AlertType.WARNING_NO_GPS_TOO_HIGH))
                }

                AlertType.WARNING_FM_LA_SD_TARGET_LOST                         -> if (isFlying() && visualTrackingState == TrackingState.PENDING) {
                    addAlert(Alert(AlertType.WARNING_FM_LA_SD_TARGET_LOST))
                }
                // trackingQualityIssues reads LookAt first, then follow-me; with neither active
                // the checks are false.
                AlertType.WARNING_FM_TARGET_TOO_FAST                           -> if (isFlying() && (trackingQualityIssues()?.contains(TrackingIssue.TARGET_HORIZONTAL_SPEED_TOO_HIGH) == true
                    || trackingQualityIssues()?.contains(TrackingIssue.TARGET_VERTICAL_SPEED_TOO_HIGH) == true)
                ) {
                    addAlert(Alert(AlertType.WARNING_FM_TARGET_TOO_FAST))
                }
                AlertType.WARNING_FOLLOW_DEVICE_GPS_KO                         -> if (isFlying() && (isFollowMeActive() || isSmartDroniesActive()) && trackingQualityIssues()?.contains(TrackingIssue.TARGET_GPS_INFO_INACCURATE) == true
                ) {
                    addAlert(Alert(AlertType.WARNING_FOLLOW_DEVICE_GPS_KO))
                }
                AlertType.WARNING_FOLLOW_DRONE_GPS_KO                          -> if (isFlying() && (isFollowMeActive() || isSmartDroniesActive()) && trackingQualityIssues()?.contains(TrackingIssue.DRONE_GPS_INFO_INACCURATE) == true
                ) {
                    addAlert(Alert(AlertType.WARNING_FOLLOW_DRONE_GPS_KO))
                }
                // No flight condition: raised on the ground too, whenever GPS-lapse photo capture
                // has started without a fix.
                AlertType.WARNING_NO_GPS_LAPSE                                 -> if (droneGps?.isFixed() != true && camera?.photo()?.mode() == CameraPhoto.Mode.GPS_LAPSE && camera?.photoState()?.get() == CameraPhoto.State.FunctionState.STARTED) {
                    addAlert(Alert(AlertType.WARNING_NO_GPS_LAPSE))
                }

                /***************************************   INFO ****************************************/
                AlertType.INFO_RETURNING_HOME                                      -> if (isFlying() && isReturnHomeActive()) {
                    addAlert(Alert(AlertType.INFO_RETURNING_HOME))
                }

                /*************************************** VERBOSE ****************************************/
                AlertType.VERBOSE_FOLLOW_TAKE_OFF                              -> if ((isDroneConnected() && !isFlying() && isVisualTrackingEnabled())
                    || (trackingQualityIssues()?.contains(TrackingIssue.DRONE_NOT_FLYING) == true)
                ) {
                    addAlert(Alert(AlertType.VERBOSE_FOLLOW_TAKE_OFF))
                }

                // The verbose follow hints apply while no target is selected, the counterpart of
                // the critical follow alerts.
                AlertType.VERBOSE_FOLLOW_DRONE_TOO_LOW                         -> if (isFlying() && isVisualTrackingEnabled() && !isTargetSelected()
                    && followMePilotingItf?.qualityIssues?.contains(TrackingIssue.DRONE_TOO_CLOSE_TO_GROUND) == true
                ) {
                    addAlert(Alert(AlertType.VERBOSE_FOLLOW_DRONE_TOO_LOW))
                }
                AlertType.VERBOSE_FOLLOW_TARGET_TOO_CLOSE                      -> if (isFlying() && isVisualTrackingEnabled() && !isTargetSelected()
                    && followMePilotingItf?.qualityIssues?.contains(TrackingIssue.DRONE_TOO_CLOSE_TO_TARGET) == true
                ) {
                    addAlert(Alert(AlertType.VERBOSE_FOLLOW_TARGET_TOO_CLOSE))
                }
                AlertType.VERBOSE_FOLLOW_BRING_DRONE_CLOSER                    -> if (isFlying() && isVisualTrackingEnabled() && !isTargetSelected()
                    && followMePilotingItf?.qualityIssues?.contains(TrackingIssue.DRONE_TOO_FAR_FROM_TARGET) == true
                ) {
                    addAlert(Alert(AlertType.VERBOSE_FOLLOW_BRING_DRONE_CLOSER))
                }
                // Both types share this branch, which runs once for each, so the chosen alert is
                // queued twice. A disconnected remote picks VERBOSE_FOLLOW_SELECT_A_SUBJECT; no
                // remote or a connected one picks the MPP variant.
                AlertType.VERBOSE_FOLLOW_SELECT_A_SUBJECT, AlertType.VERBOSE_FOLLOW_SELECT_A_SUBJECT_MPP                           -> if (isFlying() && isVisualTrackingEnabled() && !isTargetSelected() && !areJoysticksShown()) {
                    val remote = currentRemote
                    if (remote != null && !remote.isConnected()) {
                        addAlert(Alert(AlertType.VERBOSE_FOLLOW_SELECT_A_SUBJECT))
                    } else {
                        addAlert(Alert(AlertType.VERBOSE_FOLLOW_SELECT_A_SUBJECT_MPP))
                    }
                }
                // Needs the joysticks shown, the reverse of the subject-selection hint.
                AlertType.VERBOSE_FOLLOW_POSITION_DRONE_FACING_YOU             -> if (isFlying() && isVisualTrackingEnabled() && !isTargetSelected() && areJoysticksShown()) {
                    addAlert(Alert(AlertType.VERBOSE_FOLLOW_POSITION_DRONE_FACING_YOU))
                }
                AlertType.VERBOSE_VERTIGO_UNAVAILABLE                          -> if (isFlying() && isSmartDroniesActive() && isTargetSelected()
                    && hasNoRunningAnimation() && !isVertigoAvailable()
                ) {
                    // Its argument is a distance string formatted by metricsServant.
                    addAlert(Alert(AlertType.VERBOSE_VERTIGO_UNAVAILABLE, metricsServant.formatDistanceString(20f)))
                }


                // Touch-and-fly take-off hints depend on the piloting mode type set by
                // PilotingModeStore.
                AlertType.VERBOSE_TF_WP_TAKE_OFF                               -> if (isDroneConnected() && !isFlying() && isTouchAndFlyWPActive()) {
                    addAlert(Alert(AlertType.VERBOSE_TF_WP_TAKE_OFF))
                }

                AlertType.VERBOSE_TF_POI_TAKE_OFF                              -> if (isDroneConnected() && !isFlying() && isTouchAndFlyPOIActive()) {
                    addAlert(Alert(AlertType.VERBOSE_TF_POI_TAKE_OFF))
                }

                else                                                                            -> {
                }
            }
        }
        // Runs after the full scan, because it drains the queue the scan filled.
        updateCurrentAlert()
    }

    private fun addAlert(alert: Alert) {
        alertStack.add(alert)
    }

    private fun clearAlerts() {
        alertStack.clear()
    }

    /**
     * Polls alerts in type order and stops at the first one shown. A candidate is shown when it
     * equals the current alert, or when it passes hasHigherPriority against it and, for WIFI
     * alerts, also against the last WIFI alert seen within the category delay. Polled candidates
     * that are rejected are dropped for this pass, and clear() runs when nothing is shown.
     */
    private fun updateCurrentAlert() {

        val previousAlert = currentAlert
        // Mapping an empty queue to null sends that case to the Elvis clear() below.
        val alertsToProcess = if (alertStack.isNotEmpty()) alertStack else null

        alertsToProcess?.also { alerts ->

            var treated = false

            while (alerts.isNotEmpty() && !treated) {

                val alertToTreat = alerts.poll()

                // Alerts already displayed take priority.
                if (alertToTreat.type == previousAlert?.type) {
                    displayAlert(alertToTreat)
                    treated = true
                } else {
                    if (alertToTreat.hasHigherPriority(previousAlert)) {

                        // Most recent type of the candidate's category still inside that
                        // category's delay, or null.
                        val lastAlertTypeOfCategory = getLastAlertTypeOfCategory(alertToTreat.type.category)

                        // WIFI alerts are only displayed if they outrank the last recent WIFI alert.
                        if (alertToTreat.type.category != AlertCategory.WIFI || alertToTreat.hasHigherPriority(lastAlertTypeOfCategory)) {
                            displayAlert(alertToTreat)
                            treated = true
                        }

                        // Decided apart from display: vibration is weighed against the last recent
                        // alert of the same category, not against the alert shown.
                        if (alertToTreat.hasHigherPriority(lastAlertTypeOfCategory)) {
                            vibrateForAlert(alertToTreat)
                        }
                    }
                }
            }

            // Every candidate was rejected; clear() stops the vibration and hides the view.
            if (!treated) {
                clear()
            }
        }
                ?: clear() //We have no more alert : clear will end the vibrator loop, then clear the Alert View
    }

    /**
     * Logs queued alert types and return-home, auto-landing and battery status under the alert
     * tag.
     */
    private fun debug() {
        if (alertStack.isNotEmpty()) {
            ULog.d(Logging.TAG_ALERT, "Alerts :")
            alertStack.forEach {
                ULog.d(Logging.TAG_ALERT, it.type.name)
            }
        }

        ULog.d(Logging.TAG_ALERT, "Status :")
        ULog.d(Logging.TAG_ALERT, "RTH : ${returnHomePilotingItf?.homeReachability?.name} (${autoReturnDelay()}s)")
        ULog.d(Logging.TAG_ALERT, "AutoLanding : ${alarmInstrument?.getAlarm(Alarms.Alarm.Kind.AUTOMATIC_LANDING_BATTERY_ISSUE)?.level} (${autoLandingDelay()}s)")
        ULog.d(Logging.TAG_ALERT, "Battery : ${alarmInstrument?.getAlarm(Alarms.Alarm.Kind.POWER)?.level?.name} (${droneBatteryInfoInstrument?.batteryLevel}%)")
    }

    /**
     * Connection checks on the current devices; a missing device counts as not connected.
     */
    private fun isDroneConnected() = currentDrone?.state?.connectionState == DeviceState.ConnectionState.CONNECTED

    private fun isRemoteConnected() = currentRemote?.state?.connectionState == DeviceState.ConnectionState.CONNECTED

    /**
     * Uses the coarse state, while take-off and landing checks use flyingState.
     */
    private fun isFlying() = flyingIndicatorInstrument?.state == FlyingIndicators.State.FLYING

    private fun isLanded() = flyingIndicatorInstrument?.state == FlyingIndicators.State.LANDED

    /**
     * True when flying indicators are missing, unlike isLanded.
     */
    private fun isNotLanded() = flyingIndicatorInstrument?.state != FlyingIndicators.State.LANDED

    private fun isTakingOff() = flyingIndicatorInstrument?.flyingState == FlyingIndicators.FlyingState.TAKING_OFF

    private fun isLanding() = flyingIndicatorInstrument?.flyingState == FlyingIndicators.FlyingState.LANDING

    private fun isEmergencyLanding() = flyingIndicatorInstrument?.state == FlyingIndicators.State.EMERGENCY_LANDING

    private fun isVCamUnplugged() = alarmInstrument?.getAlarm(Alarms.Alarm.Kind.VERTICAL_CAMERA)?.level.isOnAlert

    /**
     * Link quality 1 is weak and 0 very weak; any other value or a missing radio is neither.
     */
    private fun isWifiLevelWeak() = radioInstrument?.linkSignalQuality == 1

    private fun isWifiLevelVeryWeak() = radioInstrument?.linkSignalQuality == 0

    private fun isWifiLinkPerturbed() = radioInstrument?.isLinkPerturbed == true

    private fun is4GInterfering() = radioInstrument?.is4GInterfering() == true

    /**
     * A missing radio maps RSSI to 0, which is neither bad nor very bad. -87 to -94 is bad; -95
     * and below is very bad only.
     */
    private fun isWifiRssiBad() = (radioInstrument?.rssi ?: 0).let { it <= -87 && it > -95 }

    private fun isWifiRssiVeryBad() = (radioInstrument?.rssi ?: 0).let { it <= -95 }

    /**
     * False until the first airplane-mode broadcast.
     */
    private fun isInAirplaneMode() = lastAirplaneModeState == true

    private fun isReturnHomeActive() = returnHomePilotingItf.isRTHActive

    private fun isHomeReachable() = returnHomePilotingItf?.homeReachability == ReturnHomePilotingItf.Reachability.REACHABLE

    private fun isHomeReachabilityWarning() = returnHomePilotingItf?.homeReachability == ReturnHomePilotingItf.Reachability.WARNING

    private fun isHomeReachabilityCritical() = returnHomePilotingItf?.homeReachability == ReturnHomePilotingItf.Reachability.CRITICAL

    private fun isHomeUnreachable() = returnHomePilotingItf?.homeReachability == ReturnHomePilotingItf.Reachability.NOT_REACHABLE

    private fun isHomeReachabilityUnknown() = returnHomePilotingItf?.homeReachability == ReturnHomePilotingItf.Reachability.UNKNOWN

    /**
     * A missing interface gives 0, which blocks CRITICAL_VERY_LOW_BATTERY_WILL_RTH.
     */
    private fun autoReturnDelay(): Long {
        return returnHomePilotingItf?.autoTriggerDelay ?: 0L
    }

    /**
     * False when no target tracker controller is set.
     */
    private fun isVisualTrackingEnabled(): Boolean {
        return targetTrackerController?.isVisualTrackingEnabled ?: false
    }

    private fun isControllerTrackingEnabled(): Boolean {
        return targetTracker?.isControllerTrackingEnabled ?: false
    }

    private fun isTargetSelected(): Boolean {
        return targetTrackerController?.isZoneSelected ?: false
    }

    private fun isLookAtActive() = lookAtPilotingItf.isActive()

    private fun isFollowMeActive() = followMePilotingItf.isActive()

    /**
     * LookAt active with both visual and controller tracking enabled.
     */
    private fun isSmartDroniesActive() = isLookAtActive() && isVisualTrackingEnabled() && isControllerTrackingEnabled()

    private fun isTouchAndFlyWPActive() = currentPilotingModeType == PilotingModeType.TOUCH_AND_FLY_MOVE_TO

    private fun isTouchAndFlyPOIActive() = currentPilotingModeType == PilotingModeType.TOUCH_AND_FLY_POI

    /**
     * True when there is no animation interface or no current animation.
     */
    private fun hasNoRunningAnimation() = animationPilotingItf?.currentAnimation?.status != Animation.Status.ANIMATING

    private fun isVertigoAvailable() = animationPilotingItf?.availableAnimations?.contains(Animation.Type.VERTIGO) ?: false

    private fun areJoysticksShown() = pilotingJoysticksController?.areJoysticksShown() ?: false

    /**
     * LookAt qualities win over follow-me; null when neither is active.
     */
    private fun trackingQualityIssues(): EnumSet<TrackingIssue>? {
        return if (isLookAtActive()) {
            lookAtPilotingItf?.qualityIssues
        } else if (isFollowMeActive()) {
            followMePilotingItf?.qualityIssues
        } else {
            null
        }
    }

    private fun isDroneBatteryCharging() = droneBatteryInfoInstrument?.isCharging == true

    /**
     * Charging suppresses the battery alarm, so a charging drone raises no battery level alerts.
     */
    private fun isDroneBatteryLevelWarning() = if (!isDroneBatteryCharging())
        alarmInstrument?.getAlarm(Alarms.Alarm.Kind.POWER)?.level.isWarning
    else false

    private fun isDroneBatteryLevelCritical() = if (!isDroneBatteryCharging())
        alarmInstrument?.getAlarm(Alarms.Alarm.Kind.POWER)?.level.isCritical
    else false

    private fun isDroneBatteryTooHot() = alarmInstrument?.getAlarm(Alarms.Alarm.Kind.BATTERY_TOO_HOT)?.level.isOnAlert

    private fun isDroneBatteryTooCold() = alarmInstrument?.getAlarm(Alarms.Alarm.Kind.BATTERY_TOO_COLD)?.level.isOnAlert

    //---------------------------------------MPP------------------------------------------------------

    private fun isMppBatteryCharging() = remoteBatteryInfoInstrument?.isCharging == true

    /**
     * Below 20% is a warning and below 10% critical: 15% meets only the warning, 5% both. Charging
     * or an unknown level meets neither.
     */
    private fun isMppBatteryLevelWarning() = if (!isMppBatteryCharging())
        remoteBatteryInfoInstrument?.batteryLevel?.let { it < 20 } ?: false
    else false

    private fun isMppBatteryLevelCritical() = if (!isMppBatteryCharging())
        remoteBatteryInfoInstrument?.batteryLevel?.let { it < 10 } ?: false
    else false


    //---------------------------------------Android Device------------------------------------------------------

    private fun isDeviceBatteryCharging() = lastPhoneIsCharging == true

    private fun isDeviceBatteryLevelWarning() = if (!isDeviceBatteryCharging())
        lastPhoneBatteryLevel?.let { it < 20 } ?: false
    else false

    /**
     * Same thresholds as the remote, using the last phone broadcast.
     */
    private fun isDeviceBatteryLevelCritical() = if (!isDeviceBatteryCharging())
        lastPhoneBatteryLevel?.let { it < 10 } ?: false
    else false

    //------------------------------------------------------------------------------------------------
    private fun isDroneInSight(): Boolean {
        // Needs an authorized user location with a last fix and a drone GPS with a fix. The shared
        // positions are updated in place before MathGeo decides. Any missing piece returns false,
        // which sends very poor Wi-Fi to KEEP_DRONE_IN_SIGHT.
        userLocation?.takeIf { it.isAuthorized }?.lastKnownLocation()?.let { userLoc ->

            userPosition.updateLocation(userLoc)
            droneGps?.takeIf { it.isFixed }?.lastKnownLocation()?.also { droneLoc ->

                dronePosition.updateLocation(droneLoc)
                return MathGeo.isDroneInScopeOfUser(dronePosition, userPosition)
            }
        }
        return false
    }


    private fun isMaxDistanceReached(): Boolean {
        // Only CYLINDER mode can reach the distance limit; any other mode or a missing geofence
        // gives false.
        val cylinderMode = geofence?.mode()?.value === Geofence.Mode.CYLINDER
        val droneLastKnownPosition = droneGps?.lastKnownLocation()
        val center = geofence?.center
        val maxDistance = geofence?.maxDistance()?.getValue()
                ?: 300.0 // default if not available

        // Reached two metres before the limit: with 300 m, a drone 298 m from the center counts.
        return droneLastKnownPosition != null
                && center != null
                && cylinderMode
                && center.distanceTo(droneLastKnownPosition) >= maxDistance - 2//tolerance of two meters
    }

    private fun isMaxAltitudeReached(): Boolean {
        // Rounded to whole metres; a missing altimeter or altitude counts as 0.
        val droneAltitude = altimeter?.takeOffRelativeAltitude?.roundToInt() ?: 0
        val maxAltitude = geofence?.maxAltitude()?.getValue()
                ?: 30.0
        // Reached within one metre below the limit: with 150 m, 148.6 rounds to 149, which reaches
        // 149, while 148.4 rounds to 148 and does not.
        return droneAltitude >= maxAltitude - 1
    }

    private fun isWindTooStrong(): Boolean {
        return alarmInstrument?.getAlarm(Alarms.Alarm.Kind.STRONG_WIND)?.level.isOnAlert
    }

    /**
     * Same vibration alarm: warning level here, critical level in isStrongImuSaturation.
     */
    private fun isImuSaturation() = alarmInstrument?.getAlarm(Alarms.Alarm.Kind.STRONG_VIBRATIONS)?.level.isWarning

    private fun isStrongImuSaturation() = alarmInstrument?.getAlarm(Alarms.Alarm.Kind.STRONG_VIBRATIONS)?.level.isCritical

    /**
     * Either the recording status or storage in MEDIA_TOO_SLOW state.
     */
    private fun isSdCardTooSlow(): Boolean {
        return recordingVideoStatus.hasStorageSpeedError(camera) ||
                (removableUserStorage?.physicalState == RemovableUserStorage.PhysicalState.MEDIA_TOO_SLOW)
    }

    private fun isSdCardFull(): Boolean {
        return (recordingVideoStatus.hasStorageSpaceError(camera) ||
                takingPhotoStatus.hasStorageSpaceError(camera)) ||
                (removableUserStorage?.physicalState == RemovableUserStorage.PhysicalState.MEDIA_TOO_SMALL)
    }

    /**
     * Critical level forces landing; any alert level with the checks at the call site announces a
     * landing.
     */
    private fun isAutoLandingLowPowerCritical() =
            alarmInstrument?.getAlarm(Alarms.Alarm.Kind.AUTOMATIC_LANDING_BATTERY_ISSUE)?.level.isCritical

    private fun isAutoLandingLowPowerOnAlert() =
            alarmInstrument?.getAlarm(Alarms.Alarm.Kind.AUTOMATIC_LANDING_BATTERY_ISSUE)?.level.isOnAlert

    private fun autoLandingDelay() = alarmInstrument?.automaticLandingDelay()

    /**
     * Seconds to minutes rounded down, plus one. 45 s gives 1, shown as "< 1min"; 150 s gives 3,
     * shown as "3min"; null gives "".
     */
    private fun delayToString(delay: Long?) = delay?.let {
        TimeUnit.SECONDS.toMinutes(it).inc().let { minutes ->
            if (minutes == 1L) "< ${minutes}min" else "${minutes}min"
        }
    } ?: ""

    private fun getAlertVibrationCount(alert: Alert?): Int {
        // WARNING vibrates once and CRITICAL twice; other levels and null give 0.
        return when (alert?.type?.level) {
            AlertLevel.WARNING -> 1
            AlertLevel.CRITICAL -> 2
            else -> 0
        }
    }

    /**
     * Heading-lock alarm: critical level for the critical magnetometer alert, warning level for
     * the warning.
     */
    private fun isMagnetometerCritical() = alarmInstrument?.getAlarm(Alarms.Alarm.Kind.HEADING_LOCK)?.level.isCritical

    private fun isMagnetometerWarning() = alarmInstrument?.getAlarm(Alarms.Alarm.Kind.HEADING_LOCK)?.level.isWarning

    private fun beginTransition() {
        // Slides the alert view in from the bottom; called before the view is changed.
        beginDelayedTransition(transition = SlideSet().apply { appearFromBottom(mAlertView) })
    }

    private fun displayAlert(alert: Alert?) {
        // currentAlert is set even for null, which then goes to clear().
        currentAlert = alert

        alert?.also {
            // Logged on every show, so an alert kept on screen keeps its category's time recent.
            logAlert(alert)

            beginTransition()
            mAlertView.setAlert(alert)
            // Content and listeners are updated even while hidden, so showAlert later shows the
            // current alert.
            if (displayAlert) {
                mAlertView.display()
            }
            notifyAlertListeners(alert)
        }
                ?: clear()
    }

    private fun vibrateForAlert(alert: Alert?) {
        // The count comes from the alert level, so info and verbose alerts start the helper with
        // 0.
        alert?.also { vibratorHelper.start(getAlertVibrationCount(it)) }
    }

    private fun clear() {
        // Stops any vibration loop before hiding, and resets currentAlert so the next candidate is
        // treated as new.
        vibratorHelper.stop()
        mAlertView.hide()
        currentAlert = null
    }

    private fun logAlert(alert: Alert) {
        alertLog[alert.type] = System.currentTimeMillis()
    }

    private fun getLastAlertTypeOfCategory(alertCategory: AlertCategory): AlertType? {
        val now = System.currentTimeMillis()
        // Newest entries first, returning the first of the category newer than its delay. With a
        // 30 s delay, a type logged 20 s ago counts, one logged 40 s ago does not, and none gives
        // null.
        return alertLog.entries.sortedByDescending { it.value }.firstOrNull { it.key.category == alertCategory && (now - it.value) < alertCategory.delayInSecond * 1000 }?.key
    }

    //-----------------------------------  BATTERY PHONE  ---------------------------------
    override fun notifyBatteryLevel(batteryLevel: Int, isCharging: Boolean) {
        // The first broadcast is always stored; later ones only on a change, so a drop from 50 to
        // 49 or plugging in schedules a pass, but a repeat of the same values does not.
        if (lastPhoneBatteryLevel == null || lastPhoneBatteryLevel != batteryLevel || lastPhoneIsCharging != isCharging) {
            lastPhoneBatteryLevel = batteryLevel
            lastPhoneIsCharging = isCharging

            scheduleAlertComputation()
        }
    }

    //-----------------------------------  AIRPLANE MODE  ---------------------------------
    override fun notifyAirplaneModeChanged(isEnabled: Boolean) {
        // Stored without scheduling; the next pass started by another source reads it.
        lastAirplaneModeState = isEnabled
    }

    override fun onAlertActionClicked() {
        // Maps the shown alert's type to a piloting command; types with no mapping do nothing
        // here.
        currentAlert?.type?.also {

            when (it) {
                AlertType.CRITICAL_TOO_HIGH_BATTERY_TEMP_RTH                   -> returnHomePilotingItf?.activate()
                AlertType.CRITICAL_TOO_LOW_BATTERY_TEMP_RTH                    -> returnHomePilotingItf?.activate()

                AlertType.CRITICAL_RETURNING_HOME_TOO_LOW_BATTERY              -> returnHomePilotingItf?.deactivate()
                AlertType.CRITICAL_RETURNING_HOME_VERY_LOW_BATTERY             -> returnHomePilotingItf?.deactivate()


                AlertType.CRITICAL_VERY_LOW_BATTERY_WILL_RTH                   -> returnHomePilotingItf?.cancelAutoTrigger()
                AlertType.CRITICAL_VERY_LOW_BATTERY                            -> manualCopterPilotingItf?.land()
                AlertType.CRITICAL_TOO_LOW_BATTERY_TO_RTH                      -> returnHomePilotingItf?.activate()
                AlertType.CRITICAL_LOW_BATTERY_TO_RTH                          -> returnHomePilotingItf?.activate()

                AlertType.CRITICAL_LOW_MPP_BATTERY_RTH_AVAILABLE               -> returnHomePilotingItf?.activate()
                AlertType.CRITICAL_LOW_DEVICE_BATTERY_RTH_AVAILABLE            -> returnHomePilotingItf?.activate()

                AlertType.CRITICAL_VERY_POOR_WIFI_WILL_RETURN_HOME             -> returnHomePilotingItf?.activate()
                AlertType.CRITICAL_VERY_POOR_WIFI_RETURNING_HOME               -> returnHomePilotingItf?.deactivate()
                AlertType.CRITICAL_VERY_POOR_WIFI_KEEP_DRONE_IN_SIGHT          -> returnHomePilotingItf?.activate()
                AlertType.CRITICAL_VERY_POOR_WIFI_AIRPLANE_MODE                -> returnHomePilotingItf?.activate()
                AlertType.CRITICAL_VERY_POOR_WIFI_STRONG_INTERFERENCE          -> returnHomePilotingItf?.activate()

                AlertType.WARNING_LOW_MPP_BATTERY_RTH_AVAILABLE                -> returnHomePilotingItf?.activate()
                AlertType.WARNING_LOW_DEVICE_BATTERY_RTH_AVAILABLE             -> returnHomePilotingItf?.activate()


                AlertType.WARNING_RETURNING_HOME_LOW_BATTERY                   -> returnHomePilotingItf?.deactivate()

                AlertType.WARNING_LOW_BATTERY                                  -> returnHomePilotingItf?.activate()

                AlertType.INFO_RETURNING_HOME                                  -> returnHomePilotingItf?.deactivate()
                // Joysticks are shown only for an existing remote that is disconnected; with no
                // remote nothing happens.
                AlertType.VERBOSE_FOLLOW_SELECT_A_SUBJECT                      -> currentRemote?.also {
                    if (!it.isConnected()) {
                        pilotingJoysticksController?.showJoysticks()
                    }
                }
                AlertType.VERBOSE_FOLLOW_POSITION_DRONE_FACING_YOU             -> pilotingJoysticksController?.hideJoysticks()
                else                                                                -> {
                }
            }
        }

        // Forwarded whether or not an alert was shown or mapped.
        listener?.onAlertActionClicked()
    }

    override fun onAlertClicked() {
        // Plain click, forwarded to the host only.
        listener?.onAlertClicked()
    }

    override fun onNewVisualTrackingState(trackingState: TrackingState) {
        val oldVisualTrackingState = visualTrackingState
        visualTrackingState = trackingState

        // Only a real change runs a pass, and it runs at once, past the throttle, so tracking
        // hints follow the state without delay.
        if (oldVisualTrackingState != trackingState) {
            scheduleAlertComputation(now = true)
        }
    }

    override fun onJoystickShown() {
        // Joystick visibility picks between follow hints, so the pass runs at once.
        scheduleAlertComputation(now = true)
    }

    override fun onJoystickHidden() {
        scheduleAlertComputation(now = true)
    }

    override fun updatePilotingModeType(newPilotingModeType: PilotingModeType?, fromUser: Boolean) {
        // Throttled pass for the touch-and-fly take-off hints.
        currentPilotingModeType = newPilotingModeType
        scheduleAlertComputation()
    }

    override fun updatePilotingMode(pilotingMode: PilotingMode, fromUser: Boolean) {
        // nothing to do
    }

    /*************************************** Listeners ***************************************/
    interface PilotingAlertActionListener {
        /**
         * Implemented by the host to receive alert action and alert clicks; cleared in onDestroy.
         */
        fun onAlertActionClicked()

        fun onAlertClicked()
    }

    interface PilotingAlertListener {

        /**
         * Called with each alert shown, including repeats of the current one.
         */
        fun onNewAlert(alert: Alert)

    }

    fun addAlertListener(listener: PilotingAlertListener) {
        // Listeners are never removed in the code here.
        listeners.add(listener)
    }

    private fun notifyAlertListeners(alert: Alert) {
        listeners.forEach { it.onNewAlert(alert) }
    }

    companion object {
        /**
         * Minimum spacing in milliseconds between throttled computations in
         * scheduleAlertComputation.
         */
        private const val MIN_COMPUTE_DELAY_MS = 1000

        /**
         * Number of warning vibrations
         */
        private const val WARNING_VIBRATIONS_COUNT = 1

        /**
         * Number of critical vibrations
         */
        private const val CRITICAL_VIBRATIONS_COUNT = 2
    }
}
