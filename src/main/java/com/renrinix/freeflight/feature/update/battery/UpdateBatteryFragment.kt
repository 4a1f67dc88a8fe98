/*
 * Runs the battery gauge update for the connected drone and mirrors it in a two-task progress
 * view: upload, then reboot. setDrone subscribes to the BatteryGaugeUpdater peripheral once per
 * new drone, and each change goes through updateState, which prepares, uploads, starts the update
 * or reports an error. During the reboot a drone disconnect is recorded; reconnection with no
 * updater left marks completion, which is applied once the progress animation ends. The listener
 * is looked up from the parent fragment or activity on init and resume and cleared on pause. The
 * remote's take-off button stays grabbed from setRemoteControl until onDestroy.
 */
package com.renrinix.freeflight.feature.update.battery

import androidx.core.content.ContextCompat
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.peripheral.BatteryGaugeUpdater
import com.renrinix.drone.groundsdk.device.peripheral.BatteryGaugeUpdater.State.ERROR
import com.renrinix.drone.groundsdk.device.peripheral.BatteryGaugeUpdater.State.PREPARING_UPDATE
import com.renrinix.drone.groundsdk.device.peripheral.BatteryGaugeUpdater.State.READY_TO_PREPARE
import com.renrinix.drone.groundsdk.device.peripheral.BatteryGaugeUpdater.State.READY_TO_UPDATE
import com.renrinix.drone.groundsdk.device.peripheral.SkyController3Gamepad
import com.renrinix.drone.groundsdk.device.peripheral.SkyControllerUaGamepad
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.android.doOnCompleted
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.device.isFlying
import com.renrinix.freeflight.commons.extensions.gsdk.device.isNotConnected
import com.renrinix.freeflight.commons.extensions.gsdk.device.skyController3Gamepad
import com.renrinix.freeflight.commons.extensions.gsdk.device.skyControllerUaGamepad
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.view.TaskTextView.ItemViewState.DONE
import com.renrinix.freeflight.commons.view.TaskTextView.ItemViewState.RUNNING
import com.renrinix.freeflight.commons.view.TaskTextView.ItemViewState.WAITING
import com.renrinix.freeflight.feature.update.AbsUpdateFragment
import com.renrinix.freeflight.feature.update.error.UpdateErrorFragment.UpdateError
import com.renrinix.freeflight.feature.update.view.AbsUpdateAnimationView

/**
 * Callbacks are delivered only while a listener is attached, which is between onResume and
 * onPause.
 */
class UpdateBatteryFragment : AbsUpdateFragment() {

    interface UpdateBatteryListener {

        fun onWaitingForDroneConnection()

        fun onCancelUpdate(shouldConfirm: Boolean)

        fun onUpdateDone()

        fun onUpdateError(error: UpdateError)

    }

    companion object {

        private const val REBOOT_ESTIMATED_DURATION = 270_000L

        private const val TASK_NUMBER = 2

    }

    override var taskNumber = TASK_NUMBER

    override var rebootEstimatedDuration = REBOOT_ESTIMATED_DURATION

    override val progressAnimationView: AbsUpdateAnimationView
        get() = batteryAnimationView

    override val titleResId
        get() = R.string.update_battery_title

    var listener: UpdateBatteryListener? = null

    private var batteryUpdater: BatteryGaugeUpdater? = null

    private var hasBeenDisconnected = false

    /**
     * True only when a disconnect was seen during the reboot, the drone is connected again and the
     * updater peripheral is no longer reported.
     */
    private val isProcessCompleted: Boolean
        get() = hasBeenDisconnected && currentDrone.isConnected() && batteryUpdater == null

    override fun initData() {
        super.initData()

        updateProgressBarMax()

        listener = (parentFragment ?: activity) as? UpdateBatteryListener
    }

    override fun initView() {
        super.initView()
        with(uploadView) {
            setText(R.string.update_sending_drone)
            setDrawable(R.drawable.battery_update_selector)
            // Upload shows DONE only at exactly 100; any other value, including 0, shows RUNNING.
            setState(if (uploadProgress != 100) RUNNING else DONE)
        }

        with(rebootingView) {
            setDrawable(R.drawable.battery_update_selector)
            // Reboot maps 0 to WAITING, 100 to DONE and anything between (for example 40) to
            // RUNNING.
            setState(when (rebootProgress) {
                0 -> WAITING
                100 -> DONE
                else -> RUNNING
            })
        }

        additionalTitleView.setText(R.string.common_empty)

        with(additionalDescView) {
            setText(R.string.update_battery_do_not_disconnect)
            setTextColor(ContextCompat.getColor(context, R.color.white))
        }
    }

    override fun updateProgressBarMax() {
        // Two tasks that each count up to 100 fill this 200 maximum.
        progressAnimationView.max = 200
    }

    override fun onResume() {
        super.onResume()

        // onPause clears the listener, so it is looked up again here.
        listener = (parentFragment ?: activity) as? UpdateBatteryListener

        // onPause cancelled the progress animation, so the reboot step is entered again to restart
        // it and re-register its completion callback.
        if (isRebooting) {
            onRebooting()
        }
    }

    override fun onPause() {
        listener = null
        progressAnimation?.cancel()
        super.onPause()
    }

    override fun onDestroy() {
        // Releases the take-off button grabbed in setRemoteControl.
        enableTakeOff()
        super.onDestroy()
    }

    override fun setDrone(drone: Drone?) {
        // Subscribes only for a new drone, so that updateBatteryUpdater is not registered twice
        // for the same one.
        if (isNewDrone) drone?.getPeripheral(BatteryGaugeUpdater::class.java, this, ::updateBatteryUpdater)

        initView()

        // A disconnect only counts while rebooting; an earlier drop does not mark progress.
        if (isRebooting && drone.isNotConnected()) {
            hasBeenDisconnected = true
        }

        if (isProcessCompleted) {
            isRebooting = false
            rebootProgress = 100
            updateProgress()
            // Completion is reported only after the animation reaches the end of the reboot task.
            progressAnimation?.doOnCompleted { onProcessCompleted() }
        }
    }

    override fun setRemoteControl(remoteControl: RemoteControl?) {
        super.setRemoteControl(remoteControl)

        // Take-off is blocked only when the drone is on the ground, leaving an airborne drone's
        // controls untouched.
        if (currentDrone.isFlying().not()) {
            disableTakeOff()
        }
    }

    private fun updateBatteryUpdater(updater: BatteryGaugeUpdater?) {
        batteryUpdater = updater
        updateState()
    }

    private fun updateState() {
        batteryUpdater?.let {
            when (it.state()) {
                READY_TO_PREPARE -> prepareUpdate()
                PREPARING_UPDATE -> {
                    uploadProgress = it.currentProgress()
                    updateProgress()
                }
                READY_TO_UPDATE -> startUpdate()
                ERROR -> onUpdateError()
                else -> Unit
            }
        } ?: run {
            if (isProcessCompleted) {
                onProcessCompleted()
            } else if (isRebooting.not()) {
                onUpdateError()
            }
        }
    }

    private fun prepareUpdate() {
        batteryUpdater?.let {
            // A false return means the request was refused, which is handled as an error.
            if (it.prepareUpdate()) {
                onStartUpdate()
            } else {
                onUpdateError()
            }
        }
    }

    private fun startUpdate() {
        batteryUpdater?.let {
            // A successful update request moves straight to the reboot task.
            if (it.update()) {
                onRebooting()
            } else {
                onUpdateError()
            }
        }
    }

    override fun onRebooting() {
        super.onRebooting()

        progressAnimation?.doOnCompleted {
            // The listener is told to wait for the drone only if it is still disconnected when the
            // animation ends.
            if (currentDrone.isNotConnected()) {
                listener?.onWaitingForDroneConnection()
            }
        }
    }

    override fun onUpdateCanceled(fromUser: Boolean) {
        if (fromUser) {
            // Only user cancels are forwarded, asking for confirmation only if the reboot has
            // started.
            listener?.onCancelUpdate(isRebooting)
        }
        super.onUpdateCanceled(fromUser)
    }

    override fun onContinue() {
        super.onContinue()
        listener?.onUpdateDone()
    }

    override fun onUpdateError() {
        super.onUpdateError()

        // The first unavailability reason wins; with none, a disconnected drone gives
        // NOT_CONNECTED, and otherwise the listener is not called.
        val error = batteryUpdater?.unavailabilityReasons()?.firstOrNull()?.let { UpdateError.createFrom(it) }
                ?: if (currentDrone.isNotConnected()) UpdateError.NOT_CONNECTED else null

        error?.let {
            listener?.onUpdateError(it)
        }
    }

    private fun disableTakeOff() {
        currentRemoteControl?.skyController3Gamepad?.let {
            // Adds the take-off button to the already grabbed buttons and keeps the grabbed axes,
            // so other grabs survive.
            it.grabInputs(it.grabbedButtons + SkyController3Gamepad.Button.FRONT_BOTTOM_BUTTON, it.grabbedAxes)
        }
        currentRemoteControl?.skyControllerUaGamepad?.let {
            it.grabInputs(it.grabbedButtons + SkyControllerUaGamepad.Button.FRONT_TOP_RIGHT, it.grabbedAxes)
        }
    }

    private fun enableTakeOff() {
        currentRemoteControl?.skyController3Gamepad?.let {
            // Removes only the take-off button, leaving other grabbed inputs as they are.
            it.grabInputs(it.grabbedButtons - SkyController3Gamepad.Button.FRONT_BOTTOM_BUTTON, it.grabbedAxes)
        }
        currentRemoteControl?.skyControllerUaGamepad?.let {
            it.grabInputs(it.grabbedButtons - SkyControllerUaGamepad.Button.FRONT_TOP_RIGHT, it.grabbedAxes)
        }
    }
}
