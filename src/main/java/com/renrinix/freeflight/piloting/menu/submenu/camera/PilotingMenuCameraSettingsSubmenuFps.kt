/*
 * Shows a camera submenu of frame-rate buttons for video recording. After inflation it binds
 * twelve items, tags each with a CameraRecording.Framerate, labels it with that value and the fps
 * unit, and sends a click on it to the listener. updateCamera hides every item, checks the one
 * that matches the current recording framerate, and then shows only the rates the recording
 * supports. Cinema mode narrows this to 24 fps. onFinishInflate must run before updateCamera,
 * because it fills allItems and the bound views that updateCamera uses.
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
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.toStr
import com.renrinix.freeflight.commons.view.AbsCameraSettingsButtonsSetView
import com.renrinix.freeflight.piloting.menu.MenuBar
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuItem

class PilotingMenuCameraSettingsSubmenuFps @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AbsCameraSettingsButtonsSetView(context, attrs, defStyle), MenuBar {

    @BindView(R.id.piloting_menu_video_settings_submenu_fps_item_8_6)
    lateinit var mItemFps8_6: PilotingMenuSubmenuItem
    @BindView(R.id.piloting_menu_video_settings_submenu_fps_item_9)
    lateinit var mItemFps9: PilotingMenuSubmenuItem
    @BindView(R.id.piloting_menu_video_settings_submenu_fps_item_10)
    lateinit var mItemFps10: PilotingMenuSubmenuItem
    @BindView(R.id.piloting_menu_video_settings_submenu_fps_item_24)
    lateinit var mItemFps24: PilotingMenuSubmenuItem
    @BindView(R.id.piloting_menu_video_settings_submenu_fps_item_25)
    lateinit var mItemFps25: PilotingMenuSubmenuItem
    @BindView(R.id.piloting_menu_video_settings_submenu_fps_item_30)
    lateinit var mItemFps30: PilotingMenuSubmenuItem
    @BindView(R.id.piloting_menu_video_settings_submenu_fps_item_48)
    lateinit var mItemFps48: PilotingMenuSubmenuItem
    @BindView(R.id.piloting_menu_video_settings_submenu_fps_item_50)
    lateinit var mItemFps50: PilotingMenuSubmenuItem
    @BindView(R.id.piloting_menu_video_settings_submenu_fps_item_60)
    lateinit var mItemFps60: PilotingMenuSubmenuItem
    @BindView(R.id.piloting_menu_video_settings_submenu_fps_item_96)
    lateinit var mItemFps96: PilotingMenuSubmenuItem
    @BindView(R.id.piloting_menu_video_settings_submenu_fps_item_100)
    lateinit var mItemFps100: PilotingMenuSubmenuItem
    @BindView(R.id.piloting_menu_video_settings_submenu_fps_item_120)
    lateinit var mItemFps120: PilotingMenuSubmenuItem


    override fun onFinishInflate() {
        super.onFinishInflate()
        // Binding must come before building allItems, because reading a lateinit field before it
        // is assigned throws UninitializedPropertyAccessException.
        ButterKnife.bind(this)

        // Each item's data holds its Framerate, and the label and the click handler later read it
        // back by cast. The list order only sets the order in which items are visited.
        allItems = mutableListOf(
            mItemFps8_6.apply { data = CameraRecording.Framerate.FPS_8_6 },
            mItemFps9.apply { data = CameraRecording.Framerate.FPS_9 },
            mItemFps10.apply { data = CameraRecording.Framerate.FPS_10 },
            mItemFps24.apply { data = CameraRecording.Framerate.FPS_24 },
            mItemFps25.apply { data = CameraRecording.Framerate.FPS_25 },
            mItemFps30.apply { data = CameraRecording.Framerate.FPS_30 },
            mItemFps48.apply { data = CameraRecording.Framerate.FPS_48 },
            mItemFps50.apply { data = CameraRecording.Framerate.FPS_50 },
            mItemFps60.apply { data = CameraRecording.Framerate.FPS_60 },
            mItemFps96.apply { data = CameraRecording.Framerate.FPS_96 },
            mItemFps100.apply { data = CameraRecording.Framerate.FPS_100 },
            mItemFps120.apply { data = CameraRecording.Framerate.FPS_120 }
        )

        // Each item has its icon hidden and gets a title made of the framerate text and the
        // localized fps unit.
        allItems.forEach { item ->

            item.hideIcon()
            (item.data as CameraRecording.Framerate).let { fps ->
                item.titleView.setValueAndUnit(Pair(fps.toStr(), resources.getString(R.string.unit_fps)))
            }

            item.setOnClickListener {
                // With no listener the click does nothing. The checked state is not changed here;
                // it follows the next updateCamera call.
                listener?.switchFpsMode(item.data as CameraRecording.Framerate)
            }
        }

    }

    /**
     * A null camera or a missing recording leaves every item as it was.
     */
    override fun updateCamera(camera: Camera?) {
        camera?.recording()?.let { recording ->

            allItems.forEach { item ->
                item.hide()
                // Enum equality checks only the item for the current framerate, even if that item
                // is not shown again below.
                item.isChecked = (recording.framerate() == item.data)
            }

            // In cinema mode only the 24 fps item can become visible, and only if it is supported.
            // For example, supported {24, 30} shows 24 alone.
            if (recording.isCinemaModeEnabled()) {
                recording.supportedFramerates().forEach { fps ->
                    when (fps) {
                        CameraRecording.Framerate.FPS_24 -> mItemFps24.show()
                        else -> { /* no need */ }
                    }
                }
            } else {
                // Null entries are dropped, and each supported rate shows its own item. The 8.6
                // and 10 fps branches are empty, so supported {8.6, 30} shows only the 30 fps
                // item.
                recording.supportedFramerates().filterNotNull().forEach { fps ->
                    when (fps) {
                        CameraRecording.Framerate.FPS_8_6 -> {
                        }
                        CameraRecording.Framerate.FPS_9 -> mItemFps9.show()
                        CameraRecording.Framerate.FPS_10 -> {
                        }
                        CameraRecording.Framerate.FPS_24 -> mItemFps24.show()
                        CameraRecording.Framerate.FPS_25 -> mItemFps25.show()
                        CameraRecording.Framerate.FPS_30 -> mItemFps30.show()
                        CameraRecording.Framerate.FPS_48 -> mItemFps48.show()
                        CameraRecording.Framerate.FPS_50 -> mItemFps50.show()
                        CameraRecording.Framerate.FPS_60 -> mItemFps60.show()
                        CameraRecording.Framerate.FPS_96 -> mItemFps96.show()
                        CameraRecording.Framerate.FPS_100 -> mItemFps100.show()
                        CameraRecording.Framerate.FPS_120 -> mItemFps120.show()
                        else -> { /* no need */ }
                    }
                }
            }
        }
    }

    /**
     * As a MenuBar, this view hands back itself.
     */
    override val view: View get() {
        return this
    }

    /**
     * Set by the owner to receive the framerate the user picked.
     */
    var listener: PilotingMenuVideoSettingsSubmenuFpsListener? = null

    /**
     * Callback for a tapped frame-rate item, carrying the Framerate stored in that item's data.
     */
    interface PilotingMenuVideoSettingsSubmenuFpsListener {
        fun switchFpsMode(fpsMode: CameraRecording.Framerate)
    }
}
