/*
 * Builds a horizontal row with one submenu item per photo-mode variant, shows only the variants of
 * a chosen photo mode, and checks the item that matches the current settings. populateView creates
 * every item hidden during construction. setPhotoMode then reveals the mode's variants and asks
 * isVariantSelected, which reads timer and panorama values from stored prefs and bracketing,
 * timelapse and gpslapse values from the camera's photo settings. Tapping an item checks it and
 * passes its variant to the listener. updateCamera does nothing, so the checked item is recomputed
 * only when setPhotoMode is called.
 */
package com.renrinix.freeflight.commons.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.children
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraPhoto
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuItem
import com.renrinix.freeflight.prefs.settings.CameraSettingsPrefs
import com.renrinix.freeflight.util.CameraMode
import com.renrinix.freeflight.util.PanoramaMode
import kotlin.LazyThreadSafetyMode

open class PhotoModeVariantsListView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsCameraSettingsButtonsSetView(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    interface PhotoModeVariantListener {
        fun onVariantSelected(photoModeVariant: CameraMode.PhotoModeVariant)
    }

    /**
     * Created on first read without locking; LazyThreadSafetyMode.NONE is only correct while every
     * read happens on one thread.
     */
    private val cameraPrefs by lazy(LazyThreadSafetyMode.NONE) {
        CameraSettingsPrefs(context)
    }

    /**
     * Receives the variant of any tapped item; while it is null, a tap only changes which item is
     * checked.
     */
    var listener: PhotoModeVariantListener? = null

    /**
     * Recomputed from visibility on every read, so it follows the last setPhotoMode call and is
     * empty before any call, since populateView hides every item.
     */
    val availableItems: List<PilotingMenuSubmenuItem>
        get() = allItems.filter { it.visibility == View.VISIBLE }

    private var availableVariants: List<CameraMode.PhotoModeVariant> = emptyList()

    init {
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        orientation = LinearLayout.HORIZONTAL
        populateView()
    }

    /**
     * Items outside the mode's variants are set GONE rather than removed, so they keep their order
     * and can reappear for another mode. The checked item is the first variant, in the mode's own
     * order, that isVariantSelected accepts; if none matches, null is passed and every item is
     * unchecked.
     */
    fun setPhotoMode(photoMode: CameraMode.PhotoMode) {
        availableVariants = photoMode.variants
        allItems.forEach {
            it.visibility = if (availableVariants.contains(it.data)) View.VISIBLE else View.GONE
        }

        setSelectionInViewGroup(this, availableVariants.firstOrNull { isVariantSelected(it) })
    }

    /**
     * Camera changes do not refresh the checked item here.
     */
    override fun updateCamera(camera: Camera?) {}

    /**
     * Only direct children that are PilotingMenuSubmenuItem are touched; since each variant owns
     * exactly one item, at most one ends up checked, and a null variant clears them all.
     */
    protected open fun setSelectionInViewGroup(viewGroup: ViewGroup, variant: CameraMode.PhotoModeVariant?) {
        viewGroup.children.forEach { view ->
            if (view is PilotingMenuSubmenuItem) {
                view.setChecked(view.data == variant)
            }
        }
    }

    /**
     * Runs from init and replaces allItems with a fresh list; each item has weight 1, so the
     * visible items share the row width equally while GONE items take no space.
     */
    private fun populateView() {
        allItems = arrayListOf()
        CameraMode.PhotoModeVariant.values().forEach { variant ->
            PilotingMenuSubmenuItem(rootView.context).apply {
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                data = variant
                setIcon(variant.iconRes)
                titleName = CameraMode.PhotoMode.createVariantTitle(context, variant)
                visibility = View.GONE
                setOnClickListener {
                    // The checked state changes before the listener is told, so the listener
                    // already sees the new selection.
                    setSelectionInViewGroup(this@PhotoModeVariantsListView, variant)
                    this@PhotoModeVariantsListView.listener?.onVariantSelected(variant)
                }
                allItems.add(this)
                this@PhotoModeVariantsListView.addView(this)
            }
        }
    }

    // A variant is selected when the current camera or stored prefs match its value; false without a camera.
    private fun isVariantSelected(variant: CameraMode.PhotoModeVariant): Boolean = currentCamera?.let {
        when (variant) {
            // Timer and panorama variants read stored prefs, yet still give false when
            // currentCamera is null, because the whole when runs inside the let.
            CameraMode.PhotoModeVariant.PHOTO_TIMER_3S -> cameraPrefs.photoTimerValue == 3
            CameraMode.PhotoModeVariant.PHOTO_TIMER_5S -> cameraPrefs.photoTimerValue == 5
            CameraMode.PhotoModeVariant.PHOTO_TIMER_10S -> cameraPrefs.photoTimerValue == 10
            // Bracketing variants match groups: EV_1, EV_2 or EV_3 select the 3-shot item, the
            // two-value combinations select the 5-shot item, and only EV_1_2_3 selects the 7-shot
            // item.
            CameraMode.PhotoModeVariant.PHOTO_BRACKETING_3 -> it.photo().bracketingValue() in listOf(
                CameraPhoto.BracketingValue.EV_1,
                CameraPhoto.BracketingValue.EV_2,
                CameraPhoto.BracketingValue.EV_3
            )
            CameraMode.PhotoModeVariant.PHOTO_BRACKETING_5 -> it.photo().bracketingValue() in listOf(
                CameraPhoto.BracketingValue.EV_1_2,
                CameraPhoto.BracketingValue.EV_1_3,
                CameraPhoto.BracketingValue.EV_2_3
            )
            CameraMode.PhotoModeVariant.PHOTO_BRACKETING_7 -> it.photo().bracketingValue() == CameraPhoto.BracketingValue.EV_1_2_3
            CameraMode.PhotoModeVariant.PHOTO_PANORAMA_HORIZONTAL -> cameraPrefs.panoramaMode == PanoramaMode.PANORAMA_HORIZONTAL
            CameraMode.PhotoModeVariant.PHOTO_PANORAMA_VERTICAL -> cameraPrefs.panoramaMode == PanoramaMode.PANORAMA_VERTICAL
            CameraMode.PhotoModeVariant.PHOTO_PANORAMA_360 -> cameraPrefs.panoramaMode == PanoramaMode.PANORAMA_360
            // Exact Double equality: an interval of 5.0 selects PHOTO_TIMELAPSE_5S, while any
            // unlisted interval, such as 7.0, checks no item.
            CameraMode.PhotoModeVariant.PHOTO_TIMELAPSE_5S -> it.photo().timelapseInterval() == 5.0
            CameraMode.PhotoModeVariant.PHOTO_TIMELAPSE_10S -> it.photo().timelapseInterval() == 10.0
            CameraMode.PhotoModeVariant.PHOTO_TIMELAPSE_15S -> it.photo().timelapseInterval() == 15.0
            CameraMode.PhotoModeVariant.PHOTO_TIMELAPSE_30S -> it.photo().timelapseInterval() == 30.0
            CameraMode.PhotoModeVariant.PHOTO_TIMELAPSE_60S -> it.photo().timelapseInterval() == 60.0
            CameraMode.PhotoModeVariant.PHOTO_TIMELAPSE_120S -> it.photo().timelapseInterval() == 120.0
            CameraMode.PhotoModeVariant.PHOTO_TIMELAPSE_240S -> it.photo().timelapseInterval() == 240.0
            // The gpslapse interval follows the same exact matching, so for example 20.0 selects
            // PHOTO_GPSLAPSE_20M.
            CameraMode.PhotoModeVariant.PHOTO_GPSLAPSE_5M -> it.photo().gpslapseInterval() == 5.0
            CameraMode.PhotoModeVariant.PHOTO_GPSLAPSE_10M -> it.photo().gpslapseInterval() == 10.0
            CameraMode.PhotoModeVariant.PHOTO_GPSLAPSE_20M -> it.photo().gpslapseInterval() == 20.0
            CameraMode.PhotoModeVariant.PHOTO_GPSLAPSE_50M -> it.photo().gpslapseInterval() == 50.0
            CameraMode.PhotoModeVariant.PHOTO_GPSLAPSE_100M -> it.photo().gpslapseInterval() == 100.0
            CameraMode.PhotoModeVariant.PHOTO_GPSLAPSE_200M -> it.photo().gpslapseInterval() == 200.0
        }
    } ?: false
}
