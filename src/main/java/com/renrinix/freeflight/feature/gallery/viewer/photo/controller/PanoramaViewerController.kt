/*
 * Shows a panorama in the bound PhotoPanoView and steers its viewpoint either from the device's
 * rotation-vector sensor or from touch gestures, depending on explorationMode. In gyroscope mode,
 * sensor events are turned into a quaternion and pushed to the view, and touches are not consumed.
 * In touch mode, each event passes through a gesture, pan, rotation and scale detector in a fixed
 * order, each driving the view's start, update and end calls. Sensor registration follows
 * onResume, onPause and setExplorationMode, so the mode and the lifecycle together decide whether
 * sensor updates arrive.
 */
package com.renrinix.freeflight.feature.gallery.viewer.photo.controller

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.Display
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnTouch
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.RotationGestureDetector
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.feature.gallery.panorama.PanoramaExplorationMode
import com.renrinix.freeflight.libphotopano.PhotoPanoView
import com.renrinix.freeflight.libphotopano.ViewDescription
import com.renrinix.freeflight.prefs.settings.InterfacePrefs

@SuppressLint("ClickableViewAccessibility")
class PanoramaViewerController(
    rootView: ViewGroup,
) : AbsViewController(rootView), LifeCycleObserver, SensorEventListener {

    /**
     * Read once at construction; only the grid size is taken from it, in init.
     */
    private val interfacePrefs = InterfacePrefs(FF6Application.getAppContext())

    var onSingleClickListener: (View) -> Unit = {}

    private val display: Display
    private val sensorManager: SensorManager
    private val sensor: Sensor?

    @BindView(R.id.photo_viewer_sphere_view)
    lateinit var photoPanoView: PhotoPanoView

    /**
     * Gates both inputs: touch handling returns early while this is GYROSCOPE, and the sensor is
     * registered only in this mode.
     */
    var explorationMode: PanoramaExplorationMode = PanoramaExplorationMode.GYROSCOPE
        private set

    init {
        display = (rootView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        sensorManager = rootView.context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)

        // Must run before any use of photoPanoView, including the property initializers below.
        ButterKnife.bind(this, rootView)

        photoPanoView.setFovControl(PhotoPanoView.FovControl.RECTILINEAR)
        photoPanoView.setAspectRatio(PhotoPanoView.AspectRatio.ASPECT_RATIO_NONE)
        photoPanoView.setGridMode(PhotoPanoView.GridMode.DISABLED)
        photoPanoView.setGridDivisions(interfacePrefs.gridSize)
        // Calls through the property each time, so a listener assigned later still receives
        // clicks.
        photoPanoView.setOnClickListener { onSingleClickListener(it) }
    }

    // Created after binding, the rotation detector needs the bound view
    private val gestureDetector: GestureDetector = GestureDetector(rootView.context, GestureListener())
    private val panGestureDetector: PanGestureDetector = PanGestureDetector()
    private val scaleDetector: ScaleGestureDetector = ScaleGestureDetector(rootView.context, ScaleListener())
    private val rotationDetector: RotationGestureDetector = RotationGestureDetector(RotationListener(), photoPanoView)

    override fun onCreate() {
        super.onCreate()
    }

    public override fun onResume() {
        super.onResume()
        if (explorationMode == PanoramaExplorationMode.GYROSCOPE) {
            // Touch mode leaves the listener unregistered, so resuming does not bring back sensor
            // control.
            sensorManager.registerListener(this, sensor, SENSOR_DELAY)
        }
    }

    public override fun onPause() {
        // Unregisters whatever the mode, so no sensor updates reach the view while paused.
        sensorManager.unregisterListener(this)
        super.onPause()
    }

    override fun onDestroy() {
        // Swapped for a no-op so a late click on the view no longer calls into the owner after
        // destroy.
        onSingleClickListener = {}

        super.onDestroy()
    }

    fun setPath(path: String?) {
        photoPanoView.setPath(path)
    }

    fun setFovControl(fovControl: PhotoPanoView.FovControl) {
        photoPanoView.setFovControl(fovControl)
    }

    fun enableGrid(mode: PhotoPanoView.GridMode) {
        photoPanoView.setGridMode(mode)
    }

    fun enableStartingAnimation(enabled: Boolean) {
        photoPanoView.enableStartingAnimation(enabled)
    }

    fun setAspectRatio(ratio: PhotoPanoView.AspectRatio) {
        photoPanoView.setAspectRatio(ratio)
    }

    /**
     * Each switch recenters the view, then starts or stops sensor updates to match the new mode.
     */
    fun setExplorationMode(mode: PanoramaExplorationMode) {
        explorationMode = mode
        photoPanoView.centerView()

        when (explorationMode) {
            PanoramaExplorationMode.TOUCH ->
                sensorManager.unregisterListener(this)
            PanoramaExplorationMode.GYROSCOPE ->
                sensorManager.registerListener(this, sensor, SENSOR_DELAY)
            else -> {}
        }
    }

    @OnTouch(R.id.photo_viewer_sphere_view)
    fun onPanoramaTouch(event: MotionEvent): Boolean {
        // Returning false leaves the event unconsumed, so no gesture can fight the sensor-driven
        // viewpoint.
        if (explorationMode == PanoramaExplorationMode.GYROSCOPE) {
            return false
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_POINTER_DOWN -> photoPanoView.onTouchDown()

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_POINTER_UP,
            MotionEvent.ACTION_CANCEL -> photoPanoView.onTouchUp()
        }

        // Order matters: the gesture detector's onScroll may start a pan on this MOVE, and the pan
        // detector then handles the same MOVE with the start point already set.
        gestureDetector.onTouchEvent(event)
        panGestureDetector.onTouch(photoPanoView, event)
        rotationDetector.onTouchEvent(event)
        scaleDetector.onTouchEvent(event)

        return true
    }

    override fun onSensorChanged(event: SensorEvent?) {
        // The display rotation is read on every event, so turning the screen is applied without
        // re-registering.
        if (event?.sensor?.type == Sensor.TYPE_ROTATION_VECTOR) {
            val displayOrientation = when (display.rotation) {
                Surface.ROTATION_0 -> PhotoPanoView.Orientation.ORIENTATION_0
                Surface.ROTATION_90 -> PhotoPanoView.Orientation.ORIENTATION_90
                Surface.ROTATION_180 -> PhotoPanoView.Orientation.ORIENTATION_180
                Surface.ROTATION_270 -> PhotoPanoView.Orientation.ORIENTATION_270
                else -> PhotoPanoView.Orientation.ORIENTATION_0
            }

            val quat = FloatArray(4)

            // Android fills the array as w, x, y, z, which is the order passed to the Quaternion
            // below.
            SensorManager.getQuaternionFromVector(quat, event.values)

            photoPanoView.setQuaternion(ViewDescription.Quaternion(quat[0], quat[1], quat[2], quat[3]), displayOrientation)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Returns true for each down so the detector goes on to report taps, double taps and
         * scrolls.
         */
        override fun onDown(e: MotionEvent?): Boolean = true

        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            // Triggers the click listener set in init, which forwards to onSingleClickListener.
            photoPanoView.performClick()
            return super.onSingleTapUp(e)
        }

        override fun onDoubleTap(e: MotionEvent?): Boolean {
            photoPanoView.centerView()
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            // e1 is the gesture's down event, so the pan is anchored where the finger first
            // landed; later scrolls are ignored because a pan is already active.
            panGestureDetector.onTouchDown(e1)
            return super.onScroll(e1, e2, distanceX, distanceY)
        }
    }

    private inner class PanGestureDetector : View.OnTouchListener {

        /**
         * Both null means no pan is in progress; every helper below checks this.
         */
        private var initialPosX: Float? = null
        private var initialPosY: Float? = null

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // the pan starts from the gesture detector's first scroll
                }

                MotionEvent.ACTION_MOVE -> run {
                    val initX = initialPosX
                    val initY = initialPosY

                    if (initX == null || initY == null) {
                        return@run
                    }

                    // Distances are measured from the pan start, not from the previous event:
                    // starting at (100, 200) and moving to (130, 180) sends updatePan(30, -20).
                    val distX = event.x - initX
                    val distY = event.y - initY

                    photoPanoView.updatePan(distX, distY)
                }

                MotionEvent.ACTION_POINTER_DOWN -> {
                    // With a pan active, a new finger restarts the pan at pointer 0's position, so
                    // the offset is measured from there onward.
                    resetPan(event.x, event.y)
                }

                MotionEvent.ACTION_POINTER_UP -> {
                    // When pointer 0 lifts, the pan continues from pointer 1's position; when
                    // another finger lifts, it continues from pointer 0.
                    if (event.actionIndex == 0) {
                        if (event.pointerCount > 1) {
                            resetPan(event.getX(1), event.getY(1))
                        } else {
                            onEndPan()
                        }
                    } else {
                        resetPan(event.x, event.y)
                    }
                }

                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    onEndPan()
                }
            }

            return true
        }

        fun onTouchDown(event: MotionEvent?) {
            if (event == null) {
                return
            }

            if (initialPosX == null || initialPosY == null) {
                onStartPan(event.x, event.y)
            }
        }

        private fun onStartPan(x: Float, y: Float) {
            initialPosX = x
            initialPosY = y
            photoPanoView.startPan(1)
        }

        private fun onEndPan() {
            // Ending is a no-op without an active pan, so endPan is sent at most once per pan even
            // if UP follows a POINTER_UP that already ended it.
            if (initialPosX == null || initialPosY == null) {
                return
            }

            initialPosX = null
            initialPosY = null
            photoPanoView.endPan()
        }

        private fun resetPan(x: Float, y: Float) {
            // Does nothing before the first scroll has started a pan, so adding or lifting fingers
            // never starts one by itself.
            if (initialPosX == null || initialPosY == null) {
                return
            }

            onEndPan()
            onStartPan(x, y)
        }
    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {

        /**
         * Running product over the pinch, since the detector's factor is relative to the previous
         * event: factors 1.1 then 1.2 give 1.32.
         */
        private var scaleFactor = 1f

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            // Reset so each pinch starts from 1 instead of carrying the previous pinch's total.
            scaleFactor = 1f

            photoPanoView.startPinch()

            return super.onScaleBegin(detector)
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            scaleFactor *= detector.scaleFactor

            photoPanoView.updatePinch(scaleFactor)

            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            photoPanoView.endPinch()
            scaleFactor = 1f

            super.onScaleEnd(detector)
        }
    }

    private inner class RotationListener : RotationGestureDetector.OnRotationGestureListener {

        override fun onRotationStart() {
            photoPanoView.startRotate()
        }

        override fun onRotation(rotationDetector: RotationGestureDetector) {
            // The detector's angle is converted from degrees to radians before it reaches the
            // view.
            photoPanoView.updateRotate(Math.toRadians(rotationDetector.angle.toDouble()).toFloat())
        }

        override fun onRotationEnd() {
            photoPanoView.endRotate()
        }

    }

    companion object {
        /**
         * Sampling rate passed to registerListener in both places that register the sensor.
         */
        private const val SENSOR_DELAY = 2
    }
}
