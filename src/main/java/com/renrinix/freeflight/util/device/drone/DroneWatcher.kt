/*
 * Keeps one app-wide view of the current drone and reacts when it changes. setDrone is the entry
 * point. It detects a new connection, forwards the drone to other controllers, and subscribes to
 * gimbal, thermal camera, DRI and piloting-interface updates, whose callbacks store the latest
 * instances in fields that later steps read. On a fresh connection it pushes stored preferences to
 * the drone. Drone, network or listener changes may each trigger the SE certificate check. resume
 * and pause must be called in pairs to register and unregister the network and light-mode
 * preference listeners.
 */
package com.renrinix.freeflight.util.device.drone

import android.content.SharedPreferences
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.Dri
import com.renrinix.drone.groundsdk.device.peripheral.Gimbal
import com.renrinix.drone.groundsdk.device.peripheral.ThermalCamera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraRecording
import com.renrinix.drone.groundsdk.device.pilotingitf.FollowMePilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.LookAtPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.ManualCopterPilotingItf
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.device.isFeatureAvailable
import com.renrinix.freeflight.commons.extensions.gsdk.device.isFlying
import com.renrinix.freeflight.commons.extensions.gsdk.device.getFollowMeItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.getLookAtItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.getManualCopterItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.updateManualPreset
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isSpecialBoard
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isDynamicHorizonEnabled
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.setDynamicHorizon
import com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf.isActive
import com.renrinix.freeflight.commons.interfaces.DroneSupport
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.data.gsdkcloud.GroundSDKCloudManager
import com.renrinix.freeflight.data.gsdkcloud.SeActivationListener
import com.renrinix.freeflight.feature.inapp.InAppManager
import com.renrinix.freeflight.feature.offer.OfferManager
import com.renrinix.freeflight.feature.screenshot.ScreenshotManager
import com.renrinix.freeflight.feature.settings.model.Preset
import com.renrinix.freeflight.feature.gallery.encrypt.EncryptController
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.prefs.FF6Prefs
import com.renrinix.freeflight.prefs.settings.BehaviourPrefs
import com.renrinix.freeflight.prefs.settings.CameraSettingsPrefs
import com.renrinix.freeflight.prefs.settings.ControlsPrefs
import com.renrinix.freeflight.prefs.settings.FPVPrefs
import com.renrinix.freeflight.prefs.settings.InterfacePrefs
import com.renrinix.freeflight.prefs.settings.NetworkPrefs
import com.renrinix.freeflight.prefs.settings.ThermalSettingsPrefs
import com.renrinix.freeflight.util.Feature
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager
import com.renrinix.freeflight.util.network.NetworkStatusListener

/**
 * Being a singleton, every field below is shared by the whole process and outlives any single
 * drone connection.
 */
object DroneWatcher : DroneSupport, NetworkStatusListener {

    var currentDrone: Drone? = null
        private set
    /**
     * Connection state from the previous setDrone call, kept to detect a disconnected-to-connected
     * transition.
     */
    private var isDroneConnected = false

    /**
     * The setter re-runs the check, so a listener registered after the drone connected still gets
     * a certificate fetch.
     */
    var seActivationListener: SeActivationListener? = null
        set(value) {
            field = value
            autoCheckSeActivation()
        }
    /**
     * Starts true, is set back to true on each new connection and is cleared when a fetch starts,
     * so there is at most one fetch per connection.
     */
    private var hasToCheckSeActivation = true

    private var currentGimbal: Gimbal? = null
    private var currentThermalCamera: ThermalCamera? = null
    /**
     * Last recording state applied, used to ignore repeated notifications of the same state.
     */
    private var currentRecordingState: CameraRecording.State.FunctionState? = null

    private val ff6Prefs = FF6Prefs(FF6Application.appContext)
    private val behaviourPrefs = BehaviourPrefs(FF6Application.appContext)
    private val controlsPrefs = ControlsPrefs(FF6Application.appContext)
    private var interfacePrefs = InterfacePrefs(FF6Application.appContext)
    private val fpvPrefs = FPVPrefs(FF6Application.appContext)
    private val cameraPrefs = CameraSettingsPrefs(FF6Application.appContext)
    private val networkPrefs = NetworkPrefs(FF6Application.appContext)
    private val thermalPrefs = ThermalSettingsPrefs(FF6Application.appContext)
    private var controlsManager = PilotingControlsManager(FF6Application.appContext)

    /**
     * Piloting interfaces and DRI peripheral of the current drone.
     */
    private var followMePilotingItf: FollowMePilotingItf? = null
    private var lookAtPilotingItf: LookAtPilotingItf? = null
    private var manualCopterPilotingItf: ManualCopterPilotingItf? = null
    private var dri: Dri? = null

    /**
     * Read from preferences on every access, so it always reflects the current setting.
     */
    private val isHandLaunchEnabled
        get() = controlsPrefs.isHandLaunchEnabled

    fun resume() {
        FF6Application.registerNetworkListener(this)
        interfacePrefs.registerListener(strongReferenceSharePrefListener)
    }

    fun pause() {
        interfacePrefs.unregisterListener(strongReferenceSharePrefListener)
        FF6Application.unregisterNetworkListener(this)
    }

    /**
     * A network change may satisfy the internet condition that blocked an earlier check, so the
     * check is retried here.
     */
    override fun onNetworkChanged(isInternetAvailable: Boolean, firstTime: Boolean) {
        autoCheckSeActivation()
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        // Example: the previous call saw a disconnected drone and this one is connected, so this
        // is true; later calls while still connected give false.
        val droneHasBeenConnected = !isDroneConnected && drone.isConnected()
        if (droneHasBeenConnected) {
            hasToCheckSeActivation = true
        }
        currentDrone = drone
        isDroneConnected = drone.isConnected()
        // Runs after currentDrone is updated, because the check reads that field.
        autoCheckSeActivation()

        InAppManager.setDrone(drone, referenceCapabilities)
        OfferManager.setDrone(drone, referenceCapabilities)
        ThermalController.setDrone(drone, referenceCapabilities)
        EncryptController.setDrone(drone, referenceCapabilities)
        drone?.getPeripheral(Gimbal::class.java, referenceCapabilities) {
            updateGimbal(it)
        }
        drone?.getPeripheral(ThermalCamera::class.java, referenceCapabilities) {
            updateThermalCamera(it)
        }
        drone?.getPeripheral(Dri::class.java, referenceCapabilities) {
            dri = it
        }
        drone?.getFollowMeItf(referenceCapabilities) {
            followMePilotingItf = it
            // A change of follow-me or look-at state can turn the gimbal's dynamic horizon off.
            resetDynamicHorizon()
        }
        drone?.getLookAtItf(referenceCapabilities) {
            lookAtPilotingItf = it
            resetDynamicHorizon()
        }
        drone?.getManualCopterItf(referenceCapabilities) {
            manualCopterPilotingItf = it
        }
        // Limited to a fresh connection, so preferences are not rewritten on every later update of
        // the same drone.
        if (droneHasBeenConnected) updateDronePreferences()

        // When the drone lacks the light-mode feature, the stored light-mode flag is forced off.
        if (!drone.isFeatureAvailable(Feature.LIGHT_MODE)) {
            interfacePrefs.lightModeActivated = false
        }
    }

    private fun updateThermalCamera(thermalcamera: ThermalCamera?) {
        currentThermalCamera = thermalcamera

        // The elvis return leaves updateThermalCamera when the state is unchanged. For example,
        // RUNNING followed by RUNNING does nothing.
        thermalcamera?.recordingState()?.get()?.let { newRecordingState ->
            updateRecordingState(newRecordingState.takeIf { it != currentRecordingState } ?: return)
        }
    }

    private fun updateGimbal(gimbal: Gimbal?) {
        currentGimbal = gimbal
        // The preset preference decides the wanted value. The gimbal is written only when its
        // reported value differs, which avoids redundant commands.
        val autoHorizonShouldBeEnabled = behaviourPrefs.presetModePreference.isDynamicHorizonEnabled

        gimbal?.isDynamicHorizonEnabled()?.takeIf { it != autoHorizonShouldBeEnabled }?.let {
            gimbal.setDynamicHorizon(autoHorizonShouldBeEnabled)
        }
    }

    private fun resetDynamicHorizon() {
        // Dynamic horizon is switched off whenever neither look-at nor follow-me is active,
        // whatever the preset preference says.
        if (!lookAtPilotingItf.isActive() && !followMePilotingItf.isActive()) {
            currentGimbal?.setDynamicHorizon(false)
        }
    }

    private fun updateRecordingState(recordingState: CameraRecording.State.FunctionState) {
        currentRecordingState = recordingState
        // When a recording stops, screenshots are moved into the folder of the thermal camera's
        // latest media id.
        if (currentRecordingState == CameraRecording.State.FunctionState.STOPPED) {
            val mediaId = currentThermalCamera?.recordingState()?.latestMediaId()
            ScreenshotManager.moveScreenshotsToRecordFolder(FF6Application.appContext, currentDrone, mediaId)
        }
    }

    private fun autoCheckSeActivation() {
        val drone = currentDrone
        // All conditions are re-read on each call. A missing drone or a flying drone blocks the
        // fetch until a later trigger.
        val droneIsReadyForSeActivationCertificate = drone.isConnected() && !drone.isFlying() && !drone.isSpecialBoard() && drone.isFeatureAvailable(Feature.SE_ACTIVATION)
        val hasToFetchCertificate = hasToCheckSeActivation && ff6Prefs.autoRequestSeEligibility && seActivationListener != null
        if (FF6Application.isInternetAvailable && droneIsReadyForSeActivationCertificate && hasToFetchCertificate) {
            // Cleared before the asynchronous fetch starts, so triggers arriving meanwhile do not
            // start a second request.
            hasToCheckSeActivation = false
            GroundSDKCloudManager.fetchDroneSECertificate(FF6Application.appContext, ff6Prefs.lastDroneUID) {
                // A null result means no certificate, and the listener is not notified.
                if (it != null) seActivationListener?.onSeCertificateDetected()
            }
        }
    }

    private fun updateDronePreferences() {
        currentDrone?.updateManualPreset(behaviourPrefs.presetMode, behaviourPrefs.presetModePreference)
        // The hand-launch setting is written only when the drone's current value differs.
        if (manualCopterPilotingItf?.thrownTakeOffMode?.isEnabled != isHandLaunchEnabled) {
            manualCopterPilotingItf?.thrownTakeOffMode?.isEnabled = isHandLaunchEnabled
        }

        val isDriEnabled = networkPrefs.isDriEnabled
        // The config is built from the stored operator id. Its validity is checked below before it
        // is sent.
        val driConfig = Dri.TypeConfig.ofEn4709002(networkPrefs.driOperatorId)

        // The enabled state is always applied. The type config is sent only when DRI is enabled,
        // and an invalid config is sent as null.
        dri?.state()?.isEnabled = isDriEnabled
        if (isDriEnabled) {
            dri?.setTypeConfig(if (driConfig.isValid) driConfig else null)
        }

        // Drones without the absolute thermal palette feature get the stored palette type reset to
        // 1.
        if (!currentDrone.isFeatureAvailable(Feature.ABSOLUTE_THERMAL_PALETTE)) {
            thermalPrefs.setPaletteType(1)
        }
    }

    // Held in a field because SharedPreferences only keeps weak references to its listeners.
    private val strongReferenceSharePrefListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        when (key) {
            // Reacts only when the light-mode flag changes to true. Turning it off leaves the
            // other settings untouched.
            InterfacePrefs.LIGHT_MODE_ACTIVATED_KEY -> takeIf { interfacePrefs.lightModeActivated }?.resetUnavailableLightModeSetting()
        }
    }

    /**
     * Forces the settings handled here back to values compatible with light mode. The EV trigger
     * is disabled, arcade piloting becomes classic, some presets are replaced, the map is always
     * shown, the grid is hidden, the goggles choice is reset and camera preferences are cleared.
     */
    fun resetUnavailableLightModeSetting() {
        with(controlsPrefs) {
            if (isEvTriggerEnabled) {
                isEvTriggerEnabled = false
            }
        }

        with(controlsManager) {
            if (pilotingStyle == PilotingControlsManager.PilotingStyle.ARCADE) {
                requestPilotingStyle(PilotingControlsManager.PilotingStyle.CLASSIC)
            }
        }

        with(behaviourPrefs) {
            when {
                // Cinematic and Racing presets both fall back to Film. Any other preset is kept.
                presetMode in listOf(Preset.Mode.CINEMATIC, Preset.Mode.RACING) -> presetMode = Preset.Mode.FILM
            }
        }

        with(interfacePrefs) {
            if (mapDisplayMode != InterfacePrefs.MINI_MAP_SHOW_ALWAYS) mapDisplayMode = InterfacePrefs.MINI_MAP_SHOW_ALWAYS
            setGridDisplayed(false)
        }

        fpvPrefs.resetPreferredFpvGoggles()
        // Clears every stored camera setting, not only those tied to light mode.
        cameraPrefs.clear()
    }
}
