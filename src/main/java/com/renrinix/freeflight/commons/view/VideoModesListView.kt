/*
 * Builds a horizontal row holding one submenu item for every video mode. The set of modes to show
 * is recomputed when the camera, the animation interface or light mode changes. That set comes
 * from the camera's supported recording modes and its cinema support, narrowed by light mode.
 * Recomputing does not touch the items. Visibility and the checked item are applied only when
 * setVideoMode is called, so it must follow any change for the row to reflect it.
 */
package com.renrinix.freeflight.commons.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.children
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraRecording
import com.renrinix.drone.groundsdk.device.pilotingitf.AnimationItf
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.isCinemaModeSupported
import com.renrinix.freeflight.piloting.LightModeCapable
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuItem
import com.renrinix.freeflight.util.CameraMode

open class VideoModesListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AbsCameraSettingsButtonsSetView(context, attrs, defStyle), LightModeCapable {

    var listener: VideoModesListener? = null

    /**
     * Rebuilt from scratch by updateAvailableModes. It stays empty until the first update, so
     * setVideoMode hides every item before then.
     */
    private val availableVideoModes: MutableList<CameraMode.VideoMode> = mutableListOf()

    init {
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT)
        orientation = LinearLayout.HORIZONTAL
        populateView()
    }

    override fun updateCamera(camera: Camera?) { updateAvailableModes() }

    /**
     * The animation interface argument is not read; any change simply triggers a recompute.
     */
    override fun updateAnimationItf(animationItf: AnimationItf?) { updateAvailableModes() }

    fun setVideoMode(videoMode: CameraMode.VideoMode) {
        // This applies the availability last computed, which may be stale if no update has run
        // since the camera or light mode changed.
        allItems.forEach { it.visibility = if (availableVideoModes.contains(it.data)) View.VISIBLE else View.GONE }
        // The given mode is checked even when its item was just hidden.
        setSelectionInViewGroup(this, videoMode)
    }

    /**
     * Only direct children that are PilotingMenuSubmenuItem are visited. Each one is checked
     * exactly when its data equals the mode, leaving at most one checked.
     */
    open protected fun setSelectionInViewGroup(viewGroup: ViewGroup, mode: CameraMode.VideoMode) {
        viewGroup.children
            .filterIsInstance<PilotingMenuSubmenuItem>()
            .forEach { it.isChecked = (it.data == mode)}
    }

    private fun populateView()
    {
        allItems = mutableListOf()
        CameraMode.VideoMode.values().forEach { mode ->

            val item = PilotingMenuSubmenuItem(rootView.context).apply{
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                         LinearLayout.LayoutParams.MATCH_PARENT,
                                                         1.0f)
                data = mode
                setIcon(mode.iconRes)
                titleName = resources.getString(mode.titleRes)
                visibility = View.GONE
                // The click checks the item and then notifies the listener, without consulting the
                // camera.
                setOnClickListener{
                    setSelectionInViewGroup(this@VideoModesListView, mode)
                    this@VideoModesListView.listener?.onModeSelected(mode)
                }
            }
            allItems.add(item)
            addView(item)
        }
    }

    /**
     * All flags start false, so a missing camera or recording settings yields an empty list.
     */
    private fun updateAvailableModes() {
        val recordSettings = currentCamera?.recording()

        var standardSupported = false
        var hyperlapseSupported = false
        var slowmoSupported = false
        var highFramerateSupported = false
        var cinemaSupported = false

        if (recordSettings != null) {
            // Null entries and recording modes other than the four listed are ignored.
            recordSettings.supportedModes()
                .filterNotNull()
                .forEach { mode ->
                    when(mode) {
                        CameraRecording.Mode.STANDARD -> standardSupported = true
                        CameraRecording.Mode.HYPERLAPSE -> hyperlapseSupported = true
                        CameraRecording.Mode.SLOW_MOTION -> slowmoSupported = true
                        CameraRecording.Mode.HIGH_FRAMERATE -> highFramerateSupported = true
                        else -> {}
                    }
                }
            cinemaSupported = recordSettings.isCinemaModeSupported()
        }

        // In light mode only STANDARD survives. For example, if the camera supports STANDARD and
        // HYPERLAPSE with light mode on, the result is just [STANDARD]. The order of this list has
        // no effect on display order, which follows the items.
        availableVideoModes.apply {
            clear()
            if (standardSupported)
                add(CameraMode.VideoMode.STANDARD)

            if (cinemaSupported && !isLightModeEnabled)
                add(CameraMode.VideoMode.CINEMA)

            if (hyperlapseSupported && !isLightModeEnabled)
                add(CameraMode.VideoMode.HYPERLAPSE)

            if (slowmoSupported && !isLightModeEnabled)
                add(CameraMode.VideoMode.SLOMO)

            if (highFramerateSupported && !isLightModeEnabled)
                add(CameraMode.VideoMode.HIGH_FRAMERATE)
        }
    }

    override var isLightModeEnabled = false
    /**
     * Recomputes the list but leaves the items untouched until setVideoMode is called next.
     */
    override fun enableLightMode(enabled: Boolean) {
        isLightModeEnabled = enabled
        updateAvailableModes()
    }

    interface VideoModesListener
    {
        fun onModeSelected(videoMode: CameraMode.VideoMode)
    }
}
