/*
 * Shows a submenu of photo format choices, each pairing a projection with a file format, and
 * passes the user's pick to a listener. After inflation, every bound item is tagged with a
 * PhotoFormat, given its icon and title, and wired to send that pair on click. updateCamera hides
 * all items, checks the one matching the camera's current photo settings, and then reveals only
 * the combinations the camera reports as supported. In light mode or panorama mode it then hides
 * every item except rectilinear JPEG. enableLightMode stores its flag and reruns updateCamera, so
 * both methods share isLightModeEnabled.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera

import android.content.Context
import android.util.AttributeSet
import android.view.View
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraPhoto
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.photoMode
import com.renrinix.freeflight.commons.view.AbsCameraSettingsButtonsSetView
import com.renrinix.freeflight.piloting.LightModeCapable
import com.renrinix.freeflight.piloting.menu.MenuBar
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuItem
import com.renrinix.freeflight.util.CameraMode
import com.renrinix.freeflight.util.PhotoFormat

class PilotingMenuCameraSettingsSubmenuFormat : AbsCameraSettingsButtonsSetView,
    MenuBar,
    LightModeCapable {

    /**
     * When this is null, clicking an item does nothing.
     */
    var listener: PilotingMenuVideoSettingsSubmenuFormatListener? = null

    @BindView(R.id.piloting_menu_video_settings_submenu_format_item_fullframe_jpeg)
    lateinit var formatFfJpeg: PilotingMenuSubmenuItem

    @BindView(R.id.piloting_menu_video_settings_submenu_format_item_fullframe_dng)
    lateinit var formatFfDng: PilotingMenuSubmenuItem

    @BindView(R.id.piloting_menu_video_settings_submenu_format_item_fullframe_dngjpeg)
    lateinit var formatFfDngJpeg: PilotingMenuSubmenuItem

    @BindView(R.id.piloting_menu_video_settings_submenu_format_item_rect_jpeg)
    lateinit var formatRectJpeg: PilotingMenuSubmenuItem

    @BindView(R.id.piloting_menu_video_settings_submenu_format_item_rect_dngjpeg)
    lateinit var formatRectDngJpeg: PilotingMenuSubmenuItem

    @BindView(R.id.piloting_menu_video_settings_submenu_format_item_large_jpeg)
    lateinit var formatLargeJpeg: PilotingMenuSubmenuItem

    @BindView(R.id.piloting_menu_video_settings_submenu_format_item_large_dng)
    lateinit var formatLargeDng: PilotingMenuSubmenuItem

    @BindView(R.id.piloting_menu_video_settings_submenu_format_item_large_dngjpeg)
    lateinit var formatLargeDngJpeg: PilotingMenuSubmenuItem

    /**
     * updateCamera reads this flag. Setting it through enableLightMode refreshes the items at
     * once.
     */
    override var isLightModeEnabled = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Binding must happen before any lateinit item below is read, or the first access throws.
        ButterKnife.bind(this)

        // Each item's data holds its PhotoFormat, and the click handler and updateCamera read it
        // back by cast. An item left out of this list would be skipped by both loops.
        allItems = mutableListOf(
            formatRectJpeg.apply { data = PhotoFormat.JPEG_RECT },
            formatFfJpeg.apply { data = PhotoFormat.JPEG_WIDE },
            formatLargeJpeg.apply { data = PhotoFormat.JPEG_LARGE },
            formatFfDng.apply { data = PhotoFormat.DNG_WIDE },
            formatLargeDng.apply { data = PhotoFormat.DNG_LARGE },
            formatRectDngJpeg.apply { data = PhotoFormat.DNG_JPEG_RECT },
            formatFfDngJpeg.apply { data = PhotoFormat.DNG_JPEG_WIDE },
            formatLargeDngJpeg.apply { data = PhotoFormat.DNG_JPEG_LARGE }
        )

        allItems.forEach { item ->
            val format = item.data as PhotoFormat
            item.setIcon(format.toIconRes())
            item.titleView.text = format.getName(item.context)
            item.setOnClickListener {
                // The format is captured per item, so each click sends its own pair. The item is
                // not checked here; its check state changes only when updateCamera runs again.
                listener?.switchFormat(format.fileFormat, format.format)
            }
        }
    }

    override fun updateCamera(camera: Camera?) {
        // When there is no camera or no photo peripheral, the items keep their previous visibility
        // and check state.
        camera?.photo()?.let { photo ->
            allItems.forEach { item ->
                item.hide()
                val format = item.data as PhotoFormat
                // Both values must match. For example, a camera set to LARGE with DNG checks only
                // formatLargeDng.
                item.setChecked(format.format == photo.format() && format.fileFormat == photo.fileFormat())
            }

            // This runs after every item was hidden, so an item ends up visible only if its pair
            // is supported. Rectilinear has no DNG-only item, so that pair never shows.
            photo.supportedFormats().forEach { format ->
                when (format) {
                    // Only file formats that have a matching item get shown, and other file formats
                    // are skipped.
                    CameraPhoto.Format.FULL_FRAME -> {
                        photo.supportedFileFormatsFor(format).forEach {
                            when (it) {
                                CameraPhoto.FileFormat.JPEG -> formatFfJpeg.show()
                                CameraPhoto.FileFormat.DNG -> formatFfDng.show()
                                CameraPhoto.FileFormat.DNG_AND_JPEG -> formatFfDngJpeg.show()
                                else -> {
                                }
                            }
                        }
                    }
                    CameraPhoto.Format.RECTILINEAR -> {
                        photo.supportedFileFormatsFor(format).forEach {
                            when (it) {
                                CameraPhoto.FileFormat.JPEG -> formatRectJpeg.show()
                                CameraPhoto.FileFormat.DNG_AND_JPEG -> formatRectDngJpeg.show()
                                else -> {
                                }
                            }
                        }
                    }
                    CameraPhoto.Format.LARGE -> {
                        photo.supportedFileFormatsFor(format).forEach {
                            when (it) {
                                CameraPhoto.FileFormat.JPEG -> formatLargeJpeg.show()
                                CameraPhoto.FileFormat.DNG -> formatLargeDng.show()
                                CameraPhoto.FileFormat.DNG_AND_JPEG -> formatLargeDngJpeg.show()
                                else -> {
                                }
                            }
                        }
                    }
                    else -> {
                    }
                }
            }

            // In panorama or light mode only the rectilinear JPEG format stays available
            if (isLightModeEnabled
                || photo.photoMode(context, camera) == CameraMode.PhotoMode.PANORAMA) {
                // This runs after the show loop, so it overrides it. formatRectJpeg is not in the
                // list and stays visible if supported. Check state is untouched, so a hidden item
                // may remain checked.
                arrayOf(formatLargeJpeg, formatLargeDng, formatLargeDngJpeg,
                    formatFfJpeg, formatFfDng, formatFfDngJpeg,
                    formatRectDngJpeg).forEach { it.hide() }
            }
        }
    }

    override fun enableLightMode(enabled: Boolean) {
        isLightModeEnabled = enabled
        // currentCamera comes from the base class. If it is null, only the flag changes.
        updateCamera(currentCamera)
    }

    /**
     * The menu bar is this view itself.
     */
    override val view: View
        get() = this

    /**
     * An item click passes its file format and projection here. The camera is then expected to be
     * updated by the receiver.
     */
    interface PilotingMenuVideoSettingsSubmenuFormatListener {
        fun switchFormat(fileFormat: CameraPhoto.FileFormat, format: CameraPhoto.Format)
    }
}
