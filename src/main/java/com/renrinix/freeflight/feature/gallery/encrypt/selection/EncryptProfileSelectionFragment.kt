/*
 * Lets the user pick a stored encryption profile and format the drone's removable storage with its
 * passphrase, or open a screen to create a new profile. Profiles come from EncryptProfilesPrefs
 * and fill a spinner. The connected drone's RemovableUserStorage is kept for formatting, and the
 * drone plus the chosen profile's name and passphrase go to EncryptProfileCreationController. The
 * controller calls back through the listener methods, which show or hide the loader, show an error
 * toast, or finish the activity. setDrone reads the lateinit controller built in initData, so
 * initData has to run first.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.selection

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Spinner
import android.widget.Toast

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.setDropDownMaxHeight
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.feature.gallery.encrypt.EncryptProfilesPrefs
import com.renrinix.freeflight.feature.gallery.encrypt.adapter.EncryptionProfileAdapter
import com.renrinix.freeflight.feature.gallery.encrypt.controller.EncryptProfileCreationController
import com.renrinix.freeflight.feature.gallery.encrypt.creation.EncryptProfileCreationActivity
import com.renrinix.freeflight.feature.gallery.encrypt.model.EncryptProfile

class EncryptProfileSelectionFragment : AbsAutoConnectionFragment(),
    EncryptProfileCreationController.EncryptProfileCreationControllerListener {

    companion object {
        /**
         * An OK result with this code from the creation activity finishes this activity as well,
         * so the user does not come back to the selection screen.
         */
        private const val ENCRYPT_PROFILE_SELECTION_REQUEST_CODE = 100
    }

    @BindView(R.id.encrypt_profile_selection_root_view)
    lateinit var rootView: ViewGroup

    @BindView(R.id.encrypt_profile_selection_spinner)
    lateinit var spinner: Spinner

    @BindView(R.id.encrypt_profile_selection_cypher_button)
    lateinit var cypherButton: Button

    @BindView(R.id.encrypt_profile_selection_create_button)
    lateinit var createButton: Button

    @BindView(R.id.encrypt_profile_selection_loader_progress_bar)
    lateinit var loaderView: View

    private lateinit var encryptProfileCreationController: EncryptProfileCreationController

    private var userStorage: RemovableUserStorage? = null

    /**
     * Built on first use, after rootView has been bound. LazyThreadSafetyMode.NONE skips the lock.
     */
    private val encryptProfilesPrefs: EncryptProfilesPrefs by lazy(LazyThreadSafetyMode.NONE) {
        EncryptProfilesPrefs(rootView.context)
    }

    /**
     * Each read goes back to the prefs, so the value is not cached. When it is null,
     * populateSpinner sets no adapter.
     */
    private val profiles: List<EncryptProfile>?
        get() = encryptProfilesPrefs.profiles


    override fun getLayoutResId(): Int {
        return R.layout.fragment_encrypt_profile_selection
    }

    override fun initData() {
        super.initData()

        encryptProfileCreationController = EncryptProfileCreationController(rootView, this@EncryptProfileSelectionFragment)
        // This limits the dropdown to three item heights. For example, if the dimen resolves to
        // 48.6 px, toInt gives 48 and the limit is 144 px.
        val dropDownHeight = rootView.context.resources.getDimension(R.dimen.spinner_item_height).toInt() * 3
        spinner.setDropDownMaxHeight(dropDownHeight)

        populateSpinner()
    }

    override fun setDrone(drone: Drone?) {
        // The controller gets the drone only when isNewDrone holds, so repeated calls for the same
        // drone do not pass it again.
        if (isNewDrone) encryptProfileCreationController.setDrone(drone, this)

        if (drone?.isConnected() == true) {
            // The storage peripheral is requested only once for each new connected drone. A null
            // or disconnected drone finishes the activity instead.
            if (!isNewDrone) return
            drone.getPeripheral(RemovableUserStorage::class.java) {
                userStorage = it
            }
        }
        else {
            activity?.finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            ENCRYPT_PROFILE_SELECTION_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    activity?.finish()
                }
            }

            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    private fun populateSpinner() {
        profiles?.let {
            val adapter = EncryptionProfileAdapter(rootView.context,
                R.layout.simple_spinner_item, it)
            adapter.setDropDownViewResource(R.layout.simple_spinner_item)
            spinner.adapter = adapter
        }
    }

    private fun encryptSdCard() {
        // This needs a selected profile. With an empty profile list, selectedItem is null and
        // nothing happens.
        val profile = spinner.selectedItem as? EncryptProfile ?: return
        // The controller gets the name and passphrase even when userStorage is null and no
        // formatting starts.
        encryptProfileCreationController.name = profile.name
        encryptProfileCreationController.passphrase = profile.passphrase
        userStorage?.formatWithEncryption(profile.passphrase, RemovableUserStorage.FormattingType.FULL, null)
    }

    private fun updateProgressView(isFormatting: Boolean) {
        // Both buttons are disabled while formatting runs, so neither a second format nor the
        // creation screen can be started partway through.
        loaderView.visibility = if (isFormatting) View.VISIBLE else View.GONE

        cypherButton.isEnabled = !isFormatting
        createButton.isEnabled = !isFormatting
    }

    private fun showError() {
        Toast.makeText(rootView.context, resources.getString(R.string.sd_card_cyphering_failed), Toast.LENGTH_LONG).show()
    }

    override fun onEncryptionProfileCreationSuccess() {
        activity?.finish()
    }

    override fun onEncryptionProfileCreationFailed() {
        // Restores the loader and buttons before the toast, so the user can try again.
        updateProgressView(false)
        showError()
    }

    override fun onEncryptionProfileCreationFormatting() {
        updateProgressView(true)
    }

    @OnClick(R.id.fragment_back_btn)
    fun onBackPressed() {
        activity?.onBackPressed()
    }

    @OnClick(R.id.encrypt_profile_selection_create_button)
    internal fun onAddProfileClicked() {
        activity?.let {
            // Started for a result so that onActivityResult can react to the new profile being
            // created.
            startActivityForResult(EncryptProfileCreationActivity.newIntent(it), ENCRYPT_PROFILE_SELECTION_REQUEST_CODE)
        }
    }

    @OnClick(R.id.encrypt_profile_selection_cypher_button)
    internal fun onCypherPressed() {
        encryptSdCard()
    }
}
