/*
 * Feeds an on-screen drone finder overlay with the drone's GPS position and take-off-relative
 * altitude, the user's location at a fixed height, and the phone's attitude from the
 * rotation-vector sensor. The headset view reports its field of view and render size, and these
 * are passed on so the finder can place its marker in the rendered image. Attitude and
 * field-of-view listeners are attached in onResume and removed in onPause. Drone instruments are
 * wired in setDrone, and the user location is pushed in from outside through setUserLocation.
 */
package com.renrinix.freeflight.feature.fpv.piloting.dronefinder

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.Altimeter
import com.renrinix.drone.groundsdk.device.instrument.Gps
import com.renrinix.drone.groundsdk.facility.UserLocation
import com.renrinix.drone.groundsdk.hmd.GsdkHmdView
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.getInstrument
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.util.maths.Quaternion
import com.renrinix.freeflight.feature.fpv.piloting.view.DroneFinderView
import com.renrinix.freeflight.prefs.settings.FPVPrefs

class DroneFinderController(rootView: ViewGroup, val fpvPrefs: FPVPrefs)
    : AbsViewController(rootView), LifeCycleObserver, SensorEventListener {

    companion object {
        /**
         * Used as the user's altitude on every setUserLocation call, in place of a measured value.
         */
        private const val USER_HEAD_ALTITUDE = 1.7
    }

    // - Ui
    @BindView(R.id.fpv_seethrough_drone_finder)
    internal lateinit var droneFinderView: DroneFinderView

    @BindView(R.id.fpv_hmd_view)
    internal lateinit var hmdView: GsdkHmdView

    // - Members
    private val sensorManager: SensorManager
    /**
     * Nullable because getDefaultSensor returns null on devices without a rotation-vector sensor.
     */
    private val rotationVector: Sensor?

    init {
        // Must run first, since hmdView and droneFinderView are lateinit and only set by this
        // binding.
        ButterKnife.bind(this, rootView)
        sensorManager = rootView.context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        rotationVector = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)

        // Picks the goggles model matching the user's preferred goggles from the raw models
        // resource.
        hmdView.setHmdModel(R.raw.hmd_goggles_models, fpvPrefs.preferredFpvGoggles.id)
        hmdView.setLensesVerticalOffset(fpvPrefs.gogglesVerticalCorrection)
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        hmdView.setOnFieldOfViewChangeListener(object : GsdkHmdView.OnFieldOfViewChangeListener {
            override fun onFieldOfViewChange(hmdView: GsdkHmdView, fovHorizontal: Float, fovVertical: Float, renderWidth: Int, renderHeight: Int) {
                droneFinderView.setVideoSize(renderWidth.toFloat(), renderHeight.toFloat(), fovHorizontal.toDouble())
            }
        })

        // Attitude events arrive at the SENSOR_DELAY_UI rate until onPause unregisters this
        // listener.
        sensorManager.registerListener(this, rotationVector, SensorManager.SENSOR_DELAY_UI)
    }

    override fun onPause() {
        // Both listeners are detached before super.onPause, mirroring their setup in onResume.
        sensorManager.unregisterListener(this)
        hmdView.setOnFieldOfViewChangeListener(null)
        super.onPause()
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        drone.getInstrument(Altimeter::class.java, referenceCapabilities, { this.updateDroneAltimeter(it) })
        drone.getInstrument(Gps::class.java, referenceCapabilities, { this.updateDroneGps(it) })
    }

    private fun updateDroneGps(gps: Gps?) {
        // A GPS without a fix gives null, so the view gets no location rather than an unfixed one.
        droneFinderView.setDroneLocation(gps?.takeIf{ it.isFixed }?.lastKnownLocation())
    }

    private fun updateDroneAltimeter(altimeter: Altimeter?) {
        droneFinderView.setDroneAltitude(altimeter?.takeOffRelativeAltitude)
    }

    fun setUserLocation(userLocation: UserLocation?) {
        droneFinderView.setUserLocation(userLocation?.lastKnownLocation())
        droneFinderView.setUserAltitude(USER_HEAD_ALTITUDE)
    }

    override fun onSensorChanged(event: SensorEvent?) {
        // Only rotation-vector events are used, even though onAccuracyChanged is also received.
        if (event != null && event.sensor?.type == Sensor.TYPE_ROTATION_VECTOR) {
            val values = FloatArray(4)
            // Writes the quaternion into values as w, x, y, z, which the next line reorders.
            SensorManager.getQuaternionFromVector(values, event.values)
            // Android returns the quaternion in WXYZ, Quaternion takes XYZW
            droneFinderView.setDeviceAttitude(Quaternion(values[1], values[2], values[3], values[0]))
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // do nothing
    }

    fun enableDroneFinder(enabled: Boolean) {
        // GONE also removes the overlay from layout, not just from sight.
        droneFinderView.visibility = if (enabled) View.VISIBLE else View.GONE
    }
}
