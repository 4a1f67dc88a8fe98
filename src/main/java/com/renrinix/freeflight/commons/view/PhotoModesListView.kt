/*
 * Builds one hidden item for every PhotoMode once, then recomputes which modes are offered
 * whenever the camera, the animation interface or light mode changes. The recomputed list takes
 * effect on screen only when setPhotoMode runs, which shows the offered items, hides the rest and
 * checks the given mode. A click on an item checks it and tells the listener. Subclasses can
 * change how the checked item is found by overriding setSelectionInViewGroup.
 */
package com.renrinix.freeflight.commons.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.children
import com.renrinix.drone.groundsdk.device.peripheral.ThermalCamera
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraPhoto
import com.renrinix.drone.groundsdk.device.pilotingitf.AnimationItf
import com.renrinix.drone.groundsdk.device.pilotingitf.animation.Animation
import com.renrinix.freeflight.piloting.LightModeCapable
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuItem
import com.renrinix.freeflight.util.CameraMode

/**
 * Row of one item per PhotoMode. Visibility follows what the camera and the animation interface
 * support and whether light mode is on.
 */
open class PhotoModesListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AbsCameraSettingsButtonsSetView(context, attrs, defStyle), LightModeCapable {

    private var listener: PhotoModeListener? = null

    /**
     * Kept so that a camera or light mode change can still check panorama support.
     */
    private var animationItf: AnimationItf? = null

    /**
     * Ordered as added in updateAvailableModes, and read only by setPhotoMode to decide
     * visibility.
     */
    private val availablePhotoModes: MutableList<CameraMode.PhotoMode> = mutableListOf()

    init {
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT)
        orientation = LinearLayout.HORIZONTAL
        populateView()
    }

    fun setListener(listener: PhotoModeListener?) {
        this.listener = listener
    }

    /**
     * Reads the base class's currentCamera, not the argument.
     */
    override fun updateCamera(camera: Camera?) {
        updateAvailableModes()
    }

    override fun updateAnimationItf(animationItf: AnimationItf?) {
        this.animationItf = animationItf
        updateAvailableModes()
    }

    fun setPhotoMode(photoMode: CameraMode.PhotoMode) {
        allItems.forEach { it.visibility = if (availablePhotoModes.contains(it.data)) View.VISIBLE else View.GONE }
        setSelectionInViewGroup(this, photoMode)
    }

    /**
     * Open so a subclass can check items held in other view groups. The default looks only at
     * direct PilotingMenuSubmenuItem children.
     */
    protected open fun setSelectionInViewGroup(viewGroup: ViewGroup, mode: CameraMode.PhotoMode) {
        viewGroup.children
            .filterIsInstance<PilotingMenuSubmenuItem>()
            .forEach { it.isChecked = (it.data == mode) }
    }

    private fun populateView() {
        allItems = mutableListOf()
        CameraMode.PhotoMode.values().forEach { mode ->
            val item = PilotingMenuSubmenuItem(rootView.context).apply {
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1.0f)
                data = mode
                setIcon(mode.iconRes)
                titleName = resources.getString(mode.titleRes)
                // Hidden until setPhotoMode finds its mode among the offered ones.
                visibility = View.GONE
                setOnClickListener {
                    // The item is checked first and the listener told second, so the row already
                    // shows the new choice when the listener runs.
                    setSelectionInViewGroup(this@PhotoModesListView, mode)
                    this@PhotoModesListView.listener?.onModeSelected(mode)
                }
            }
            allItems.add(item)
            addView(item)
        }
    }

    private fun updateAvailableModes() {
        val camera = currentCamera
        // A null camera or photo interface gives an empty set, so no mode is offered.
        val supportedModes = camera?.photo()?.supportedModes().orEmpty()
        val isThermal = camera is ThermalCamera
        val panoramaSupported = animationItf?.availableAnimations?.any {
            it == Animation.Type.HORIZONTAL_180_PHOTO_PANORAMA || it == Animation.Type.VERTICAL_180_PHOTO_PANORAMA ||
                    it == Animation.Type.SPHERICAL_PHOTO_PANORAMA
        } ?: false

        // For example, a non-thermal camera supporting SINGLE, BURST and TIME_LAPSE, with light
        // mode off and no panorama animation, yields SINGLE, BURST, TIMER and TIMELAPSE. The same
        // modes on a thermal camera yield SINGLE and TIMELAPSE_THERMAL.
        availablePhotoModes.apply {
            clear()
            if (supportedModes.contains(CameraPhoto.Mode.SINGLE)) {
                add(CameraMode.PhotoMode.SINGLE)
            }
            // In light mode, and on the thermal camera, only the single photo is offered.
            if (isLightModeEnabled || isThermal) {
                if (isThermal && supportedModes.contains(CameraPhoto.Mode.TIME_LAPSE) && !isLightModeEnabled) {
                    add(CameraMode.PhotoMode.TIMELAPSE_THERMAL)
                }
                // Returns from updateAvailableModes itself, since apply is inline, skipping every
                // later mode.
                return
            }
            if (supportedModes.contains(CameraPhoto.Mode.BURST)) add(CameraMode.PhotoMode.BURST)
            if (supportedModes.contains(CameraPhoto.Mode.BRACKETING)) add(CameraMode.PhotoMode.BRACKETING)
            if (supportedModes.contains(CameraPhoto.Mode.SINGLE)) add(CameraMode.PhotoMode.TIMER)
            if (supportedModes.contains(CameraPhoto.Mode.SINGLE) && panoramaSupported) add(CameraMode.PhotoMode.PANORAMA)
            if (supportedModes.contains(CameraPhoto.Mode.GPS_LAPSE)) add(CameraMode.PhotoMode.GPSLAPSE)
            if (supportedModes.contains(CameraPhoto.Mode.TIME_LAPSE)) add(CameraMode.PhotoMode.TIMELAPSE)
        }
    }

    override var isLightModeEnabled = false

    /**
     * The new list shows only after the next setPhotoMode call.
     */
    override fun enableLightMode(enabled: Boolean) {
        isLightModeEnabled = enabled
        updateAvailableModes()
    }

    interface PhotoModeListener {
        fun onModeSelected(photoMode: CameraMode.PhotoMode)
    }
}
