/*
 * Builds a horizontal row holding one submenu item for every video mode variant. Every item starts
 * hidden. setVideoMode shows only the variants that belong to the given mode. It then checks the
 * one that matches the current camera's recording resolution or hyperlapse ratio. Tapping an item
 * checks it and reports the variant to the listener. updateCamera does nothing, so the checked
 * item is refreshed only when setVideoMode is called again.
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
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuItem
import com.renrinix.freeflight.util.CameraMode

open class VideoModeVariantsListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AbsCameraSettingsButtonsSetView(context, attrs, defStyle) {

    var listener: VideoModeVariantListener? = null
    /**
     * Replaced on every setVideoMode call and read only inside it.
     */
    private var availableVariants: List<CameraMode.VideoModeVariant> = emptyList()
    /**
     * Recomputed on each read from the items' visibility, so it reflects the last setVideoMode
     * call.
     */
    val availableItems
        get() = allItems.filter{ it.visibility == View.VISIBLE }

    init {
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT)
        orientation = LinearLayout.HORIZONTAL
        populateView()
    }

    fun setVideoMode(videoMode: CameraMode.VideoMode) {
        availableVariants = videoMode.variants
        // Matches each item's data against the mode's variants, so items for variants outside this
        // mode are set to GONE rather than left visible.
        allItems.forEach { it.visibility = if (availableVariants.contains(it.data)) View.VISIBLE else View.GONE }

        // For example, if the mode lists the hyperlapse variants 15 through 240 and the camera
        // reports RATIO_60, only VIDEO_HYPERLAPSE_60 matches. If no variant matches, or there is
        // no camera, the result is null and every item ends up unchecked.
        val selectedVariant = availableVariants.find { isVariantSelected(it) }
        setSelectionInViewGroup(this, selectedVariant)
    }

    /**
     * Only direct children that are PilotingMenuSubmenuItem are visited. Each one is checked
     * exactly when its data equals the variant, so at most one stays checked.
     */
    open protected fun setSelectionInViewGroup(viewGroup: ViewGroup, variant: CameraMode.VideoModeVariant?) = viewGroup
        .children
        .filterIsInstance<PilotingMenuSubmenuItem>()
        .forEach { it.isChecked = (it.data == variant)}

    private fun populateView()
    {
        allItems = mutableListOf()
        // One item is created per enum constant, in declaration order, so allItems and the child
        // order stay aligned.
        CameraMode.VideoModeVariant.values().forEach { variant ->

            val item = PilotingMenuSubmenuItem(rootView.context).apply{
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                         LinearLayout.LayoutParams.MATCH_PARENT,
                                                         1.0f)
                data = variant
                setIcon(variant.iconRes)
                titleName = CameraMode.VideoMode.createVariantTitle(context, variant)
                visibility = View.GONE
                // The click checks the item locally before notifying the listener. It does not
                // read the camera, so the check can differ from the camera's state until
                // setVideoMode runs again.
                setOnClickListener{
                    setSelectionInViewGroup(this@VideoModeVariantsListView, variant)
                    this@VideoModeVariantsListView.listener?.onVariantSelected(variant)
                }
            }
            allItems.add(item)
            addView(item)
        }
    }

    /**
     * Slow-motion variants are matched by resolution and hyperlapse variants by ratio. Any null
     * along the camera chain makes the comparison false.
     */
    private fun isVariantSelected(mode: CameraMode.VideoModeVariant)
        = when (mode)  {
        CameraMode.VideoModeVariant.VIDEO_SLOMO_720 -> currentCamera?.recording()?.resolution() == CameraRecording.Resolution.RES_720P
        CameraMode.VideoModeVariant.VIDEO_SLOMO_1080 -> currentCamera?.recording()?.resolution() == CameraRecording.Resolution.RES_1080P
        CameraMode.VideoModeVariant.VIDEO_HYPERLAPSE_15 -> currentCamera?.recording()?.hyperlapseValue() == CameraRecording.HyperlapseValue.RATIO_15
        CameraMode.VideoModeVariant.VIDEO_HYPERLAPSE_30 -> currentCamera?.recording()?.hyperlapseValue() == CameraRecording.HyperlapseValue.RATIO_30
        CameraMode.VideoModeVariant.VIDEO_HYPERLAPSE_60 -> currentCamera?.recording()?.hyperlapseValue() == CameraRecording.HyperlapseValue.RATIO_60
        CameraMode.VideoModeVariant.VIDEO_HYPERLAPSE_120 -> currentCamera?.recording()?.hyperlapseValue() == CameraRecording.HyperlapseValue.RATIO_120
        CameraMode.VideoModeVariant.VIDEO_HYPERLAPSE_240 -> currentCamera?.recording()?.hyperlapseValue() == CameraRecording.HyperlapseValue.RATIO_240
    }

    override fun updateCamera(camera: Camera?) { }

    interface VideoModeVariantListener
    {
        fun onVariantSelected(videoModeVariant: CameraMode.VideoModeVariant)
    }
}
