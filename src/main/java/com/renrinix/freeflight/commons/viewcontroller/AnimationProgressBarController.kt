/*
 * Shows a progress bar for a running drone animation, panorama or photo lapse, and passes a user's
 * stop request on to registered listeners. setDrone subscribes to the current camera, the photo
 * progress indicator and the animation interface, and keeps the latest value of each in a field.
 * Updates from the indicator or the animation interface call updateProgress, which sets the title
 * and icon and then draws the bar. The in-progress checks run in the same order (animation,
 * panorama, lapse) when drawing and when stopping, so both steps pick the same kind.
 */
package com.renrinix.freeflight.commons.viewcontroller

import android.view.View
import butterknife.ButterKnife
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.PhotoProgressIndicator
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraPhoto.State.FunctionState
import com.renrinix.drone.groundsdk.device.pilotingitf.AnimationItf
import com.renrinix.drone.groundsdk.device.pilotingitf.animation.Animation
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.device.getAnimationItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.getCurrentCameraPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.getInstrument
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.photoMode
import com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf.animation.isPanorama
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.util.maths.MathUtils
import com.renrinix.freeflight.piloting.animation.DroneAnimation
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuProgress
import com.renrinix.freeflight.prefs.settings.CameraSettingsPrefs
import com.renrinix.freeflight.util.CameraMode.PhotoMode
import com.renrinix.freeflight.util.CountDownHandler
import com.renrinix.freeflight.util.PanoramaMode
import kotlin.math.roundToInt

/**
 * Class which shows the progress of the running animation, panorama or lapse on a progress bar,
 * and lets the user request to stop it.
 *
 * @constructor  Display progress bar view
 *
 * @param progressBarView is the view that hold action progress bar container
 *
 */
class AnimationProgressBarController(private val progressBarView : PilotingMenuSubmenuProgress) :
        AbsViewController(progressBarView), PilotingMenuSubmenuProgress.ActionItemListener {

    /**
     * Created on first use, in the panorama title branch. LazyThreadSafetyMode.NONE skips locking,
     * so it must be first read from a single thread.
     */
    private val cameraPrefs: CameraSettingsPrefs by lazy(LazyThreadSafetyMode.NONE) { CameraSettingsPrefs(rootView.context) }

    /**
     * Callbacks for a stop request. onStopProgressRequested calls only one of the three, chosen by
     * what is running at that moment.
     */
    interface ProgressBarListener {
        fun onStopAnimation()
        fun onStopPanorama()
        fun onStopLapse()
    }

    /**
     * Listeners are called in list order. The list is public, so owners add and remove entries
     * directly.
     */
    var progressListeners = mutableListOf<ProgressBarListener>()

    private var currentCamera : Camera? = null
    private var currentAnimationItf : AnimationItf? = null
    private var photoProgressIndicator : PhotoProgressIndicator? = null

    /**
     * The progress view reports stop taps through the listener set below, into
     * onStopProgressRequested.
     */
    init {
        ButterKnife.bind(this, rootView)

        // Setup progress bar
        progressBarView.listener = this
    }

    /**
     * Each getter gets a callback that stores the new value. A null drone leaves the old
     * references as they were.
     */
    override fun setDrone(drone: Drone?,referenceCapabilities : ReferenceCapabilities) {
        super.setDrone(drone,referenceCapabilities)

        drone?.apply {
            getCurrentCameraPeripheral(referenceCapabilities) {
                updateCamera(it)
            }
            getInstrument(PhotoProgressIndicator::class.java, referenceCapabilities) {
                updatePhotoProgressIndicator(it)
            }
            getAnimationItf(referenceCapabilities) {
                updateAnimationItf(it)
            }
        }
    }

    /**
     * Update progress bar when the camera change.
     * @param camera new camera
     */
    private fun updateCamera(camera: Camera?) {
        // No redraw here. The new camera is used only at the next indicator or animation update.
        currentCamera = camera
    }

    /**
     * Update progress bar when the photo progress indicator change.
     * @param indicator new global indicator
     */
    private fun updatePhotoProgressIndicator(indicator : PhotoProgressIndicator?) {
        photoProgressIndicator = indicator
        updateProgress()
    }

    /**
     * Update progress bar when the animation interface change.
     * @param animationItf new animation interface
     */
    private fun updateAnimationItf(animationItf : AnimationItf?) {
        currentAnimationItf = animationItf
        updateProgress()
    }

    /**
     * Title and icon are set before the branch choice, so the bar shows the right label when it
     * becomes visible. An animation check that passes wins over a panorama check, and both win
     * over a lapse check.
     */
    private fun updateProgress() {
        setupTitleAndIcon()

        when {
            isAnimationInProgress() || isPanoramaInProgress() -> updateAnimationProgress(currentAnimationItf?.currentAnimation)
            isLapseInProgress()    -> updateLapseProgress()
            else                   -> hideProgressBar()
        }
    }

    /**
     * Show progress bar
     */
    fun showProgressBar(){
        // Calls show only when the view is hidden, so repeated progress updates don't show it
        // again.
        if (progressBarView.visibility != View.VISIBLE) {
            progressBarView.show()
        }
    }

    /**
     * Hide progress bar
     */
    fun hideProgressBar(){
        // Every hide also clears isStarted and sets progress back to 0, so the next run starts
        // from an empty bar.
        progressBarView.hide()
        resetProgressBar()
    }

    /**
     * Update icon and title.
     */
    private fun setupTitleAndIcon() {
        val camera = currentCamera
        val context = progressBarView.rootView.context
        // Null when there is no camera or no photo feature. In that case no panorama or lapse
        // branch can match.
        val currentMode = camera?.photo()?.photoMode(context, camera)

        when {
            isAnimationInProgress() -> {
                val variant = DroneAnimation.getRunningAnimationVariant(currentAnimationItf)
                // When no running variant is found, the title and icon from the last call stay in
                // place.
                variant?.also {
                    progressBarView.titleName = progressBarView.resources.getString(it.defaultTitleRes)
                    progressBarView.setIcon(it.imageRes)
                }
            }
            isPanoramaInProgress() -> {
                when (currentMode) {
                    PhotoMode.PANORAMA -> {
                        // The panorama title is the general panorama string, a space, and the
                        // chosen mode's string. Any mode not listed leaves the title unchanged.
                        when(cameraPrefs.panoramaMode) {
                            PanoramaMode.PANORAMA_360 -> {
                                    progressBarView.titleName =
                                        context.resources.getString(R.string.piloting_photo_mode_panorama) + " " +
                                        context.resources.getString(R.string.piloting_photo_mode_panorama_360)
                                progressBarView.setIcon(
                                        R.drawable.photo_mode_panorama_360)

                            }
                            PanoramaMode.PANORAMA_VERTICAL -> {
                                progressBarView.titleName =
                                        context.resources.getString(R.string.piloting_photo_mode_panorama) + " " +
                                        context.resources.getString(R.string.piloting_photo_mode_panorama_vertical)
                                progressBarView.setIcon(
                                        R.drawable.photo_mode_panorama_vertical)
                            }
                            PanoramaMode.PANORAMA_HORIZONTAL -> {
                                progressBarView.titleName =
                                        context.resources.getString(R.string.piloting_photo_mode_panorama) + " " +
                                        context.resources.getString(R.string.piloting_photo_mode_panorama_horizontal)
                                progressBarView.setIcon(
                                        R.drawable.ic_photo_mode_panorama_horizontal)
                            }
                            else -> {
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
            isLapseInProgress() -> {
                val lapseStatus = camera?.photoState()?.get()
                // Returns early, and leaves the current title, unless the lapse is started and a
                // mode is known.
                if (lapseStatus != FunctionState.STARTED ||
                        currentMode == null) {
                return
                }
                progressBarView.titleName = context.resources.getString(currentMode.titleRes)
                progressBarView.setIcon(currentMode.iconRes)
            }
            else -> {
                // Clears the label when nothing is running. The bar itself is hidden by
                // updateProgress.
                progressBarView.titleName = ""
                progressBarView.setIcon(null)
            }
        }
    }

    /**
     * Update progress bar according to the current started animation.
     *
     * @param animation is the current started animation.
     */
    private fun updateAnimationProgress(animation : Animation?) {

        // Only an ANIMATING status shows the bar. When the countdown check made
        // isAnimationInProgress true but no animation is running yet, this hides the bar instead.
        if (animation != null && animation.status == Animation.Status.ANIMATING) {
            progressBarView.isStarted = true
            progressBarView.setProgress(animation.progress)
            showProgressBar()
        } else {
            hideProgressBar()

        }
    }

    /**
     * Update progress bar according to the lapse interval value and lapse progress indicator
     * remaining time or distance.
     */
    private fun updateLapseProgress() {
        val camera = currentCamera
        val context = rootView.context
        val currentMode = camera?.photo()?.photoMode(context, camera)
        val photoProgressIndicator = photoProgressIndicator

        // Check if we can display lapse progress.
        if (photoProgressIndicator == null) {
            hideProgressBar()
            return
        }

        when (currentMode) {
            PhotoMode.TIMELAPSE,
            PhotoMode.TIMELAPSE_THERMAL -> {
                val interval = camera?.photo()?.timelapseInterval()
                when {
                    interval != null && photoProgressIndicator.remainingTime.isAvailable -> {
                        // Progress is the elapsed part of the interval, mapped from 0..interval
                        // onto 0..100. For example, an interval of 10 with 4 remaining gives 6,
                        // which becomes 60.
                        val progress = MathUtils.scale(interval - photoProgressIndicator.remainingTime.value, 0.0, interval, 0.0, 100.0).roundToInt()
                        // A value lower than the one shown means a new interval has begun. The bar
                        // is reset and restarted so it does not run backwards from 100.
                        if (progress < progressBarView.actionProgress.progress) {
                            resetProgressBar()
                            progressBarView.isStarted = true
                        }
                        progressBarView.setProgress(progress, true)
                        showProgressBar()
                    }
                    else -> hideProgressBar()
                }
            }
            PhotoMode.GPSLAPSE -> {
                val interval = camera?.photo()?.gpslapseInterval()
                when {
                    interval != null && photoProgressIndicator.remainingDistance.isAvailable -> {
                        // Same mapping as for timelapse, but using distance. There is no reset
                        // when a new interval begins, so the bar moves back down as it is.
                        val progress = MathUtils.scale(interval - photoProgressIndicator.remainingDistance.value, 0.0, interval, 0.0, 100.0).roundToInt()
                        progressBarView.setProgress(progress, true)
                        showProgressBar()
                    }
                    else -> hideProgressBar()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Reset progress bar
     */
    private fun resetProgressBar(){
        // Shared by hide and by the timelapse restart.
        progressBarView.isStarted = false
        progressBarView.setProgress(0)
    }

    private fun isLapseInProgress() : Boolean {
        val camera = currentCamera
        val context = rootView.context
        val currentMode = camera?.photo()?.photoMode(context, camera)
        val lapseStatus = camera?.photoState()?.get()
        // True only for the three lapse modes, and only while the photo function state is STARTED.
        if((currentMode == PhotoMode.GPSLAPSE ||
                currentMode == PhotoMode.TIMELAPSE ||
                currentMode == PhotoMode.TIMELAPSE_THERMAL) &&
                lapseStatus == FunctionState.STARTED) {
            return true
        }
        return false
    }

    private fun isPanoramaInProgress() : Boolean {
        val camera = currentCamera
        val context = rootView.context
        val currentMode = camera?.photo()?.photoMode(context, camera)
        val panoramaStatus = camera?.photoState()?.get()
        val currentAnimation = currentAnimationItf?.currentAnimation
        // All of these must hold: panorama photo mode, photo state STARTED, and a current
        // animation that is ANIMATING and is a panorama.
        return currentMode == PhotoMode.PANORAMA &&
               panoramaStatus == FunctionState.STARTED &&
               currentAnimation != null &&
               currentAnimation.status == Animation.Status.ANIMATING &&
               currentAnimation.isPanorama()
    }

    private fun isAnimationInProgress() : Boolean {
        val camera = currentCamera
        val context = rootView.context
        val currentMode = camera?.photo()?.photoMode(context, camera)
        val status = camera?.photoState()?.get()
        // A pending countdown counts as an animation even before any animation runs. This comes
        // before the other checks, so it also takes the place of the panorama check.
        if(CountDownHandler.hasCountDown(2)) {
            return true
        }
        val currentAnimation = currentAnimationItf?.currentAnimation
        // A started panorama photo is left to isPanoramaInProgress. Without this exclusion, a
        // panorama animation would be shown and stopped as a plain animation.
        return ! (currentMode == PhotoMode.PANORAMA &&
                  status == FunctionState.STARTED) &&
               currentAnimation?.status == Animation.Status.ANIMATING
    }

    override fun onStopProgressRequested() {
        // Uses the same order as updateProgress, so the listener type matches the label on screen.
        if(isAnimationInProgress()) {
            progressListeners.forEach { it.onStopAnimation() }
        } else
        if(isPanoramaInProgress()) {
            progressListeners.forEach { it.onStopPanorama() }
        } else
        if(isLapseInProgress()) {
            progressListeners.forEach { it.onStopLapse() }
        }
        // The bar is hidden even when none of the checks matched and no listener was called.
        hideProgressBar()
    }
}
