/*
 * Runs a firmware update flow for a drone, a remote control or both, showing one child screen at a
 * time in a single container and reacting to callbacks from those screens. Once the connection is
 * established a confirmation screen is shown, and validate and discard then route to an outdated
 * prompt, a download, an update or an error screen. Which one depends on embedded firmware
 * availability, internet reachability and the updater's unavailability reasons. Updater
 * peripherals are captured into fields as devices appear and are read later by downloadIfPossible
 * and checkIfUpdateIsPossible. The hosting activity is finished with RESULT_OK or RESULT_CANCELED,
 * and the gamepad button grabbed while the screen is open is released in onDestroy.
 */
package com.renrinix.freeflight.feature.update

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.peripheral.BatteryGaugeUpdater
import com.renrinix.drone.groundsdk.device.peripheral.SkyController3Gamepad
import com.renrinix.drone.groundsdk.device.peripheral.SkyControllerUaGamepad
import com.renrinix.drone.groundsdk.device.peripheral.Updater
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.AbsFragment
import com.renrinix.freeflight.commons.extensions.replaceFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.device.isFlying
import com.renrinix.freeflight.commons.extensions.gsdk.device.skyController3Gamepad
import com.renrinix.freeflight.commons.extensions.gsdk.device.skyControllerUaGamepad
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.feature.update.battery.UpdateBatteryActivity
import com.renrinix.freeflight.feature.update.confirmation.DownloadOnlyConfirmationFragment
import com.renrinix.freeflight.feature.update.confirmation.OnboardingConfirmationFragment
import com.renrinix.freeflight.feature.update.confirmation.OutdatedConfirmationFragment
import com.renrinix.freeflight.feature.update.confirmation.UpdateConfirmationFragment
import com.renrinix.freeflight.feature.update.device.AbsDeviceUpdateFragment
import com.renrinix.freeflight.feature.update.device.DroneDownloadFragment
import com.renrinix.freeflight.feature.update.device.DroneUpdateFragment
import com.renrinix.freeflight.feature.update.device.RemoteControlDownloadFragment
import com.renrinix.freeflight.feature.update.device.RemoteControlUpdateFragment
import com.renrinix.freeflight.feature.update.error.UpdateConnectionErrorFragment
import com.renrinix.freeflight.feature.update.error.UpdateErrorFragment
import com.renrinix.freeflight.feature.update.error.UpdateInternetErrorFragment
import com.renrinix.freeflight.util.device.DeviceUpdateManager

/**
 * Acts as the listener for every child screen it creates, so all navigation decisions are made
 * here and child screens only report outcomes.
 */
class DeviceUpdateCoordinatorFragment : AbsAutoConnectionFragment(),
    AbsConfirmationFragment.ConfirmationListener,
    UpdateErrorFragment.UpdateErrorListener,
    UpdateInternetErrorFragment.UpdateInternetErrorListener,
    UpdateConnectionErrorFragment.UpdateConnectionErrorListener,
    AbsDeviceUpdateFragment.OnDeviceUpdateListener {

    companion object {

        private const val ARG_DEVICE_TO_UPDATE = "arg_device_to_update"
        private const val ARG_ON_BOARDING = "arg_on_boarding"

        /**
         * Matched in onActivityResult to recognise the return from the battery gauge update
         * activity.
         */
        private const val UPDATE_BATTERY_REQUEST_CODE = 300


        /**
         * The request is stored by ordinal and read back with values()[ordinal] in initData, so
         * reordering the enum constants changes which request a stored bundle resolves to.
         */
        fun newInstance(
            request: DeviceUpdateManager.UpdateRequest,
            onBoarding: Boolean
        ): DeviceUpdateCoordinatorFragment =
            DeviceUpdateCoordinatorFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_DEVICE_TO_UPDATE, request.ordinal)
                    putBoolean(ARG_ON_BOARDING, onBoarding)
                }
            }

    }

    /**
     * Assigned in initData; setDrone and setRemoteControl call it, so reaching them before
     * initData throws UninitializedPropertyAccessException.
     */
    private lateinit var updateManager: DeviceUpdateManager

    /**
     * Written only by the peripheral observer registered in setDrone; stays null until that
     * callback delivers a value.
     */
    private var droneUpdater: Updater? = null

    private var remoteUpdater: Updater? = null

    /**
     * Its presence decides, after a drone-only update completes, whether the battery gauge update
     * activity is launched.
     */
    private var batteryUpdater: BatteryGaugeUpdater? = null

    /**
     * Stays BOTH_UPDATE when no arguments are given; onUpdateCompleted narrows it to DRONE_UPDATE
     * once the first update of a combined request completes.
     */
    private var updateRequest =
        DeviceUpdateManager.UpdateRequest.BOTH_UPDATE

    /**
     * Remembers the last validated confirmation; while it is null downloadIfPossible treats the
     * flow as not download-only.
     */
    private var confirmationType: AbsConfirmationFragment.ConfirmationType? = null

    /**
     * Keeps the confirmation screen from being shown again when the connection is re-established
     * later.
     */
    private var confirmationBeenAsked = false

    /**
     * Passed to the update screens; set true on every download path and cleared only when the
     * outdated prompt is discarded.
     */
    private var forceDownload = false


    override fun getLayoutResId(): Int = R.layout.fragment_update_coordinator


    override fun initData() {
        super.initData()
        updateManager = DeviceUpdateManager(groundSdk)
        // An ordinal outside the enum range makes values()[...] throw
        // ArrayIndexOutOfBoundsException.
        arguments?.let {
            updateRequest =
                DeviceUpdateManager.UpdateRequest
                    .values()[it.getInt(ARG_DEVICE_TO_UPDATE)]
        }
    }

    override fun onDestroy() {
        // Removes the button that disableTakeOff added to the grabbed set.
        enableTakeOff()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result from the battery activity, including a cancel, ends the flow as successful.
        if(requestCode == UPDATE_BATTERY_REQUEST_CODE) {
            finishUpdate(isCanceled = false)
        }
    }

    override fun setDrone(drone: Drone?) {
        if (!isNewDrone) return
        // Observers are registered only for a drone flagged as new, so repeated calls for the same
        // drone don't stack callbacks.
        updateManager.setDrone(drone, this)
        drone?.getPeripheral(Updater::class.java, this) { droneUpdater = it }
        drone?.getPeripheral(BatteryGaugeUpdater::class.java, this) { batteryUpdater = it }
    }

    override fun setRemoteControl(remoteControl: RemoteControl?) {
        if (isNewRemoteControl) {
            updateManager.setRemoteControl(remoteControl, this)
            remoteControl?.getPeripheral(Updater::class.java, this) { remoteUpdater = it }
        }
        // Runs on every call, not only for a new remote control, so the grab is reapplied whenever
        // the remote control is set while the drone is not flying.
        if(!currentDrone.isFlying()) {
            disableTakeOff()
        }
    }

    override fun onConnectionEstablished() {
        super.onConnectionEstablished()
        if(!confirmationBeenAsked) {
            confirmationBeenAsked = true
            // Onboarding wins over everything; otherwise, for example, a CONTROLLER_UPDATE with no
            // embedded remote control firmware and the remote control disconnected gets the
            // download-only confirmation.
            setFragment(when {
                arguments?.getBoolean(ARG_ON_BOARDING) == true -> {
                    OnboardingConfirmationFragment.newInstance(updateRequest)
                }
                doesNeedDownload() && !isDeviceToUpdateConnected() -> {
                    DownloadOnlyConfirmationFragment.newInstance(updateRequest)
                }
                else -> {
                    UpdateConfirmationFragment.newInstance(updateRequest)
                }
            }, false)
        }
    }

    private fun isDeviceToUpdateConnected(): Boolean {
        return when (updateRequest) {
            // A combined request counts as connected only when both devices are.
            DeviceUpdateManager.UpdateRequest.BOTH_UPDATE -> {
                currentDrone.isConnected() && currentRemoteControl.isConnected()
            }
            DeviceUpdateManager.UpdateRequest.CONTROLLER_UPDATE -> {
                currentRemoteControl.isConnected()
            }
            DeviceUpdateManager.UpdateRequest.DRONE_UPDATE -> {
                currentDrone.isConnected()
            }
        }
    }

    private fun doesNeedDownload(): Boolean {
        return when (updateRequest) {
            // A combined request needs a download if either embedded update is missing.
            DeviceUpdateManager.UpdateRequest.BOTH_UPDATE -> {
                (!updateManager.hasEmbeddedRemoteControlUpdate() || !updateManager.hasEmbeddedDroneUpdate())
            }
            DeviceUpdateManager.UpdateRequest.CONTROLLER_UPDATE -> {
                !updateManager.hasEmbeddedRemoteControlUpdate()
            }
            DeviceUpdateManager.UpdateRequest.DRONE_UPDATE -> {
                !updateManager.hasEmbeddedDroneUpdate()
            }
        }
    }

    private fun isLocalOutdated(): Boolean {
        return when (updateRequest) {
            // A combined request is outdated if either device's local update is.
            DeviceUpdateManager.UpdateRequest.BOTH_UPDATE -> {
                updateManager.isDroneLocalUpdateOutDated() ||
                        updateManager.isRemoteControlLocalUpdateOutDated()

            }
            DeviceUpdateManager.UpdateRequest.CONTROLLER_UPDATE -> {
                updateManager.isRemoteControlLocalUpdateOutDated()
            }
            DeviceUpdateManager.UpdateRequest.DRONE_UPDATE -> {
                updateManager.isDroneLocalUpdateOutDated()
            }
        }
    }

    override fun discard(type: AbsConfirmationFragment.ConfirmationType) {
        when(type) {
            // Declining the outdated prompt proceeds with the update without forcing a download;
            // declining any other confirmation cancels the whole flow.
            AbsConfirmationFragment.ConfirmationType.OUTDATED -> {
                forceDownload = false
                startUpdate()
            }
            else -> finishUpdate(isCanceled = true)
        }
    }

    override fun validate(type: AbsConfirmationFragment.ConfirmationType) {
        confirmationType = type
        when(type) {
            AbsConfirmationFragment.ConfirmationType.ON_BOARDING,
            AbsConfirmationFragment.ConfirmationType.UPDATE -> {
                // The branches are checked in order: outdated, then download needed, then
                // connection. For example, with current, embedded firmware and the device
                // disconnected, the connection error is shown without a back stack entry.
                when {
                    isLocalOutdated() -> {
                        setFragment(OutdatedConfirmationFragment.newInstance(updateRequest), false)
                    }
                    doesNeedDownload() -> {
                        forceDownload = true
                        downloadIfPossible()
                    }
                    isDeviceToUpdateConnected() -> {
                        startUpdate()
                    }
                    else -> {
                        onDeviceNotConnected(false)
                    }
                }
            }
            AbsConfirmationFragment.ConfirmationType.DOWNLOAD,
            AbsConfirmationFragment.ConfirmationType.OUTDATED -> {
                forceDownload = true
                downloadIfPossible()
            }
        }
    }

    override fun onDeviceConnected(isReconnecting: Boolean) {
        // A reconnection during an update pops the connection error screen that
        // onDeviceNotConnected(true) put on the back stack, returning to the running update
        // screen.
        if(!isReconnecting) {
            startUpdate()
        } else {
            childFragmentManager.popBackStack()
        }
    }

    override fun onDeviceConnectionCanceled() {
        finishUpdate(true)
    }

    override fun onUpdateCompleted() {
        // For BOTH_UPDATE the request is narrowed to DRONE_UPDATE and startUpdate runs again, so
        // that the next completion takes one of the other two branches.
        if(updateRequest == DeviceUpdateManager.UpdateRequest.BOTH_UPDATE) {
            updateRequest = DeviceUpdateManager.UpdateRequest.DRONE_UPDATE
            startUpdate()
        } else if(updateRequest == DeviceUpdateManager.UpdateRequest.DRONE_UPDATE
            && batteryUpdater != null) {
            context?.let {
                startActivityForResult(
                    UpdateBatteryActivity.newIntent(it),
                    UPDATE_BATTERY_REQUEST_CODE
                )
            }
        } else {
            finishUpdate(isCanceled = false)
        }
    }

    override fun onUpdateCanceled(fromUser: Boolean) {
        // Cancellations not started by the user leave the current screen in place.
        if(fromUser) {
            finishUpdate(true)
        }
    }

    override fun onUpdateError(reasons: Set<Updater.Update.UnavailabilityReason>) {
        // Only the first matching reason is handled, in this order; a set holding none of the
        // three changes nothing.
        when {
            reasons.contains(Updater.Update.UnavailabilityReason.NOT_CONNECTED) -> {
                onDeviceNotConnected(true)
            }
            reasons.contains(Updater.Update.UnavailabilityReason.NOT_ENOUGH_BATTERY) -> {
                onBatteryError(updateRequest.isDroneRequestedOnly)
            }
            reasons.contains(Updater.Update.UnavailabilityReason.NOT_LANDED) -> {
                onDroneFlyingError()
            }
        }
    }

    private fun downloadIfPossible() {
        // Only DRONE_UPDATE asks the drone updater; a combined request checks download
        // availability through the remote control updater.
        val unavailabilityReasons = when(updateRequest) {
            DeviceUpdateManager.UpdateRequest.DRONE_UPDATE -> {
                droneUpdater?.downloadUnavailabilityReasons()
            }
            DeviceUpdateManager.UpdateRequest.BOTH_UPDATE,
            DeviceUpdateManager.UpdateRequest.CONTROLLER_UPDATE -> {
                remoteUpdater?.downloadUnavailabilityReasons()
            }
        }
        // Without an updater, internet is considered unavailable
        val internetUnavailable = unavailabilityReasons?.contains(
            Updater.Download.UnavailabilityReason.INTERNET_UNAVAILABLE
        ) ?: true
        val isDownloadOnly = confirmationType?.isDownloadOnly ?: false
        when {
            internetUnavailable -> onConnectivityError()
            // Download screens are used when only a download was confirmed or the target is
            // absent; otherwise the update screen starts with forceDownload already set.
            isDownloadOnly || !isDeviceToUpdateConnected() -> startDownload()
            else -> startUpdate()
        }
    }

    override fun onRetryToConnect() {
        // Pops the internet error screen, which onConnectivityError added to the back stack,
        // before trying again.
        childFragmentManager.popBackStack()
        downloadIfPossible()
    }

    override fun onCancelInternet() {
        childFragmentManager.popBackStack()
    }

    override fun onDismissError() {
        finishUpdate(true)
    }

    private fun startDownload() {
        // Requests that are not drone-only go through the remote control download screen.
        setFragment(if (updateRequest.isDroneRequestedOnly) {
            DroneDownloadFragment.newInstance()
        } else {
            RemoteControlDownloadFragment.newInstance()
        }, false)
    }

    private fun startUpdate() {
        // When the check fails it has already shown any error screen it chose, so nothing more is
        // done here.
        if(checkIfUpdateIsPossible()) {
            setFragment(if (updateRequest.isDroneRequestedOnly) {
                DroneUpdateFragment.newInstance(forceDownload)
            } else {
                RemoteControlUpdateFragment.newInstance(forceDownload)
            }, false)
        }
    }

    private fun finishUpdate(isCanceled: Boolean) {
        // Does nothing when the fragment is no longer attached to an activity.
        activity?.apply {
            setResult(if(isCanceled) {
                Activity.RESULT_CANCELED
            } else {
                Activity.RESULT_OK
            })
            finish()
        }
    }

    private fun checkIfUpdateIsPossible(): Boolean {
        var isPossible = true
        val updater = if (updateRequest.isDroneRequestedOnly) {
            droneUpdater
        } else {
            remoteUpdater
        }
        // NOT_CONNECTED is ignored here because connection loss is reported through onUpdateError.
        // A null updater or reason set allows the update. For example, {NOT_CONNECTED, NOT_LANDED}
        // leaves {NOT_LANDED}, so the flying error is shown and false is returned.
        updater?.updateUnavailabilityReasons()?.let {
            val relevantReasons = it.filter { reason ->
                reason != Updater.Update.UnavailabilityReason.NOT_CONNECTED
            }
            when {
                relevantReasons.contains(Updater.Update.UnavailabilityReason.NOT_ENOUGH_BATTERY) -> {
                    onBatteryError(updateRequest.isDroneRequestedOnly)
                }
                relevantReasons.contains(Updater.Update.UnavailabilityReason.NOT_LANDED) -> {
                    onDroneFlyingError()
                }
            }
            // A remaining reason other than battery or landing also returns false, with no screen
            // change.
            isPossible = relevantReasons.isEmpty()
        }
        return isPossible
    }

    private fun onConnectivityError() {
        // Added to the back stack so onCancelInternet and onRetryToConnect can pop it.
        setFragment(UpdateInternetErrorFragment.newInstance(), true)
    }

    private fun onDeviceNotConnected(isUpdating: Boolean) {
        // The error screen goes on the back stack only during an update, so that onDeviceConnected
        // with isReconnecting can pop it.
        setFragment(UpdateConnectionErrorFragment.newInstance(
            updateRequest,
            isUpdating
        ), isUpdating)
    }

    private fun onBatteryError(isDroneError: Boolean) {
        setFragment(
            UpdateErrorFragment.newInstance(
                Updater.Update.UnavailabilityReason.NOT_ENOUGH_BATTERY,
                if(isDroneError) {
                    UpdateErrorFragment.UpdateErrorType.DRONE
                } else {
                    UpdateErrorFragment.UpdateErrorType.REMOTE
                }), false
        )
    }

    private fun onDroneFlyingError() {
        setFragment(UpdateErrorFragment.newInstance(
            Updater.Update.UnavailabilityReason.NOT_LANDED), false)
    }

    private fun disableTakeOff() {
        currentRemoteControl?.skyController3Gamepad?.apply {
            // Adds the button to the already grabbed buttons and keeps the grabbed axes unchanged,
            // so existing grabs are preserved.
            grabInputs(grabbedButtons + SkyController3Gamepad.Button.FRONT_BOTTOM_BUTTON,
                grabbedAxes)
        }
        currentRemoteControl?.skyControllerUaGamepad?.apply {
            grabInputs(grabbedButtons + SkyControllerUaGamepad.Button.FRONT_TOP_RIGHT,
                grabbedAxes)
        }
    }

    private fun enableTakeOff() {
        currentRemoteControl?.skyController3Gamepad?.apply {
            // Removing only this button from the set leaves any other grabs in place.
            grabInputs(grabbedButtons - SkyController3Gamepad.Button.FRONT_BOTTOM_BUTTON,
                grabbedAxes)
        }
        currentRemoteControl?.skyControllerUaGamepad?.apply {
            grabInputs(grabbedButtons - SkyControllerUaGamepad.Button.FRONT_TOP_RIGHT,
                grabbedAxes)
        }
    }

    /**
     * Every screen replaces the previous one in the same container; only callers that pass true
     * can later return to it with popBackStack.
     */
    private fun setFragment(fragment: AbsFragment, addToBackStack: Boolean = false) {
        replaceFragment(R.id.update_coordinator_fragment_container,
            fragment, addToBackStack)
    }
}
