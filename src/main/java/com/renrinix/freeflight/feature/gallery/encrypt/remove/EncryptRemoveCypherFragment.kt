/*
 * Screen that fully formats a connected drone's removable storage and then returns RESULT_OK to
 * its caller. setDrone asks for the RemovableUserStorage peripheral, and each storage value it
 * gets goes through updateStorage. updateStorage caches the storage and maps its file-system state
 * to the loader and buttons, a successful exit, or an error toast. A format click starts the
 * format on the cached storage and clears the saved current profile. From then on, progress is
 * shown only by the state updates, and having no connected drone finishes the activity.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.remove

import android.app.Activity.RESULT_OK
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.Toast

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.feature.gallery.encrypt.EncryptProfilesPrefs

import kotlin.LazyThreadSafetyMode

class EncryptRemoveCypherFragment : AbsAutoConnectionFragment() {


    private var userStorage : RemovableUserStorage? = null
    /**
     * Built on first use from rootView's context, so it must not be read before the views are
     * bound; NONE skips locking because it is only used from UI code.
     */
    private val encryptProfilesPrefs by lazy(LazyThreadSafetyMode.NONE) { EncryptProfilesPrefs(rootView.context) }

    // region Views
    @BindView(R.id.encrypt_remove_cypher_root_view)
    lateinit var rootView : ViewGroup
    @BindView(R.id.encrypt_remove_cypher_loader_progress_bar)
    lateinit var loaderView : View
    @BindView(R.id.encrypt_remove_cypher_button_back)
    lateinit var backButton : ImageButton
    @BindView(R.id.encrypt_remove_cypher_cancel_button)
    lateinit var cancelButton : Button
    @BindView(R.id.encrypt_remove_cypher_format_button)
    lateinit var formatButton : Button
    // endregion

    override fun setDrone(drone: Drone?) {
        // Returns early when the drone is not new and is still connected, so the storage
        // peripheral is not requested a second time.
        if (!isNewDrone && drone.isConnected()) return
        (drone?.takeIf { it.isConnected() })?.getPeripheral(RemovableUserStorage::class.java) {
            // Every storage value delivered to this callback, including null, is routed through
            // updateStorage.
            updateStorage(it)
        } ?: run { activity?.finish() }
    }

    // region Storage listener
    private fun updateStorage(removableUserStorage: RemovableUserStorage?) {

        // The cached storage is what onFormatClicked formats; a null value makes later format
        // clicks do nothing.
        userStorage = removableUserStorage

        // A null storage or any state not listed falls into the empty else branch and leaves the
        // view as it is.
        when(removableUserStorage?.fileSystemState) {
            // For example, FORMATTING shows the loader and disables both format and cancel, so the
            // user cannot start a second format.
            RemovableUserStorage.FileSystemState.FORMATTING -> {
                updateFormattingView(true)
            }
            RemovableUserStorage.FileSystemState.FORMATTING_SUCCEEDED -> {
                onFormatSDCardSuccess()
            }
            // Failed and denied formats hide the loader, turn both buttons back on so the user can
            // retry, and show the error toast.
            RemovableUserStorage.FileSystemState.FORMATTING_FAILED,
            RemovableUserStorage.FileSystemState.FORMATTING_DENIED -> {
                updateFormattingView(false)
                showError()
            }
            else -> {

            }
        }

    }
    // endregion

    // region View handling
    private fun updateFormattingView(isFormatting : Boolean) {

        loaderView.visibility = if(isFormatting) View.VISIBLE else View.GONE
        formatButton.isEnabled = !isFormatting
        cancelButton.isEnabled = !isFormatting
    }

    private fun onFormatSDCardSuccess() {

        activity?.run {
            // RESULT_OK tells the launching screen that the storage was formatted.
            setResult(RESULT_OK)
            finish()
        }

    }

    private fun showError() {
        Toast.makeText(rootView.context, resources.getText(R.string.sd_card_format_error), Toast.LENGTH_LONG).show()
    }
    // endregion

    // region Listener
    @OnClick(R.id.encrypt_remove_cypher_cancel_button, R.id.encrypt_remove_cypher_button_back)
    internal fun onBackPressed() {
        // Cancel and the back arrow both act like the system back press.
        activity?.onBackPressed()
    }

    @OnClick(R.id.encrypt_remove_cypher_format_button)
    internal fun onFormatClicked() {

        // With no cached storage, nothing is formatted and the current profile is kept.
        userStorage?.run {
            format(RemovableUserStorage.FormattingType.FULL)
            // Formatting the storage clears the current encryption profile
            encryptProfilesPrefs.currentProfile = null
        }

    }
    // endregion

    override fun getLayoutResId(): Int {
        return R.layout.fragment_encrypt_remove_cypher
    }

}
