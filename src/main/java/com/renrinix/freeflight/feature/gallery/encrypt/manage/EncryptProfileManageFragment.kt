/*
 * Shows the current encryption profile's name and masked passphrase. The user can reveal or copy
 * the passphrase, switch profiles, enable USB access or start removing encryption. Profile and
 * USB-access values are read from EncryptProfilesPrefs each time they are used. For a connected
 * drone, updateStorage tracks removable storage and disables removal while that storage is in USB
 * mass storage mode. A missing or disconnected drone, or a successful removal, finishes the
 * hosting activity.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.manage

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.view.ViewGroup

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.android.copyToClipboard
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.device.isFlying
import com.renrinix.freeflight.commons.view.CheckableImageButton
import com.renrinix.freeflight.feature.gallery.encrypt.EncryptProfilesPrefs
import com.renrinix.freeflight.feature.gallery.encrypt.listing.EncryptProfileListActivity
import com.renrinix.freeflight.feature.gallery.encrypt.model.EncryptProfile
import com.renrinix.freeflight.feature.gallery.encrypt.remove.EncryptRemoveCypherActivity

import kotlin.LazyThreadSafetyMode

class EncryptProfileManageFragment : AbsAutoConnectionFragment() {

    @BindView(R.id.encrypt_profile_manage_root_view) lateinit var rootView: ViewGroup
    @BindView(R.id.encrypt_profile_passphrase_name) lateinit var passphrase: EditText
    @BindView(R.id.encrypt_profile_item_name) lateinit var profileName: TextView
    @BindView(R.id.encrypt_profile_hide_icon) internal lateinit var revealButton: CheckableImageButton
    @BindView(R.id.encrypt_profile_manage_usb_access) lateinit var usbAccessView: ViewGroup
    @BindView(R.id.encrypt_profile_manage_disable_usb_text) lateinit var usbDisableText: TextView
    @BindView(R.id.encrypt_profile_manage_remove_button) lateinit var removeButton: Button
    @BindView(R.id.encrypt_profile_manage_enable_usb_access) lateinit var enableUsbAccessButton: Button
    @BindView(R.id.encrypt_profile_manage_flying_error_text) lateinit var flyingErrorText: TextView

    /**
     * Built on first use from rootView, so it must not be touched before views are bound; NONE
     * mode skips locking and suits UI-thread-only use.
     */
    private val encryptProfilesPrefs: EncryptProfilesPrefs by lazy(LazyThreadSafetyMode.NONE) {
        EncryptProfilesPrefs(rootView.context)
    }

    /**
     * Neither getter caches: each access reads the prefs again.
     */
    private val profile: EncryptProfile? get() = encryptProfilesPrefs.currentProfile
    private val isUSBEnabled: Boolean get() = encryptProfilesPrefs.usbEnableAccess

    /**
     * Holds the last value given to updateStorage; null until that first runs or when it receives
     * null.
     */
    private var userStorage: RemovableUserStorage? = null

    override fun getLayoutResId(): Int = R.layout.fragment_encrypt_profile_manage

    override fun initData() {
        super.initData()

        profile?.let {
            passphrase.setText(it.passphrase)
            profileName.text = it.name
        }
        // The passphrase starts hidden; onRevealPassphraseClicked swaps this method in and out.
        passphrase.transformationMethod = PasswordTransformationMethod()
        updateView()
    }

    /**
     * A null or disconnected drone makes the chain yield null, so the elvis branch finishes the
     * activity. A connected drone never finishes it, even when isNewDrone is false, though then no
     * storage callback is registered.
     */
    override fun setDrone(drone: Drone?) {
        drone
                ?.takeIf(Drone::isConnected)
                ?.also { it ->
                    if (isNewDrone) it.getPeripheral(RemovableUserStorage::class.java, ::updateStorage)
                }
                ?: activity?.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request 100 with RESULT_OK closes the screen; a cancelled removal leaves it open,
        // and other request codes go to the superclass.
        when (requestCode) {
            ENCRYPT_REMOVE_CYPHER_REQUEST_CODE -> {
                when (resultCode) {
                    RESULT_OK -> activity?.finish()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Example: null storage gives isUsbStorage false, so removal stays enabled and the USB access
     * section is hidden; USB_MASS_STORAGE disables removal and shows that section.
     */
    private fun updateStorage(removableUserStorage: RemovableUserStorage?) {
        userStorage = removableUserStorage
        val isUsbStorage = (removableUserStorage?.physicalState
                == RemovableUserStorage.PhysicalState.USB_MASS_STORAGE)

        removeButton.isEnabled = !isUsbStorage
        usbAccessView.visibility = if (isUsbStorage) View.VISIBLE else View.GONE
    }

    private fun updateView() {
        // With usbEnableAccess true the disable text shows and the enable button hides; false
        // gives the reverse. Each refresh also clears any flying error.
        usbDisableText.visibility = View.VISIBLE.takeIf { isUSBEnabled } ?: View.GONE
        enableUsbAccessButton.visibility = View.GONE.takeIf { isUSBEnabled } ?: View.VISIBLE
        flyingErrorText.visibility = View.GONE
    }

    private fun showFlyingError() {
        flyingErrorText.visibility = View.VISIBLE
    }

    @OnClick(R.id.encrypt_profile_manage_back_button)
    internal fun onBackPressed() {
        activity?.onBackPressed()
    }

    @OnClick(R.id.encrypt_profile_manage_copy_button)
    fun onCopyButtonClicked() {
        passphrase.copyToClipboard()
    }

    @OnClick(R.id.encrypt_profile_hide_icon)
    internal fun onRevealPassphraseClicked() {
        // Toggling first means isChecked holds the new state: checked removes masking, unchecked
        // restores it.
        revealButton.toggle()
        if (revealButton.isChecked) {
            passphrase.transformationMethod = null
        } else {
            passphrase.transformationMethod = PasswordTransformationMethod()
        }
    }

    @OnClick(R.id.encrypt_profile_manage_change_profile_button)
    internal fun onProfileListClicked() {
        activity?.let { startActivity(EncryptProfileListActivity.newIntent(it)) }
    }

    @OnClick(R.id.encrypt_profile_manage_enable_usb_access)
    internal fun onEnableUSBClicked() {
        when {
            // While flying, the pref stays unchanged and only the error shows; otherwise access is
            // saved and updateView hides the error.
            currentDrone.isFlying() -> showFlyingError()
            else -> {
                encryptProfilesPrefs.usbEnableAccess = true
                updateView()
            }
        }
    }

    @OnClick(R.id.encrypt_profile_manage_remove_button)
    internal fun onRemoveCypheringClicked() {
        activity?.let {
            // The result returns to onActivityResult under this request code.
            startActivityForResult(EncryptRemoveCypherActivity.newIntent(it), ENCRYPT_REMOVE_CYPHER_REQUEST_CODE)
        }
    }

    companion object {
        /**
         * Matched in onActivityResult to recognise the removal flow's result.
         */
        private const val ENCRYPT_REMOVE_CYPHER_REQUEST_CODE = 100
    }
}
