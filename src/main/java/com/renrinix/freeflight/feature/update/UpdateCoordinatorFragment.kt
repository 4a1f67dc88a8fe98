/*
 * Drives a device update flow through screens swapped into one child fragment container. Once the
 * connection is established it shows a confirmation screen. On validation it runs an internet
 * check, starts the update, or shows a not-connected screen. Starting the update filters
 * unavailability reasons down to the requested device(s) and shows an error screen for a low
 * battery or a flying drone, or else the drone or remote control update screen. Child screens call
 * back through the listener interfaces to advance, pop a screen or finish the activity with a
 * result. `updateRequest` is shared state: a finished `BOTH_UPDATE` becomes `DRONE_UPDATE` and
 * restarts.
 */
package com.renrinix.freeflight.feature.update

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.isConnected
import com.renrinix.freeflight.feature.update.device.DroneUpdateFragment
import com.renrinix.freeflight.feature.update.device.RemoteControlUpdateFragment
import com.renrinix.freeflight.feature.update.error.UpdateConnectionErrorFragment
import com.renrinix.freeflight.feature.update.error.UpdateErrorFragment
import com.renrinix.freeflight.feature.update.error.UpdateInternetErrorFragment
import com.renrinix.freeflight.util.device.DeviceUpdateManager
import com.renrinix.freeflight.util.device.DeviceUpdateManager.UpdateUnavailabilityReasons
import com.renrinix.freeflight.util.network.InternetConnectionChecker

class UpdateCoordinatorFragment : AbsUpdateFragment(),
        UpdateConfirmationFragment.ConfirmationListener,
        UpdateErrorFragment.UpdateErrorListener,
        UpdateInternetErrorFragment.UpdateInternetErrorListener,
        UpdateConnectionErrorFragment.UpdateConnectionErrorListener,
        AbsDeviceUpdateFragment.OnUpdateListener,
        InternetConnectionChecker.Listener {

    companion object {

        private const val ARG_DEVICE_TO_UPDATE = "arg_device_to_update"

        /**
         * Stores the request as its ordinal, which `initData` turns back into the enum by index,
         * so the order of the enum constants must not change between writing and reading.
         */
        fun newInstance(request: DeviceUpdateManager.UpdateRequest): UpdateCoordinatorFragment {
            val args = Bundle().apply {
                putInt(ARG_DEVICE_TO_UPDATE, request.ordinal)
            }
            return UpdateCoordinatorFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Makes the confirmation screen appear only on the first `onConnectionEstablished`, even if
     * the connection is established again later.
     */
    private var confirmationBeenAsked = false
    private var onNotConnectedError = false
    /**
     * Kept as `BOTH_UPDATE` when the fragment has no arguments.
     */
    private var updateRequest = DeviceUpdateManager.UpdateRequest.BOTH_UPDATE
    /**
     * Reports its result to `onCheck`.
     */
    private var internetConnectionChecker: InternetConnectionChecker = InternetConnectionChecker(this)

    //================================================================================
    // Life cycle
    //================================================================================

    override fun getLayoutResId() = R.layout.fragment_update_coordinator

    override fun initData() {
        super.initData()
        arguments?.let {
            // A missing key reads as 0 and so selects the first constant; an ordinal outside the
            // enum throws.
            updateRequest = DeviceUpdateManager.UpdateRequest.values()[it.getInt(ARG_DEVICE_TO_UPDATE)]
        }
    }

    override fun onConnectionEstablished() {
        super.onConnectionEstablished()
        // Runs before the confirmation check, so both steps can happen in the same call.
        if (onNotConnectedError)
            startUpdate()
        if (!confirmationBeenAsked) {
            confirmationBeenAsked = true
            val fragment = UpdateConfirmationFragment.newInstance(updateRequest)
            setFragment(fragment)
        }
    }

    //================================================================================
    // Interface implementation
    //================================================================================

    // UpdateConfirmationFragment.ConfirmationListener

    override fun discard() {
        finishUpdate(true)
    }

    override fun validate() {
        // Example: with `BOTH_UPDATE`, an embedded drone update and no embedded remote control
        // update, the result is true and an internet check is needed.
        val needDownload = when (updateRequest) {
            // For BOTH_UPDATE, a download and internet check come first unless both devices
            // have an embedded update.
            DeviceUpdateManager.UpdateRequest.BOTH_UPDATE -> !updateManager.hasEmbeddedRemoteControlUpdate() || !updateManager.hasEmbeddedDroneUpdate()
            DeviceUpdateManager.UpdateRequest.DRONE_UPDATE -> !updateManager.hasEmbeddedDroneUpdate()
            DeviceUpdateManager.UpdateRequest.CONTROLLER_UPDATE -> !updateManager.hasEmbeddedRemoteControlUpdate()
        }
        val isConnected = when (updateRequest) {
            DeviceUpdateManager.UpdateRequest.BOTH_UPDATE -> currentDrone.isConnected() && currentRemoteControl.isConnected()
            DeviceUpdateManager.UpdateRequest.DRONE_UPDATE -> currentDrone.isConnected()
            DeviceUpdateManager.UpdateRequest.CONTROLLER_UPDATE -> currentRemoteControl.isConnected()
        }
        // A needed download takes priority, so connection state is not checked here; `onCheck`
        // later calls `startUpdate`, which does its own checks.
        if (needDownload) {
            internetConnectionChecker.performCheck(appContext)
        } else if (isConnected) {
            startUpdate()
        } else {
            onDeviceNotConnected()
        }
    }

    // AbsDeviceUpdateFragment.OnUpdateListener

    override fun onDeviceConnected(isReconnecting: Boolean) {
        // On a reconnect, pops the connection error screen that `onDeviceNotConnected(true, …)`
        // pushed on the back stack, returning to the update screen below it.
        if (!isReconnecting) {
            startUpdate()
        } else {
            childFragmentManager.popBackStack()
        }
    }

    override fun onDeviceConnectionCanceled() {
        finishUpdate(true)
    }

    override fun onUpdateCompleted() {
        // For a single-device request, the first completion ends the flow with `RESULT_OK`.
        if (updateRequest != DeviceUpdateManager.UpdateRequest.BOTH_UPDATE)
            finishUpdate(false)
        else {
            // A `BOTH_UPDATE` finishes the remote control first, then restarts as a drone-only
            // request.
            updateRequest = DeviceUpdateManager.UpdateRequest.DRONE_UPDATE
            startUpdate()
        }
    }

    override fun onUpdateCanceled() {
        finishUpdate(true)
    }

    override fun onUpdateError(reasons: List<DeviceUpdateManager.UpdateUnavailabilityReasons>, deviceUid: String?) {
        when {
            // Branch order sets priority: a missing connection for a requested device first, then
            // drone battery, controller battery and flying; reasons that match no branch are
            // ignored. The battery and flying branches here are not limited to the requested
            // device.
            updateRequest.isControllerRequested && UpdateUnavailabilityReasons.CONTROLLER_NOT_CONNECTED in reasons -> onDeviceNotConnected(true, deviceUid)
            updateRequest.isDroneRequested() && UpdateUnavailabilityReasons.DRONE_NOT_CONNECTED in reasons -> onDeviceNotConnected(true, deviceUid)
            UpdateUnavailabilityReasons.DRONE_LOW_BATTERY in reasons -> onDroneBatteryError()
            UpdateUnavailabilityReasons.CONTROLLER_LOW_BATTERY in reasons -> onControllerBatteryError()
            UpdateUnavailabilityReasons.DRONE_IS_FLYING in reasons -> onDroneFlyingError()
        }
    }

    // InternetConnectionChecker.Listener

    override fun onCheck(hasInternet: Boolean) {
        // Without internet, a retry screen is pushed that can call back into `onRetryToConnect` or
        // `onCancelInternet`.
        if (hasInternet)
            startUpdate()
        else
            onConnectivityError()
    }

    // UpdateInternetErrorFragment.UpdateInternetErrorListener

    override fun onRetryToConnect() {
        internetConnectionChecker.performCheck(appContext)
    }

    override fun onCancelInternet() {
        // Removes the internet error screen, which was added to the back stack, and shows the
        // screen that was under it.
        childFragmentManager.popBackStack()
    }

    // UpdateErrorFragment.UpdateErrorListener

    override fun onDismissError(error: DeviceUpdateManager.UpdateUnavailabilityReasons) {
        finishUpdate(true)
    }

    //================================================================================
    // Internal
    //================================================================================

    private fun startUpdate() {
        if (checkIfUpdateIsPossible()) {
            // Any request that includes the controller starts with the remote control screen,
            // which is told whether a drone update follows.
            val fragment = if (!updateRequest.isControllerRequested) {
                DroneUpdateFragment.newInstance()
            } else {
                RemoteControlUpdateFragment.newInstance(updateRequest == DeviceUpdateManager.UpdateRequest.BOTH_UPDATE)
            }
            setFragment(fragment)
        }
    }

    private fun finishUpdate(canceled: Boolean) {
        // Does nothing if the fragment is no longer attached to an activity.
        activity?.let {
            if (canceled) {
                it.setResult(Activity.RESULT_CANCELED)
            } else {
                it.setResult(Activity.RESULT_OK)
            }
            it.finish()
        }
    }

    /**
     * Replaces the container content; only screens that must be popped later pass `addToBackStack
     * = true`.
     */
    private fun setFragment(fragment: Fragment, addToBackStack: Boolean = false) {
        childFragmentManager.beginTransaction().apply {
            replace(R.id.update_coordinator_fragment_container, fragment)
            if (addToBackStack)
                addToBackStack(null)
        }.commit()
    }

    private fun checkIfUpdateIsPossible(): Boolean {
        val updateUnavailabilityReasons = updateManager.getUpdateUnavailabilityReasons(currentDrone, currentRemoteControl)

        // Remove no connected devices errors
        val errors = updateUnavailabilityReasons.filterNot {
            it == DeviceUpdateManager.UpdateUnavailabilityReasons.DRONE_NOT_CONNECTED || it == DeviceUpdateManager.UpdateUnavailabilityReasons.CONTROLLER_NOT_CONNECTED
        }.filter {
            (updateRequest.isControllerRequested && it.isRemoteControlError()) || (updateRequest.isDroneRequested() && it.isDroneError())
        }

        when {
            UpdateUnavailabilityReasons.DRONE_LOW_BATTERY in errors -> onDroneBatteryError()
            UpdateUnavailabilityReasons.CONTROLLER_LOW_BATTERY in errors -> onControllerBatteryError()
            UpdateUnavailabilityReasons.DRONE_IS_FLYING in errors -> onDroneFlyingError()
        }
        return errors.isEmpty()
    }

    private fun onConnectivityError() {
        // Posted to the UI thread so the fragment transaction runs there whatever thread calls
        // this method.
        activity?.runOnUiThread {
            setFragment(UpdateInternetErrorFragment.newInstance(), true)
        }
    }

    private fun onDeviceNotConnected(isUpdating: Boolean = false, deviceUid: String? = null) {
        activity?.runOnUiThread {
            // Added to the back stack only during an update, so that `onDeviceConnected(true)` can
            // pop it; before an update it simply replaces the confirmation screen.
            setFragment(UpdateConnectionErrorFragment.newInstance(updateRequest, isUpdating, deviceUid), isUpdating)
        }
    }

    private fun onDroneBatteryError() {
        activity?.runOnUiThread {
            // The error screen reports dismissal through `onDismissError`, which cancels the whole
            // flow.
            setFragment(UpdateErrorFragment.newInstance(UpdateUnavailabilityReasons.DRONE_LOW_BATTERY))
        }
    }

    private fun onControllerBatteryError() {
        activity?.runOnUiThread {
            setFragment(UpdateErrorFragment.newInstance(UpdateUnavailabilityReasons.CONTROLLER_LOW_BATTERY))
        }
    }

    private fun onDroneFlyingError() {
        activity?.runOnUiThread {
            setFragment(UpdateErrorFragment.newInstance(UpdateUnavailabilityReasons.DRONE_IS_FLYING))
        }
    }
}
