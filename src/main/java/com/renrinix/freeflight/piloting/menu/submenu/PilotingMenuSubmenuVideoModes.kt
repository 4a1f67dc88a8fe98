package com.renrinix.freeflight.piloting.menu.submenu

import android.content.Context
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.device.getAnimationItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.getCurrentCameraPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.videoMode
import com.renrinix.freeflight.commons.interfaces.DroneSupport
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.view.VideoModeVariantsListView
import com.renrinix.freeflight.commons.view.VideoModeVariantsListView.VideoModeVariantListener
import com.renrinix.freeflight.commons.view.VideoModesListView
import com.renrinix.freeflight.commons.view.VideoModesListView.VideoModesListener
import com.renrinix.freeflight.piloting.LightModeCapable
import com.renrinix.freeflight.piloting.menu.MenuBar
import com.renrinix.freeflight.util.CameraMode.VideoMode
import com.renrinix.freeflight.util.CameraMode.VideoModeVariant
import kotlin.LazyThreadSafetyMode

/**
 * A submenu which enables to change the camera's video mode.
 *
 * It handles the change of the camera's mode, and the variant for the current mode.
 */
class PilotingMenuSubmenuVideoModes @JvmOverloads constructor(context: Context,
                                                              attrs: AttributeSet? = null,
                                                              defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), MenuBar, DroneSupport, LightModeCapable {

    override val view: View
        get() = this

    override var isLightModeEnabled: Boolean = false

    private var currentDrone: Drone? = null
    private var currentCamera: Camera? = null

    /** The list of video modes. */
    @BindView(R.id.piloting_menu_submenu_video_mode_layout)
    lateinit var videoModesView: VideoModesListView

    /** The list of video mode variants. */
    @BindView(R.id.piloting_menu_submenu_video_mode_variant_layout)
    lateinit var videoModeVariantsView: VideoModeVariantsListView

    /** The menu's layout. */
    @BindView(R.id.piloting_menu_submenu_video_mode_constraint_layout)
    lateinit var constraintLayout: ConstraintLayout

    var listener: PilotingMenuSubmenuVideoModesListener? = null

    // used to animate the transition between single video mode to variant list
    private val transitionAnimation by lazy(LazyThreadSafetyMode.NONE) {
        // The transition is built once, on first use. It is not synchronized, so it should only be
        // touched from the UI thread.
        AutoTransition().apply {
            duration = ANIM_DURATION
            interpolator = AccelerateDecelerateInterpolator()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The @BindView lateinit fields are only assigned by this call. Any use of them before it
        // throws.
        ButterKnife.bind(this)

        videoModesView.listener = object : VideoModesListener {
            override fun onModeSelected(videoMode: VideoMode) {
                // forward click to listener
                listener?.switchVideoMode(videoMode)

                // update variants view
                videoModeVariantsView.setVideoMode(videoMode)

                // only show the variants when the selected mode has some
                if (videoModeVariantsView.availableItems.isNotEmpty())
                    // availableItems reflects the mode just passed to setVideoMode, so that call
                    // must come first. A mode with no variants keeps the modes list in place.
                    animateToVariants()
            }
        }

        videoModeVariantsView.listener = object : VideoModeVariantListener {
            override fun onVariantSelected(videoModeVariant: VideoModeVariant) {
                listener?.switchVideoModeVariant(videoModeVariant)
            }

        }

        // Every call to showModes brings back the full modes list, even when the variants list was
        // showing.
        showModes()
    }

    /**
     * Shows the video mode view, either if the current mode is a photo
     * or a video mode.
     */
    fun showModes() {
        updateView()
        animateToModes()
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        currentDrone = drone
        videoModesView.setDrone(drone, referenceCapabilities)
        videoModeVariantsView.setDrone(drone, referenceCapabilities)

        // A change on the animation interface refreshes the view, so the shown mode follows the
        // current camera setting.
        drone?.getAnimationItf(referenceCapabilities) { updateView() }
        drone?.getCurrentCameraPeripheral(referenceCapabilities) { camera ->
            updateCamera(camera)
        }
    }

    /**
     * Updates the current camera.
     *
     * @param camera the camera to update
     */
    private fun updateCamera(camera: Camera?) {
        currentCamera = camera
        updateView()
    }

    /**
     * Updates the view based on the current camera.
     */
    private fun updateView() {
        // Before a camera is known, nothing is updated, including the light mode.
        currentCamera?.let { camera ->
            val setting = camera.recording()
            val currentVideoMode = setting.videoMode()

            videoModesView.setVideoMode(currentVideoMode)
            // Light mode is applied only to the modes list, and only once a camera is set. A value
            // set earlier is stored and applied on the next update.
            videoModesView.enableLightMode(isLightModeEnabled)
            videoModeVariantsView.setVideoMode(currentVideoMode)
        }
    }

    /**
     * Constrains the modes list to fill the whole layout.
     */
    private fun animateToModes() {
        // Unlike animateToVariants, no transition is started here, so the modes list snaps back
        // into place without animation. A width and height of 0 mean the list matches its
        // constraints, so it fills the parent on all four sides.
        ConstraintSet().apply {
            constrainHeight(R.id.piloting_menu_submenu_video_mode_layout, 0)
            constrainWidth(R.id.piloting_menu_submenu_video_mode_layout, 0)
            connect(R.id.piloting_menu_submenu_video_mode_layout, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(R.id.piloting_menu_submenu_video_mode_layout, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(R.id.piloting_menu_submenu_video_mode_layout, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(R.id.piloting_menu_submenu_video_mode_layout, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            applyTo(constraintLayout)
        }
    }

    /**
     * Animates the modes list out of the layout to reveal the variants list.
     */
    private fun animateToVariants() {
        // start the animation
        TransitionManager.beginDelayedTransition(constraintLayout, transitionAnimation)

        // The delayed transition must start before this constraint set is applied. Otherwise the
        // change is not animated. Pinning the list's bottom to the parent's top moves the modes
        // list above the layout and reveals the variants list behind it.
        ConstraintSet().apply {
            constrainHeight(R.id.piloting_menu_submenu_video_mode_layout, 0)
            constrainWidth(R.id.piloting_menu_submenu_video_mode_layout, 0)
            connect(R.id.piloting_menu_submenu_video_mode_layout, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(R.id.piloting_menu_submenu_video_mode_layout, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            // specific here, we connect its bottom to the top of its parent
            connect(R.id.piloting_menu_submenu_video_mode_layout, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            applyTo(constraintLayout)
        }
    }

    companion object {

        /**
         * In milliseconds.
         */
        private const val ANIM_DURATION = 300L
    }

    /**
     * The flag is kept so that later refreshes triggered by the camera reapply it.
     */
    override fun enableLightMode(enabled: Boolean) {
        isLightModeEnabled = enabled
        updateView()
    }

    /** Listener for the PilotingMenuSubmenuVideoModes. */
    interface PilotingMenuSubmenuVideoModesListener {
        /**
         * Called when the user clicked on a mode.
         *
         * @param videoMode the selected mode
         */
        fun switchVideoMode(videoMode: VideoMode)

        /**
         * Called when the user clicked on a mode variant.
         *
         * @param videoVariant the selected mode variant
         */
        fun switchVideoModeVariant(videoVariant: VideoModeVariant)
    }
}
