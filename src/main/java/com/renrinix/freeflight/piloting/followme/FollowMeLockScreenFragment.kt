/*
 * Shows a follow-me lock screen whose only live data is a recording timer, and hands the drone and
 * a listener to a lazily built FollowMeLockScreenController. setDrone observes the drone's main
 * camera once per new drone, and each camera update goes through updateRecordDuration. While
 * recording, a self-reposting Handler runnable starts from the camera's reported duration and adds
 * one second per tick. Otherwise the tick is cancelled and the view shows 00:00.
 */
package com.renrinix.freeflight.piloting.followme

import android.os.Handler
import android.view.ViewGroup
import android.widget.TextView

import butterknife.BindView

import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.MainCamera
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isRecordingMode

class FollowMeLockScreenFragment : AbsAutoConnectionFragment() {

    private var handler = Handler()
    private var runnable: Runnable? = null
    private var recordingDuration: Long = 0

    @BindView(R.id.lockscreen_duration)
    lateinit var durationView: TextView

    @BindView(R.id.lockscreen_root)
    lateinit var rootView: ViewGroup

    /**
     * Built on first use from the bound root view, so it must not be touched before view binding
     * has set rootView.
     */
    private val followMeLockScreenController: FollowMeLockScreenController by lazy {
        FollowMeLockScreenController(rootView)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_followme_lockscreen
    }

    override fun setDrone(drone: Drone?) {
        // Repeated calls for the same drone return here, so the camera observer is not registered
        // twice.
        if (!isNewDrone) return
        drone?.let {
            drone.getPeripheral(MainCamera::class.java,
                object : Ref.Observer<MainCamera> {
                    override fun onChanged(value: MainCamera?) {
                        updateRecordDuration(value)
                    }
                }).also { ref ->
                addRef(ref)
                // Applies the value the ref already holds, so the timer reflects the current
                // recording state without waiting for a change notification.
                updateRecordDuration(ref.get())
            }
        }
        followMeLockScreenController.setDrone(drone, this)
    }

    private fun updateRecordDuration(camera: Camera?) {
        if (camera != null && camera.isRecordingMode) {
            // The reported duration is divided by 1000 and used as seconds, for example 125400
            // becomes 125 and is shown as 02:05.
            startUpdatingDuration(camera.recordingState().recordDuration() / 1000)
        } else {
            stopUpdatingDuration()
        }
    }

    private fun updateDurationView(durationInSeconds: Long) {
        // Minutes are not capped at 59, so 6000 seconds formats as 100:00.
        val text = String.format("%02d:%02d", durationInSeconds / 60, durationInSeconds % 60)
        durationView.text = text
    }

    fun setListener(listener: FollowMeLockScreenController.LockScreenListener) {
        followMeLockScreenController.listener = listener
    }

    private fun startUpdatingDuration(initialDuration: Long) {
        // Cancels any tick already posted, so repeated camera updates while recording restart the
        // count rather than stacking several runnables.
        stopUpdatingDuration()
        updateDurationView(initialDuration)
        recordingDuration = initialDuration
        runnable = object : Runnable {
            override fun run() {
                recordingDuration++
                updateDurationView(recordingDuration)
                // Reposting itself keeps the counter running every UPDATE_INTERVAL until
                // removeCallbacks is called.
                handler.postDelayed(this, UPDATE_INTERVAL)
            }
        }
        handler.postDelayed(runnable, UPDATE_INTERVAL)
    }

    private fun stopUpdatingDuration() {
        handler.removeCallbacks(runnable)
        updateDurationView(0)
    }

    override fun onDetach() {
        // Stops the tick before detaching, so the runnable no longer updates durationView
        // afterwards.
        handler.removeCallbacks(runnable)
        super.onDetach()
    }

    companion object {
        private const val UPDATE_INTERVAL = 1000L

        fun newInstance(): FollowMeLockScreenFragment {
            return FollowMeLockScreenFragment()
        }
    }
}
