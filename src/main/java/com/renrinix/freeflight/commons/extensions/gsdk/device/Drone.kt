/*
 * Extension functions and properties on the ground SDK `Drone` and its model enum, used to query a
 * drone and apply settings to it. Plain getters look up an instrument, peripheral or piloting
 * interface by class and return null when the drone lacks it. The overloads that take
 * `ReferenceCapabilities` and an observer pass both to the shared peripheral and
 * piloting-interface helpers, so the caller gets updates as well as a return value. Model checks,
 * board-identifier bit tests and `isFeatureAvailable` decide what the app offers.
 * `updateManualPreset` pushes one stored preset to the manual piloting interface, the gimbal and
 * every camera.
 */
package com.renrinix.freeflight.commons.extensions.gsdk.device

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.Altimeter
import com.renrinix.drone.groundsdk.device.instrument.Compass
import com.renrinix.drone.groundsdk.device.instrument.FlyingIndicators
import com.renrinix.drone.groundsdk.device.instrument.Gps
import com.renrinix.drone.groundsdk.device.peripheral.AntiFlicker
import com.renrinix.drone.groundsdk.device.peripheral.BatteryGaugeUpdater
import com.renrinix.drone.groundsdk.device.peripheral.Beeper
import com.renrinix.drone.groundsdk.device.peripheral.BlendedThermalCamera
import com.renrinix.drone.groundsdk.device.peripheral.Geofence
import com.renrinix.drone.groundsdk.device.peripheral.Gimbal
import com.renrinix.drone.groundsdk.device.peripheral.LogControl
import com.renrinix.drone.groundsdk.device.peripheral.MainCamera
import com.renrinix.drone.groundsdk.device.peripheral.PilotingControl
import com.renrinix.drone.groundsdk.device.peripheral.StreamServer
import com.renrinix.drone.groundsdk.device.peripheral.ThermalCamera
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.stream.CameraLive
import com.renrinix.drone.groundsdk.device.pilotingitf.AnimationItf
import com.renrinix.drone.groundsdk.device.pilotingitf.FlightPlanPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.FollowMePilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.GuidedPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.LookAtPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.ManualCopterPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.PilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.PointOfInterestPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf
import com.renrinix.freeflight.commons.extensions.gsdk.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.setOptionalSettingValueInPercent
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getSystemInfo
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isSpecialBoard
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isThermalStarted
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isBlendedOnDevice
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isBlendedOnBoard
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.resetExposureModeToPreset
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.setDynamicHorizon
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getSupportedMaxSpeed
import com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf.getPilotingItf
import com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf.isActive
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.feature.settings.model.Preset
import com.renrinix.freeflight.libtproc.TProc
import com.renrinix.freeflight.prefs.presets.APresetPrefs
import com.renrinix.freeflight.util.COLD_BOARD_ID
import com.renrinix.freeflight.util.LIGHT_BOARD_ID
import com.renrinix.freeflight.util.MAX_ALT_BOARD_ID
import com.renrinix.freeflight.util.UPDATE_BOARD_ID
import com.renrinix.freeflight.util.Feature

import java.io.File

/**
 * Only ANAFI_4K is shortened, to the part before its first underscore, so "ANAFI_4K" becomes
 * "ANAFI". Every other model keeps its full enum name, underscores included.
 */
fun Drone.Model.getName(): String =
    if (this == Drone.Model.ANAFI_4K) name.substringBefore('_') else name

/**
 * Builds an album path of the model name plus an optional uid folder. For example, an ANAFI_USA
 * drone with uid "ABC" gives "ANAFI_USA/ABC" on a platform where the separator is "/". A null
 * drone or null model falls back to "ANAFI_4K", and an empty uid is turned into null so that no
 * trailing separator is added.
 */
fun Drone?.getPhoneGalleryAlbumPath(): String {
    val dirName = this?.model?.name ?: Drone.Model.ANAFI_4K.name
    val suffix = this?.uid
        ?.ifEmpty { null }
        ?.let { File.separator + it } ?: ""
    return dirName + suffix
}

/**
 * A null drone or a null state counts as not connected.
 */
fun Drone?.isConnected() = this?.state?.isConnected() ?: false

fun Drone?.isNotConnected() = !this.isConnected()

/**
 * Also false for a null drone, or when the flying-indicators instrument is missing, because null
 * never equals FLYING.
 */
fun Drone?.isFlying() = this?.getFlyingIndicators()?.state == FlyingIndicators.State.FLYING

fun Drone.getFlyingIndicators(): FlyingIndicators? = getInstrument(FlyingIndicators::class.java)

fun Drone.getGps(): Gps? = getInstrument(Gps::class.java)

fun Drone.getCompass(): Compass? = getInstrument(Compass::class.java)

fun Drone.getAltimeter(): Altimeter? = getInstrument(Altimeter::class.java)

val Drone.antiFlicker: AntiFlicker?
    get() = getPeripheral(AntiFlicker::class.java)

fun Drone.getBeeper(): Beeper? = getPeripheral(Beeper::class.java)

fun Drone.getGeofence(): Geofence? = getPeripheral(Geofence::class.java)

val Drone.gimbal: Gimbal?
    get() = getPeripheral(Gimbal::class.java)

fun Drone?.getPilotingControl(referenceCapabilities: ReferenceCapabilities,
                              observer: (PilotingControl?) -> Unit): PilotingControl? {
    return getPeripheral(PilotingControl::class.java, referenceCapabilities, observer)
}

val Drone.streamServer: StreamServer?
    get() = getPeripheral(StreamServer::class.java)

/**
 * `live {}` subscribes with an empty observer and reads the current stream from the returned
 * reference. When no live stream exists the result is null and neither play nor stop is called;
 * otherwise the same stream is returned after the call.
 */
fun StreamServer.enableLive(enabled: Boolean): CameraLive? {
    return live {}.get()?.also {
        if (enabled) it.play() else it.stop()
    }
}

val Drone.batteryGaugeUpdater: BatteryGaugeUpdater?
    get() = getPeripheral(BatteryGaugeUpdater::class.java)

val Drone.thermalControl: ThermalControl?
    get() = getPeripheral(ThermalControl::class.java)

val Drone.mainCamera: MainCamera?
    get() = getPeripheral(MainCamera::class.java)

val Drone.thermalCamera: ThermalCamera?
    get() = getPeripheral(ThermalCamera::class.java)

val Drone.blendedThermalCamera: BlendedThermalCamera?
    get() = getPeripheral(BlendedThermalCamera::class.java)

/**
 * The thermal-control mode picks the camera: STANDARD gives the thermal camera and EMBEDDED gives
 * the blended one. Any other mode, a missing thermal control or a mode with no value falls back to
 * the main camera.
 */
val Drone.currentCamera: Camera?
    get() = when (this.thermalControl?.mode()?.value) {
        ThermalControl.Mode.STANDARD -> thermalCamera
        ThermalControl.Mode.EMBEDDED -> blendedThermalCamera
        else -> mainCamera
    }

/**
 * Subscribes to all three camera peripherals at once. Each observer forwards its camera only while
 * the drone's thermal state matches that camera, so the caller sees updates from the camera that
 * fits the current mode. The thermal control is read again inside each callback rather than
 * captured at subscription time. The return value is a one-time snapshot taken from
 * `currentCamera`.
 */
fun Drone?.getCurrentCameraPeripheral(referenceCapabilities: ReferenceCapabilities?,
                                      observer: (Camera?) -> Unit): Camera? {
    getPeripheral(MainCamera::class.java, referenceCapabilities) {
        // `this` here is the outer nullable drone, so a null drone yields a null thermal control.
        // The nullable-receiver checks below are called on that null too.
        val thermalControl = this?.thermalControl
        if (!thermalControl.isThermalStarted()) {
            observer(it)
        }
    }
    getPeripheral(ThermalCamera::class.java, referenceCapabilities) {
        val thermalControl = this?.thermalControl
        if (thermalControl.isBlendedOnDevice()) {
            observer(it)
        }
    }
    getPeripheral(BlendedThermalCamera::class.java, referenceCapabilities) {
        val thermalControl = this?.thermalControl
        if (thermalControl.isBlendedOnBoard()) {
            observer(it)
        }
    }
    return this?.currentCamera
}

fun Drone?.getLogControl(referenceCapabilities: ReferenceCapabilities,
                         observer: (LogControl?) -> Unit): LogControl? {
    return getPeripheral(LogControl::class.java, referenceCapabilities, observer)
}

val Drone.animationItf: AnimationItf?
    get() = getPilotingItf(AnimationItf::class.java)

fun Drone?.getAnimationItf(referenceCapabilities: ReferenceCapabilities,
                           observer: (AnimationItf?) -> Unit): AnimationItf? {
    return getPilotingItf(AnimationItf::class.java, referenceCapabilities, observer)
}

val Drone.flightPlanItf: FlightPlanPilotingItf?
    get() = getPilotingItf(FlightPlanPilotingItf::class.java)

fun Drone?.getFlightPlanItf(referenceCapabilities: ReferenceCapabilities,
                            observer: (FlightPlanPilotingItf?) -> Unit): FlightPlanPilotingItf? {
    return getPilotingItf(FlightPlanPilotingItf::class.java, referenceCapabilities, observer)
}

val Drone.followMeItf: FollowMePilotingItf?
    get() = getPilotingItf(FollowMePilotingItf::class.java)

fun Drone?.getFollowMeItf(referenceCapabilities: ReferenceCapabilities,
                          observer: (FollowMePilotingItf?) -> Unit): FollowMePilotingItf? {
    return getPilotingItf(FollowMePilotingItf::class.java, referenceCapabilities, observer)
}

val Drone.guidedItf: GuidedPilotingItf?
    get() = getPilotingItf(GuidedPilotingItf::class.java)

fun Drone?.getGuidedItf(referenceCapabilities: ReferenceCapabilities,
                        observer: (GuidedPilotingItf?) -> Unit): GuidedPilotingItf? {
    return getPilotingItf(GuidedPilotingItf::class.java, referenceCapabilities, observer)
}

val Drone.lookAtItf: LookAtPilotingItf?
    get() = getPilotingItf(LookAtPilotingItf::class.java)

fun Drone?.getLookAtItf(referenceCapabilities: ReferenceCapabilities,
                        observer: (LookAtPilotingItf?) -> Unit): LookAtPilotingItf? {
    return getPilotingItf(LookAtPilotingItf::class.java, referenceCapabilities, observer)
}

val Drone.manualCopterItf: ManualCopterPilotingItf?
    get() = getPilotingItf(ManualCopterPilotingItf::class.java)

fun Drone?.getManualCopterItf(referenceCapabilities: ReferenceCapabilities,
                              observer: (ManualCopterPilotingItf?) -> Unit): ManualCopterPilotingItf? {
    return getPilotingItf(ManualCopterPilotingItf::class.java, referenceCapabilities, observer)
}

val Drone.pointOfInterestItf: PointOfInterestPilotingItf?
    get() = getPilotingItf(PointOfInterestPilotingItf::class.java)

fun Drone?.getPointOfInterestItf(referenceCapabilities: ReferenceCapabilities,
                                 observer: (PointOfInterestPilotingItf?) -> Unit):
        PointOfInterestPilotingItf? {
    return getPilotingItf(PointOfInterestPilotingItf::class.java, referenceCapabilities, observer)
}

val Drone.returnHomeItf: ReturnHomePilotingItf?
    get() = getPilotingItf(ReturnHomePilotingItf::class.java)

fun Drone?.getReturnHomeItf(referenceCapabilities: ReferenceCapabilities,
                            observer: (ReturnHomePilotingItf?) -> Unit): ReturnHomePilotingItf? {
    return getPilotingItf(ReturnHomePilotingItf::class.java, referenceCapabilities, observer)
}

private val thermalDroneModels = listOf(
    Drone.Model.ANAFI_THERMAL,
    Drone.Model.ANAFI_USA,
    Drone.Model.ANAFI_UA
)

/**
 * Membership in the three-model list. A null drone or a null model is not in the list, so the
 * result is false.
 */
fun Drone?.hasThermalSupport(): Boolean = thermalDroneModels.contains(this?.model)

fun Drone?.thermalCameraModel(): TProc.ThermalCamera? = this?.model?.thermalCameraModel()

/**
 * Maps each thermal model to its processing camera type, with null for non-thermal models and for
 * null.
 */
fun Drone.Model?.thermalCameraModel(): TProc.ThermalCamera? = when (this) {
    Drone.Model.ANAFI_THERMAL -> TProc.ThermalCamera.LEPTON
    Drone.Model.ANAFI_USA, Drone.Model.ANAFI_UA -> TProc.ThermalCamera.BOSON
    else -> null
}

fun Drone?.areThermalTemperaturesSupported(): Boolean =
    this?.model.areThermalTemperaturesSupported()

/**
 * True only when the mapped camera is LEPTON, which with the mapping above means ANAFI_THERMAL
 * alone. USA and UA thermal models return false.
 */
fun Drone.Model?.areThermalTemperaturesSupported(): Boolean =
    this.thermalCameraModel() == TProc.ThermalCamera.LEPTON

val Drone?.is4KModel: Boolean
    get() = this?.model == Drone.Model.ANAFI_4K

val Drone?.isUSAModel: Boolean
    get() = this?.model == Drone.Model.ANAFI_USA

val Drone?.isUAModel: Boolean
    get() = this?.model == Drone.Model.ANAFI_UA

/**
 * Groups the USA and UA models. Because of the nullable receiver, a null drone is neither.
 */
val Drone?.isMk3Model: Boolean
    get() = this.isUSAModel || this.isUAModel

/**
 * The board identifier string is parsed with `Integer.decode`, which accepts decimal, a "0x" or
 * "#" hex prefix, and a leading-zero octal form, so "0x9" and "9" both decode to 9. The infix
 * `and` binds tighter than `>`, so the masked bits are what gets compared with zero. A missing
 * identifier gives false, and an unparsable one throws NumberFormatException, which is caught and
 * also gives false.
 */
val Drone?.isMaxAltitudeAvailable: Boolean
    get() = try {
        val deviceSpecialities = this?.getSystemInfo()?.boardIdentifier?.let { Integer.decode(it) }
        deviceSpecialities != null && deviceSpecialities and MAX_ALT_BOARD_ID > 0 // bit 0
    } catch (e: NumberFormatException) {
        false
    }

/**
 * Same decode-and-mask test as above, but with the light-board mask.
 */
val Drone?.isLightSwitchAvailable: Boolean
    get() = try {
        val deviceSpecialities = this?.getSystemInfo()?.boardIdentifier?.let { Integer.decode(it) }
        deviceSpecialities != null && deviceSpecialities and LIGHT_BOARD_ID > 0 // bit 3
    } catch (e: NumberFormatException) {
        false
    }

/**
 * Same decode-and-mask test, with the update-board mask.
 */
val Drone?.isMandatoryUpdateDisabled: Boolean
    get() = try {
        val deviceSpecialities = this?.getSystemInfo()?.boardIdentifier?.let { Integer.decode(it) }
        deviceSpecialities != null && deviceSpecialities and UPDATE_BOARD_ID > 0 // bit 6
    } catch (e: NumberFormatException) {
        false
    }

/**
 * Same decode-and-mask test, with the cold-board mask.
 */
val Drone?.isColdTakeOffEnabled: Boolean
    get() = try {
        val deviceSpecialities = this?.getSystemInfo()?.boardIdentifier?.let { Integer.decode(it) }
        deviceSpecialities != null && deviceSpecialities and COLD_BOARD_ID > 0 // bit 5
    } catch (e: NumberFormatException) {
        false
    }

val Drone?.isSimulator: Boolean
    get() = this?.uid == "000000000000000000"

/**
 * Checks the interfaces in a fixed priority order and returns the first one that is active, so
 * return-home wins over every other active interface and manual piloting is tried last. The result
 * is null when none is active or none exists.
 */
fun Drone.getCurrentActivePilotingItf(): PilotingItf? =
    returnHomeItf?.takeIf { it.isActive() }
        ?: lookAtItf?.takeIf { it.isActive() }
        ?: followMeItf?.takeIf { it.isActive() }
        ?: flightPlanItf?.takeIf { it.isActive() }
        ?: guidedItf?.takeIf { it.isActive() }
        ?: pointOfInterestItf?.takeIf { it.isActive() }
        ?: manualCopterItf?.takeIf { it.isActive() }

/**
 * Deactivates the look-at interface. The result is whatever `deactivate` returns, or null when
 * that interface is absent.
 */
fun Drone.deactivateDroniePilotingItf() =
    lookAtItf?.deactivate()

fun Drone.deactivateFollowMePilotingItf() =
    followMeItf?.deactivate()

/**
 * Each block runs only when its component exists, so a drone without a gimbal still gets its
 * piloting and camera settings.
 */
fun Drone.updateManualPreset(presetMode: Preset.Mode, presetPref: APresetPrefs) {
    manualCopterItf?.run {
        this.maxPitchRoll.value = presetPref.pitchRollAngle.toDouble()
        // Reactivity is written through the percent helper instead of being assigned directly,
        // unlike the other limits in this block.
        this.maxPitchRollVelocity.setOptionalSettingValueInPercent(presetPref.reactivityValue.toDouble())
        this.maxVerticalSpeed.value = presetPref.verticalSpeed
        this.maxYawRotationSpeed.value = presetPref.rotationSpeed.toDouble()
        this.bankedTurnMode.isEnabled = presetPref.isBankedTurnEnabled
    }

    gimbal?.run {
        setDynamicHorizon(presetPref.isDynamicHorizonEnabled)
        // The preset's camera-tilt value is written as the maximum speed of the gimbal's pitch
        // axis, and only when the gimbal reports a setting for that axis.
        getSupportedMaxSpeed(Gimbal.Axis.PITCH)?.value = presetPref.cameraTilt.toDouble()
    }

    // The mode is reset on all three cameras, not only the one in use, so switching thermal modes
    // later keeps the preset's exposure.
    mainCamera?.resetExposureModeToPreset(presetMode)
    thermalCamera?.resetExposureModeToPreset(presetMode)
    blendedThermalCamera?.resetExposureModeToPreset(presetMode)
}

/**
 * As an expression, the `when` must cover every `Feature` case, so adding a feature means adding a
 * rule here. `isSpecialBoard` is called on the same nullable drone. Some features need the UA
 * model, or the USA model together with a special board. LIGHT_MODE accepts a special board on any
 * model.
 */
fun Drone?.isFeatureAvailable(feature: Feature): Boolean = when (feature) {
    Feature.MGRS_COORDINATES -> this.isMk3Model
    Feature.CYPHER_SD_CARD -> this.isMk3Model
    Feature.SE_ACTIVATION -> this.isUSAModel
    Feature.OFFLINE_MAP_IMPORT -> this.isUAModel || (this.isUSAModel && isSpecialBoard())
    Feature.SWITCH_RTH -> this.isUAModel || (this.isUSAModel && isSpecialBoard())
    Feature.LOGS_DEACTIVATION -> this.isUAModel || (this.isUSAModel && isSpecialBoard())
    Feature.MICROHARD_CONNECTION -> this.isUAModel
    Feature.SCREENSHOT_IN_VISIBLE_MODE -> this.isMk3Model
    Feature.LIGHT_MODE -> this.isUAModel || isSpecialBoard()
    // Thermal models other than USA, which with the current list means ANAFI_THERMAL and ANAFI_UA.
    Feature.ABSOLUTE_THERMAL_PALETTE -> !this.isUSAModel && this.hasThermalSupport()
}
