/*
 * Shows one selectable item per video style that the camera supports, marks the camera's current
 * style as checked, and reports taps to a listener. After inflation, each item is tagged with its
 * style mode and sends that mode to switchStyleMode when tapped. Each updateCamera call rebuilds
 * item visibility and the checked state from the camera's style peripheral. enableLightMode stores
 * its flag and then refreshes from currentCamera, so the flag only takes effect through that
 * refresh.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraStyle
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.toVideoSettingsStyleMode
import com.renrinix.freeflight.commons.view.AbsCameraSettingsButtonsSetView
import com.renrinix.freeflight.piloting.LightModeCapable
import com.renrinix.freeflight.piloting.menu.MenuBar
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuItem
import com.renrinix.freeflight.util.VideoSettingsStyleMode

class PilotingMenuCameraSettingsSubmenuStyle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsCameraSettingsButtonsSetView(context, attrs, defStyleAttr), MenuBar, LightModeCapable {
    override var isLightModeEnabled: Boolean = false
    var listener: PilotingMenuVideoSettingsSubmenuStyleListener? = null

    @BindView(R.id.piloting_menu_video_settings_submenu_style_item1)
    lateinit var styleNatural: PilotingMenuSubmenuItem

    @BindView(R.id.piloting_menu_video_settings_submenu_style_item2)
    lateinit var stylePLog: PilotingMenuSubmenuItem

    @BindView(R.id.piloting_menu_video_settings_submenu_style_item3)
    lateinit var styleIntense: PilotingMenuSubmenuItem

    @BindView(R.id.piloting_menu_video_settings_submenu_style_item4)
    lateinit var stylePastel: PilotingMenuSubmenuItem

    @BindView(R.id.piloting_menu_video_settings_submenu_style_adjustment_button)
    lateinit var adjustmentButton: TextView

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Binding must happen before any lateinit item field is read below, or those reads throw.
        ButterKnife.bind(this)

        styleNatural.data = VideoSettingsStyleMode.NATURAL
        stylePLog.data = VideoSettingsStyleMode.P_LOG
        styleIntense.data = VideoSettingsStyleMode.INTENSE
        stylePastel.data = VideoSettingsStyleMode.PASTEL

        // updateCamera walks this list to hide, check and show items.
        allItems = mutableListOf(styleNatural, stylePLog, styleIntense, stylePastel)

        allItems.forEach { item ->
            item.hideIcon()
            // The mode is captured once per item, so each click handler sends its own item's
            // style.
            val mode = item.data as VideoSettingsStyleMode
            item.titleName = mode.getName(item.context)
            item.setOnClickListener {
                listener?.switchStyleMode(
                    mode
                )
            }
        }
    }

    override fun updateCamera(camera: Camera?) {
        // A null camera leaves every item exactly as it was.
        if (camera == null) return

        // If the camera has no style peripheral, nothing changes either.
        camera.style()?.let { it ->
            val mode = it.style().toVideoSettingsStyleMode()
            allItems.forEach { item ->
                item.hide()
                item.setChecked(item.data == it.style()
                    .toVideoSettingsStyleMode())
            }

            it.supportedStyles().filterNotNull().forEach {
                when (it) {
                    CameraStyle.Style.STANDARD -> styleNatural.show()

                    // In light mode only the natural item can reappear. For example, with all four
                    // styles supported, just one item is shown.
                    CameraStyle.Style.PLOG -> if (!isLightModeEnabled) stylePLog.show()
                    CameraStyle.Style.INTENSE -> if (!isLightModeEnabled) styleIntense.show()
                    CameraStyle.Style.PASTEL -> if (!isLightModeEnabled) stylePastel.show()
                }
            }

            // HDR blocks adjustments only when it is both active and available.
            val isHdrActive = camera.isHdrActive() && camera.isHdrAvailable()

            // Adjustments are only available for the natural style without active HDR
            adjustmentButton.isEnabled =
                mode == VideoSettingsStyleMode.NATURAL && !isHdrActive
            // Index 0 is the left compound drawable. When the button is disabled it is dimmed to
            // 128 of 255, roughly half opacity.
            val drawable = adjustmentButton.compoundDrawables[0]
            drawable.alpha = if (adjustmentButton.isEnabled) 255 else 128
        }
    }

    override val view: View get() {
        return this
    }

    @OnClick(R.id.piloting_menu_video_settings_submenu_style_adjustment_button)
    internal fun onAdjustmentClicked() {
        listener?.onAdjustmentsClick()
    }

    override fun enableLightMode(enabled: Boolean) {
        isLightModeEnabled = enabled
        // Re-running the update applies the new flag to item visibility straight away.
        updateCamera(currentCamera)
    }

    /**
     * The host implements this interface to receive style switches and adjustment taps.
     */
    interface PilotingMenuVideoSettingsSubmenuStyleListener {
        fun onAdjustmentsClick()

        fun switchStyleMode(styleMode: VideoSettingsStyleMode)
    }
}
