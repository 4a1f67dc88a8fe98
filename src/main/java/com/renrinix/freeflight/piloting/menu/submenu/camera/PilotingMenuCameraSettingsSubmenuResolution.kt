/*
 * Builds a submenu of seven camera recording resolution items and keeps their visibility and
 * checked state in step with a camera's recording settings. After inflation, each bound item is
 * tagged with a resolution, labelled through the toStr and toSizeStr extensions, and wired to pass
 * clicks to the listener. updateCamera hides every item, checks the one matching the current
 * resolution, then shows only those the recording reports as supported. That set is narrowed
 * further while cinema mode is on and light mode is off. Toggling light mode reruns updateCamera
 * with currentCamera.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera

import android.content.Context
import android.util.AttributeSet
import android.view.View
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraRecording
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.isCinemaModeEnabled
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.toSizeStr
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.toStr
import com.renrinix.freeflight.commons.view.AbsCameraSettingsButtonsSetView
import com.renrinix.freeflight.piloting.LightModeCapable
import com.renrinix.freeflight.piloting.menu.MenuBar
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuItem

class PilotingMenuCameraSettingsSubmenuResolution @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsCameraSettingsButtonsSetView(context, attrs, defStyleAttr), MenuBar, LightModeCapable {

    /**
     * updateCamera reads this flag: while it is false, cinema mode limits which items are shown.
     * It is set through enableLightMode, which also refreshes the items.
     */
    override var isLightModeEnabled = false

    /**
     * Receives the resolution of a clicked item; clicks are dropped while this is null.
     */
    var listener: PilotingMenuVideoSettingsSubmenuResolutionListener? = null

    @BindView(R.id.piloting_menu_video_settings_submenu_resolution_item_480)
    lateinit var mItemResolution480: PilotingMenuSubmenuItem

    @BindView(R.id.piloting_menu_video_settings_submenu_resolution_item_720)
    lateinit var mItemResolution720: PilotingMenuSubmenuItem

    @BindView(R.id.piloting_menu_video_settings_submenu_resolution_item_1080)
    lateinit var mItemResolution1080: PilotingMenuSubmenuItem

    @BindView(R.id.piloting_menu_video_settings_submenu_resolution_item_1080_4_3)
    lateinit var mItemResolution1080_4_3: PilotingMenuSubmenuItem

    @BindView(R.id.piloting_menu_video_settings_submenu_resolution_item_2_7k)
    lateinit var mItemResolution27k: PilotingMenuSubmenuItem

    @BindView(R.id.piloting_menu_video_settings_submenu_resolution_item_uhd_4k)
    lateinit var mItemResolutionUhd4k: PilotingMenuSubmenuItem

    @BindView(R.id.piloting_menu_video_settings_submenu_resolution_item_dci_4k)
    lateinit var mItemResolutionDci4k: PilotingMenuSubmenuItem

    override fun onFinishInflate() {
        super.onFinishInflate()

        // This must run before the item fields are touched below, because they are lateinit and
        // only the binding assigns them.
        ButterKnife.bind(this)

        // The data tag on each item is what updateCamera compares with the camera's resolution and
        // what the click handler casts back, so each item needs its own distinct Resolution here.
        val resolutionMode: MutableList<PilotingMenuSubmenuItem> = mutableListOf(
            mItemResolution480.apply {
                data = CameraRecording.Resolution.RES_480P
            },
            mItemResolution720.apply {
                data = CameraRecording.Resolution.RES_720P
            },
            mItemResolution1080.apply {
                data = CameraRecording.Resolution.RES_1080P
            },
            mItemResolution1080_4_3.apply {
                data = CameraRecording.Resolution.RES_1080P_4_3
            },
            mItemResolution27k.apply {
                data = CameraRecording.Resolution.RES_2_7K
            },
            mItemResolutionUhd4k.apply {
                data = CameraRecording.Resolution.RES_UHD_4K
            },
            mItemResolutionDci4k.apply {
                data = CameraRecording.Resolution.RES_DCI_4K
            }
        )

        allItems = resolutionMode

        for (item in allItems) {
            item.hideIcon()
            val mode = item.data as CameraRecording.Resolution
            item.titleView.setValueAndUnit(Pair(mode.toStr(), mode.toSizeStr()))
            // The handler reads data again at click time rather than capturing mode.
            item.setOnClickListener {
                listener?.switchResolutionMode(item.data as CameraRecording.Resolution)
            }
        }
    }

    /**
     * With a null camera or a null recording nothing changes, so the items keep the visibility and
     * checks from the last update.
     */
    override fun updateCamera(camera: Camera?) {
        if (camera != null) {
            val recording = camera.recording()
            if (recording != null) {
                // Every item is hidden first so that a resolution dropped from the supported list
                // disappears. isChecked is also set on hidden items; for example, if recording
                // reports RES_720P, only the 720 item ends up checked.
                for (item in allItems) {
                    item.hide()
                    item.isChecked = item.data == recording.resolution()
                }

                for (resolution in recording.supportedResolutions().filterNotNull()) {
                    // In cinema mode (outside light mode) only DCI 4K is offered
                    if (recording.isCinemaModeEnabled() && !isLightModeEnabled) {
                        when (resolution) {
                            CameraRecording.Resolution.RES_DCI_4K -> mItemResolutionDci4k.show()
                            else -> Unit
                        }
                        continue
                    }
                    // Null entries were filtered out above. This when has no RES_DCI_4K branch, so
                    // outside cinema mode the DCI 4K item stays hidden even when supported; for
                    // example, supported [RES_720P, RES_DCI_4K] shows only 720.
                    when (resolution) {
                        CameraRecording.Resolution.RES_480P -> mItemResolution480.show()
                        CameraRecording.Resolution.RES_720P -> mItemResolution720.show()
                        CameraRecording.Resolution.RES_1080P -> mItemResolution1080.show()
                        CameraRecording.Resolution.RES_1080P_4_3 -> mItemResolution1080_4_3.show()
                        CameraRecording.Resolution.RES_2_7K -> mItemResolution27k.show()
                        CameraRecording.Resolution.RES_UHD_4K -> mItemResolutionUhd4k.show()
                        else -> Unit
                    }
                }
            }
        }
    }

    /**
     * The submenu itself is the view handed out through MenuBar.
     */
    override val view: View get() {
        return this
    }

    /**
     * Refreshes at once from currentCamera, so switching light mode while cinema mode is on shows
     * or hides the non-DCI items.
     */
    override fun enableLightMode(enabled: Boolean) {
        isLightModeEnabled = enabled
        updateCamera(currentCamera)
    }

    /**
     * Called with the resolution tagged on the clicked item.
     */
    interface PilotingMenuVideoSettingsSubmenuResolutionListener {
        fun switchResolutionMode(resolutionMode: CameraRecording.Resolution)
    }
}
