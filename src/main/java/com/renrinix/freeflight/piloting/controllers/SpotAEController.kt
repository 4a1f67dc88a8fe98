package com.renrinix.freeflight.piloting.controllers

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnTouch

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.MainCamera
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraExposureLock
import com.renrinix.drone.groundsdk.stream.GsdkStreamView
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.relativeToX
import com.renrinix.freeflight.commons.extensions.relativeToY
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities

class SpotAEController(rootView: ViewGroup) : AbsViewController(rootView) {

    /** peripheral to set/unset spot auto exposure */
    private var camera: Camera? = null

    /** interaction enabled status */
    private var interactionEnabled: Boolean = false

    @BindView(R.id.hud_video_surface)
    lateinit var streamView: GsdkStreamView

    @BindView(R.id.view_auto_exposure_target)
    lateinit var spotAETargetView: View

    private var shouldShowAnim = false

    /** gesture detector on video single tap */
    private val gestureDetector = GestureDetector(
            rootView.context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    shouldShowAnim = true
                    enableSpotAE(e.x.toDouble(), e.y.toDouble())
                    return super.onSingleTapUp(e)
                }

                // Returning true from onDown is what lets the detector receive the rest of the
                // gesture; if it returned false, onSingleTapUp would never fire.
                override fun onDown(e: MotionEvent): Boolean = true
            }
    )

    init {
        ButterKnife.bind(this, rootView)
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        drone?.getPeripheral(MainCamera::class.java, referenceCapabilities, ::onNewCamera)
    }

    /**
     * A new camera peripheral has been activated
     *
     * @param cam activated camera peripheral
     */
    private fun onNewCamera(cam: Camera?) {
        camera = cam
        // The target of a tap is hidden when the camera is no longer locked on a region; it is
        // shown again once a tapped region lock has been applied.
        if (shouldShowAnim && camera?.exposureLock()?.mode() != CameraExposureLock.Mode.REGION) {
            hideSpotTarget()
        }
        camera?.exposureLock()?.let { cameraExposureLock ->
            if (cameraExposureLock.mode() == CameraExposureLock.Mode.REGION) {
                // camera SpotAE has been set by us -> I need to display focus target ui for better user experience
                if (!cameraExposureLock.isUpdating && shouldShowAnim) {
                    // An empty content zone has no video area to map the region onto, which would
                    // give a zero-sized target.
                    if (!streamView.contentZone.isEmpty) {
                        displaySpotTargetOnLock(
                                streamView.contentZone.relativeToX(cameraExposureLock.regionCenterX),
                            streamView.contentZone.relativeToY(cameraExposureLock.regionCenterY),
                            cameraExposureLock.regionWidth * streamView.contentZone.width(),
                            cameraExposureLock.regionHeight * streamView.contentZone.height())
                    }
                }
            }
        }
    }

    /**
     * Called when video surface is touched
     *
     * @param event touch event
     * @return `true` if the event is consumed, `false` otherwise
     */
    @OnTouch(R.id.hud_video_surface)
    fun onVideoTouched(event: MotionEvent): Boolean = if (interactionEnabled) gestureDetector.onTouchEvent(event) else false

    /**
     * Enables/disables spot auto exposure interaction.
     *
     * @param isEnabled Enables/disables the spot auto exposure interaction
     */
    fun setInteractionEnabled(isEnabled: Boolean) {
        interactionEnabled = isEnabled
    }

    /**
     * Locks the camera exposure on the region at the given touch position, if it lies within the
     * video content zone.
     *
     * @param x x coordinate of the touch in the video view
     * @param y y coordinate of the touch in the video view
     */
    fun enableSpotAE(x: Double, y: Double) {
        val zone = streamView.contentZone

        // Taps outside the video content, such as on letterbox bars, are ignored.
        if (zone.contains(x.toInt(), y.toInt())) {

            // Passing coordinates, relative to the content zone, within [(0, 0), (1, 1)] range
            val targetX = (x - zone.left) / zone.width()
            // For example, with left = 100, width = 800 and x = 500, targetX is 0.5.
            val targetY = (y - zone.top) / zone.height()

            camera?.exposureLock()?.let { exposure ->
                if (exposure.mode() != CameraExposureLock.Mode.NONE) {
                    exposure.unlock()
                }
                exposure.lockOnRegion(targetX, targetY)
            }

            // The target is drawn at the tap right away, before the lock is applied. onNewCamera
            // then redraws it at the locked region's size.
            displaySpotTargetOnTouch(x, y, SPOT_AE_TARGET_SIZE, SPOT_AE_TARGET_SIZE)
        }
    }

    /**
     * @return `true` is the interaction mode is enabled, `false` otherwise
     */
    fun isInteractionEnabled() = interactionEnabled

    /**
     * Display the spot target on tutorial
     */
    fun showSpotTargetTutorial() {
        spotAETargetView.animate().cancel()
        // The tutorial target is twice the normal size (256 px) and is centered in the root view.
        val targetSize = (SPOT_AE_TARGET_SIZE * 2).toInt()
        spotAETargetView.x = spotAETargetView.rootView.width / 2f - targetSize / 2
        spotAETargetView.y = spotAETargetView.rootView.height / 2f - targetSize / 2
        spotAETargetView.alpha = 0.5f
        spotAETargetView.scaleX = 1f
        spotAETargetView.scaleY = 1f
        spotAETargetView.layoutParams.width = targetSize
        spotAETargetView.layoutParams.height = targetSize
        spotAETargetView.visibility = View.VISIBLE
        spotAETargetView.animate()
                .setStartDelay(0)
                .setDuration(ON_TOUCH_ANIMATION_DURATION)
                .scaleY(ON_TOUCH_ANIMATION_SCALE)
                .scaleX(ON_TOUCH_ANIMATION_SCALE)
                .withEndAction {
                    spotAETargetView.animate()
                            .setStartDelay(1000L)
                            .setDuration(ON_LOCK_HIDE_ANIMATION_DURATION)
                            .alpha(0f)
                            .withEndAction {
                                spotAETargetView.visibility = View.GONE
                                // Cleared once the target is gone, so later camera updates do not
                                // replay the lock animation.
                                shouldShowAnim = false
                            }
                            .start()
                }
                .start()
    }

    /**
     * Display the spot target on camera touch
     */
    private fun displaySpotTargetOnTouch(centerX: Double, centerY: Double, width: Double, height: Double) {
        spotAETargetView.animate().cancel()
        // The view is offset by half its size so the tap is its center. For example, 128 gives an
        // offset of 64. Scaling pivots on the view center by default, so it stays centered.
        spotAETargetView.x = centerX.toFloat() - width.toInt() / 2
        spotAETargetView.y = centerY.toFloat() - height.toInt() / 2
        spotAETargetView.alpha = 0.5f
        spotAETargetView.scaleX = 1f
        spotAETargetView.scaleY = 1f
        spotAETargetView.layoutParams.height = height.toInt()
        spotAETargetView.layoutParams.width = width.toInt()
        spotAETargetView.visibility = View.VISIBLE
        spotAETargetView.animate()
                .setStartDelay(0)
                .setDuration(ON_TOUCH_ANIMATION_DURATION)
                .scaleY(ON_TOUCH_ANIMATION_SCALE)
                .scaleX(ON_TOUCH_ANIMATION_SCALE)
                .start()
    }

    /**
     * Display the spot target once the lock is done
     */
    private fun displaySpotTargetOnLock(centerX: Double, centerY: Double, width: Double, height: Double) {
        spotAETargetView.animate().cancel()
        // Current on-screen height, i.e. layout height times the running scale. For example, the
        // 128 px touch target scaled to 0.6 is 76.8 px.
        val previousZoneScale = spotAETargetView.layoutParams.height * spotAETargetView.scaleY
        spotAETargetView.layoutParams.height = height.toInt()
        spotAETargetView.layoutParams.width = width.toInt()
        // Rescales so the resized view first appears at its previous visible size before
        // animating. For example, with a region height of 0.2 and a 720 px content zone the new
        // height is 144, so the factor is 76.8 / 144 ≈ 0.53.
        val zoneSizeFactor = (previousZoneScale / height).toFloat()
        spotAETargetView.scaleX = zoneSizeFactor
        spotAETargetView.scaleY = zoneSizeFactor
        spotAETargetView.x = centerX.toFloat() - spotAETargetView.layoutParams.width / 2
        spotAETargetView.y = centerY.toFloat() - spotAETargetView.layoutParams.height / 2
        spotAETargetView.visibility = View.VISIBLE
        spotAETargetView.animate()
                .setStartDelay(0)
                .setDuration(ON_LOCK_SCALE_ANIMATION_DURATION)
                .alpha(1f)
                .scaleY(ON_LOCK_ANIMATION_SCALE_STEP_1)
                .scaleX(ON_LOCK_ANIMATION_SCALE_STEP_1)
                .withEndAction {
                    spotAETargetView.animate()
                            .setStartDelay(0)
                            .setDuration(ON_LOCK_SCALE_ANIMATION_DURATION)
                            .scaleY(ON_LOCK_ANIMATION_SCALE_STEP_2)
                            .scaleX(ON_LOCK_ANIMATION_SCALE_STEP_2)
                            .withEndAction {
                                spotAETargetView.animate()
                                        .setStartDelay(ON_LOCK_HIDE_ANIMATION_DELAY)
                                        .setDuration(ON_LOCK_HIDE_ANIMATION_DURATION)
                                        .alpha(0f)
                                        .withEndAction {
                                            spotAETargetView.visibility = View.GONE
                                            // Cleared once the target is gone, so a later camera
                                            // update in REGION mode does not show the target again
                                            // without a new tap.
                                            shouldShowAnim = false
                                        }
                                        .start()
                            }
                            .start()
                }
                .start()
    }

    /**
     * Hide the spot target
     */
    private fun hideSpotTarget() {
        spotAETargetView.visibility = View.GONE
    }

    companion object {

        private const val ON_TOUCH_ANIMATION_DURATION = 500L
        private const val ON_TOUCH_ANIMATION_SCALE = 0.6f

        /**
         * The full lock animation takes 500 + 500 + 3000 delay + 200 = 4200 ms.
         */
        private const val ON_LOCK_SCALE_ANIMATION_DURATION = 500L
        private const val ON_LOCK_HIDE_ANIMATION_DURATION = 200L

        private const val ON_LOCK_HIDE_ANIMATION_DELAY = 3000L

        private const val ON_LOCK_ANIMATION_SCALE_STEP_1 = 1.5f
        private const val ON_LOCK_ANIMATION_SCALE_STEP_2 = 1.0f

        /**
         * Size in pixels, since it is written straight into the layout params.
         */
        private const val SPOT_AE_TARGET_SIZE = 128.0
    }
}
