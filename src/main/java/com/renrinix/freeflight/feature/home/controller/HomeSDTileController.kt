/*
 * Shows the removable storage state of a connected drone on a home-screen tile, and hides the tile
 * when there is no connected drone. setDrone passes a callback to getPeripheral once per drone
 * uid, and each storage value it receives goes to updateStorageInfo. updateStorageInfo maps the
 * physical and file-system states to one show method. Each show method sets the tile background
 * level from TileState and a left icon, then puts either a message or the formatted available
 * space into memoryView, which ButterKnife binds during construction.
 */
package com.renrinix.freeflight.feature.home.controller

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.availableSpace
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.util.getStorageStr
import com.renrinix.freeflight.commons.view.UnitTextView

class HomeSDTileController(rootView: ViewGroup) : AbsViewController(rootView) {
    @BindView(R.id.home_drone_memory)
    lateinit var memoryView: UnitTextView

    /** Uid of the drone whose storage is observed: a drone handed again is not observed twice. */
    private var observedDroneUid: String? = null

    /**
     * Only level is read: it is passed to setLevel on the tile background drawable, so the tile's
     * look follows these values.
     */
    enum class TileState(val level: Int) {
        UNKONWN(0),
        OK(1),
        WARNING(2),
        ERROR(3),
    }

    /**
     * The return inside apply leaves setDrone itself, and it comes after the visibility change.
     * Handing the same drone again therefore still shows the tile but registers no second
     * callback. A null or disconnected drone hides the tile and leaves observedDroneUid unchanged.
     */
    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        (if (drone.isConnected()) drone else null)?.apply {
            rootView.visibility = View.VISIBLE
            if (uid == observedDroneUid) return
            observedDroneUid = uid

            // The callback may deliver null, which updateStorageInfo accepts.
            getPeripheral(RemovableUserStorage::class.java, referenceCapabilities) { removableUserStorage: RemovableUserStorage? -> updateStorageInfo(removableUserStorage) }
        } ?: run { rootView.visibility = View.GONE }
    }

    /**
     * A null storage enables the tile, because null?.physicalState is null and so differs from
     * NO_MEDIA. No show method then runs, so the tile keeps its last drawn look. States the when
     * below does not list also leave the tile as it was.
     */
    private fun updateStorageInfo(removableUserStorage: RemovableUserStorage?) {
        enableTile(removableUserStorage?.physicalState != RemovableUserStorage.PhysicalState.NO_MEDIA)

        if (removableUserStorage != null) {
            when (removableUserStorage.physicalState) {
                RemovableUserStorage.PhysicalState.NO_MEDIA -> showSdNotFound()
                RemovableUserStorage.PhysicalState.MEDIA_TOO_SMALL -> showSdTooSmall(removableUserStorage)
                RemovableUserStorage.PhysicalState.MEDIA_TOO_SLOW -> showSdError()
                // A USB mass storage card shows the busy message unless its file system asks for a
                // password.
                RemovableUserStorage.PhysicalState.USB_MASS_STORAGE -> if (removableUserStorage.fileSystemState == RemovableUserStorage.FileSystemState.PASSWORD_NEEDED) {
                    showSdNeedPassword()
                } else {
                    showSdMounted()
                }
                RemovableUserStorage.PhysicalState.AVAILABLE -> when (removableUserStorage.fileSystemState) {
                    RemovableUserStorage.FileSystemState.MOUNTING -> showSdMounted()
                    RemovableUserStorage.FileSystemState.NEED_FORMAT -> showSdError()
                    RemovableUserStorage.FileSystemState.FORMATTING -> showSdFormatting()
                    // Encryption is checked before free space, so an encrypted card with little
                    // space shows the lock icon at OK level. An unencrypted card with 50000000
                    // free gives 50000000 < 100000000 and takes the warning path.
                    RemovableUserStorage.FileSystemState.READY ->
                        when {
                            removableUserStorage.isEncrypted -> showSdCardCyphered(removableUserStorage)
                            removableUserStorage.availableSpace() < WARNING_SPACE_LIMIT -> showSdStorageSpaceWarning(removableUserStorage)
                            else -> showSdCardOk(removableUserStorage)
                        }
                    RemovableUserStorage.FileSystemState.PASSWORD_NEEDED -> showSdNeedPassword()
                    RemovableUserStorage.FileSystemState.ERROR -> showSdError()
                    else -> {}
                }
                else -> {}
            }
        }
    }

    /**
     * Only NO_MEDIA disables the tile; every other state, null included, enables it.
     */
    private fun enableTile(isEnabled: Boolean) {
        rootView.isEnabled = isEnabled
    }

    private fun showSdNotFound() {
        val background: Drawable = rootView.background
        background.setLevel(TileState.ERROR.level)
        memoryView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sd_card_missing_big, 0, 0, 0)
        memoryView.text = context.getString(R.string.home_sd_not_found)
    }

    /**
     * This uses ERROR level but still shows the available space instead of a message.
     */
    private fun showSdTooSmall(removableUserStorage: RemovableUserStorage) {
        val background: Drawable = rootView.background
        background.setLevel(TileState.ERROR.level)
        memoryView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sd_card_full_big, 0, 0, 0)
        memoryView.setValueAndUnit(getStorageStr(context, removableUserStorage.availableSpace()))
    }

    private fun showSdStorageSpaceWarning(removableUserStorage: RemovableUserStorage) {
        val background: Drawable = rootView.background
        background.setLevel(TileState.WARNING.level)
        memoryView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sd_card_full_big, 0, 0, 0)
        memoryView.setValueAndUnit(getStorageStr(context, removableUserStorage.availableSpace()))
    }

    private fun showSdCardOk(removableUserStorage: RemovableUserStorage) {
        val background: Drawable = rootView.background
        background.setLevel(TileState.OK.level)
        memoryView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sd_card_big_active, 0, 0, 0)
        memoryView.setValueAndUnit(getStorageStr(context, removableUserStorage.availableSpace()))
    }

    /**
     * An encrypted card that is ready counts as OK, so it takes the OK background level with a
     * lock icon.
     */
    private fun showSdCardCyphered(removableUserStorage: RemovableUserStorage) {
        val background: Drawable = rootView.background
        background.setLevel(TileState.OK.level)
        memoryView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sd_card_lock_big, 0, 0, 0)
        memoryView.setValueAndUnit(getStorageStr(context, removableUserStorage.availableSpace()))
    }

    /**
     * Used for both MOUNTING and USB mass storage, with WARNING level and the busy text.
     */
    private fun showSdMounted() {
        val background: Drawable = rootView.background
        background.setLevel(TileState.WARNING.level)
        memoryView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sd_card_usb_big, 0, 0, 0)
        memoryView.text = context.getString(R.string.home_sd_busy)
    }

    private fun showSdFormatting() {
        val background: Drawable = rootView.background
        background.setLevel(TileState.WARNING.level)
        memoryView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sd_card_formating_big, 0, 0, 0)
        memoryView.text = context.getString(R.string.home_sd_formatting)
    }

    private fun showSdNeedPassword() {
        val background: Drawable = rootView.background
        background.setLevel(TileState.ERROR.level)
        memoryView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sd_card_ciphered_big, 0, 0, 0)
        memoryView.text = context.getString(R.string.sd_locked)
    }

    private fun showSdError() {
        val background: Drawable = rootView.background
        background.setLevel(TileState.ERROR.level)
        memoryView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sd_card_error_big, 0, 0, 0)
        memoryView.text = context.getString(R.string.error)
    }

    companion object {
        /**
         * The comparison is strictly less-than, so free space of exactly this value counts as OK.
         */
        private const val WARNING_SPACE_LIMIT = 100000000; // 100 MB
    }

    init {
        // memoryView is lateinit, so this binding has to run before any show method. Without it,
        // the first access throws.
        ButterKnife.bind(this, rootView)
    }
}
