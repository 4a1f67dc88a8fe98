/*
 * Shows a photo-mode submenu in which a list of photo modes and a list of variants share one
 * ConstraintLayout, and forwards what the user picks to an outside listener. Picking a mode loads
 * its variants and, when any exist, slides the mode list up out of view in an animated transition;
 * showModes puts the mode list back over the whole layout. A drone passed to setDrone is handed to
 * both lists, and the current camera it reports is cached so updateView can read the camera's
 * photo settings and mark the active mode in both lists. A change to the "photo_mode" preference
 * also triggers that refresh. The bound views are lateinit, so onFinishInflate must run before
 * setDrone or any refresh.
 */
package com.renrinix.freeflight.piloting.menu.submenu

import android.content.Context
import android.content.SharedPreferences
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
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.photoMode
import com.renrinix.freeflight.commons.interfaces.DroneSupport
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.transitions.SlideSet
import com.renrinix.freeflight.commons.view.PhotoModeVariantsListView
import com.renrinix.freeflight.commons.view.PhotoModesListView
import com.renrinix.freeflight.piloting.LightModeCapable
import com.renrinix.freeflight.piloting.menu.MenuBar
import com.renrinix.freeflight.prefs.settings.CameraSettingsPrefs
import com.renrinix.freeflight.util.CameraMode

class PilotingMenuSubmenuPhotoModes @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr),MenuBar, DroneSupport, LightModeCapable {

    companion object {
        /**
         * Length of the slide to the variants, in milliseconds; only animateToVariants uses it,
         * while animateToModes applies its layout with no transition.
         */
        private const val ANIM_DURATION = 300L
    }

    @BindView(R.id.piloting_menu_submenu_photo_mode_constraint_layout)
    lateinit var constraintLayout: ConstraintLayout

    @BindView(R.id.piloting_menu_submenu_photo_mode_layout)
    lateinit var photoModesView: PhotoModesListView

    @BindView(R.id.piloting_menu_submenu_photo_mode_variant_layout)
    lateinit var photoModeVariantsView : PhotoModeVariantsListView

    /**
     * Built without synchronization on the first animateToVariants call, then reused for every
     * later slide.
     */
    private val transitionAnimation by lazy(LazyThreadSafetyMode.NONE) {
        AutoTransition().apply {
            duration = ANIM_DURATION
            interpolator = AccelerateDecelerateInterpolator()
        }
    }

    /**
     * Gets the user's mode and variant choices; while it is null, choices still update the lists
     * but are not passed on.
     */
    var listener: PilotingMenuSubmenuPhotoModesListener? = null
    private var currentDrone: Drone? = null
    /**
     * Last camera reported by the drone; updateView does nothing while it is null.
     */
    private var currentCamera: Camera? = null

    private val cameraPrefs = CameraSettingsPrefs(context)

    // Held so the registered preference listener stays reachable.
    private var strongReferenceSharePrefListener: SharedPreferences.OnSharedPreferenceChangeListener? = null

    /**
     * Stored even when no camera is known yet, so the next updateView can apply it to the mode
     * list.
     */
    override var isLightModeEnabled = false

    override val view: View get() = this

    override fun enableLightMode(enabled: Boolean) {
        isLightModeEnabled = enabled
        updateView()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        ButterKnife.bind(this)
        // Only the "photo_mode" key triggers a refresh, which uses the cached camera rather than
        // asking the drone again.
        strongReferenceSharePrefListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == "photo_mode") {
                updateCamera(currentCamera)
            }
        }.also {
            cameraPrefs.registerListener(it)
        }

        photoModesView.setListener(object : PhotoModesListView.PhotoModeListener {
            override fun onModeSelected(photoMode: CameraMode.PhotoMode) {
                listener?.switchPhotoMode(photoMode)
                // The variant list is loaded before its items are checked, so the check below sees
                // the variants of the mode just chosen.
                photoModeVariantsView.setPhotoMode(photoMode)
                // A mode with no variants leaves the mode list in place, and the choice is only
                // forwarded.
                if (!photoModeVariantsView.availableItems.isEmpty()) {
                    animateToVariants()
                }
            }
        })
        photoModeVariantsView.listener = object : PhotoModeVariantsListView.PhotoModeVariantListener {
            override fun onVariantSelected(photoModeVariant: CameraMode.PhotoModeVariant) {
                listener?.switchPhotoModeVariant(photoModeVariant)
            }
        }

        // Starts every inflated menu with the mode list filling the layout.
        showModes()
    }

    fun showModes() {
        updateView()
        animateToModes()
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        currentDrone = drone
        photoModesView.setDrone(drone, referenceCapabilities)
        photoModeVariantsView.setDrone(drone, referenceCapabilities)
        // A null drone still reaches both lists, but no camera or animation callbacks are
        // registered.
        if (drone != null) {
            // Any update from the animation interface refreshes the lists from the cached camera.
            drone.getAnimationItf(referenceCapabilities) {
                updateView()
            }

            // Each camera the drone reports replaces the cached one, and the lists are then
            // refreshed from it.
            drone.getCurrentCameraPeripheral(referenceCapabilities) {
                updateCamera(it)
            }
        }
    }

    private fun updateCamera(camera: Camera?) {
        currentCamera = camera
        updateView()
    }

    private fun updateView() {
        currentCamera?.let { camera ->
            val currentSetting = camera.photo()
            // The active mode is derived from the camera's current photo settings, so the lists
            // follow the camera and not the user's last tap.
            val mode = currentSetting.photoMode(rootView.context, camera)
            photoModesView.setPhotoMode(mode)
            // Light mode is applied only to the mode list, and only when a camera is known.
            photoModesView.enableLightMode(isLightModeEnabled)
            photoModeVariantsView.setPhotoMode(mode)
        }
    }

    private fun animateToModes() {
        // The width and height of 0 together with links to all four parent edges stretch the mode
        // list over the whole layout.
        val set = ConstraintSet()
        set.constrainHeight(R.id.piloting_menu_submenu_photo_mode_layout, 0)
        set.constrainWidth(R.id.piloting_menu_submenu_photo_mode_layout, 0)
        set.connect(R.id.piloting_menu_submenu_photo_mode_layout, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.connect(R.id.piloting_menu_submenu_photo_mode_layout, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        set.connect(R.id.piloting_menu_submenu_photo_mode_layout, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.connect(R.id.piloting_menu_submenu_photo_mode_layout, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        set.applyTo(constraintLayout)
    }

    private fun animateToVariants() {
        TransitionManager.beginDelayedTransition(constraintLayout, transitionAnimation)
        val set = ConstraintSet()
        set.constrainHeight(R.id.piloting_menu_submenu_photo_mode_layout, 0)
        set.constrainWidth(R.id.piloting_menu_submenu_photo_mode_layout, 0)
        set.connect(R.id.piloting_menu_submenu_photo_mode_layout, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        set.connect(R.id.piloting_menu_submenu_photo_mode_layout, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        // With its bottom tied to the parent's top and no top link, the mode list sits above the
        // visible area.
        set.connect(R.id.piloting_menu_submenu_photo_mode_layout, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.applyTo(constraintLayout)

    }

    /**
     * Implemented by the owner of this menu, which carries out the mode or variant change; this
     * view only reports the selection.
     */
    interface PilotingMenuSubmenuPhotoModesListener {
        fun switchPhotoMode(photoMode: CameraMode.PhotoMode)
        fun switchPhotoModeVariant(photoVariant: CameraMode.PhotoModeVariant)
    }
}
