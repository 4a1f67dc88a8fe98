/*
 * Collects a profile name and passphrase, then either saves a profile locally or formats the
 * drone's removable storage with encryption. When a connected drone arrives, setDrone hands it to
 * the controller, fills in the name and watches the storage peripheral. Whether that storage is
 * encrypted decides the button label and the action onCypherPressed takes. Input checks set two
 * error flags that updateInputsErrorView then shows. The listener callbacks lock the inputs while
 * formatting, finish with RESULT_OK on success, or unlock them and show a toast on failure.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.creation

import android.app.Activity
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.android.check
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.view.CheckableImageButton
import com.renrinix.freeflight.feature.gallery.encrypt.EncryptProfilesPrefs
import com.renrinix.freeflight.feature.gallery.encrypt.controller.EncryptProfileCreationController
import com.renrinix.freeflight.feature.gallery.encrypt.model.EncryptProfile

import java.util.Date
import java.util.UUID

import kotlin.LazyThreadSafetyMode

class EncryptProfileCreationFragment : AbsAutoConnectionFragment(), EncryptProfileCreationController.EncryptProfileCreationControllerListener {

    companion object {
        /**
         * The number of characters kept from a random UUID string. These 20 include the hyphens at
         * index 8, 13 and 18, which leaves 17 hex digits.
         */
        private const val GENERATED_PASSPHRASE_LENGTH = 20
        /**
         * The shortest passphrase areInputsValid accepts. Length is counted without trimming, so
         * spaces count.
         */
        private const val MIN_PASSPHRASE_LENGTH = 6
    }

    @BindView(R.id.encrypt_profile_creation_root_view)
    lateinit var rootView: ViewGroup
    @BindView(R.id.encrypt_profile_creation_description)
    lateinit var descriptionText: TextView
    @BindView(R.id.encrypt_profile_creation_name_edit)
    lateinit var nameEditText: EditText
    @BindView(R.id.encrypt_profile_creation_name_error)
    lateinit var nameErrorText: TextView
    @BindView(R.id.encrypt_profile_creation_passphrase_edit)
    lateinit var passphraseEditText: EditText
    @BindView(R.id.encrypt_profile_creation_passphrase_error)
    lateinit var passphraseErrorText: TextView
    @BindView(R.id.encrypt_profile_creation_button)
    internal lateinit var revealButton: CheckableImageButton
    @BindView(R.id.encrypt_profile_creation_passphrase_generator)
    lateinit var generatePassphraseButton: Button
    @BindView(R.id.encrypt_profile_creation_cypher_button)
    lateinit var cypherButton: Button
    @BindView(R.id.encrypt_profile_creation_loader_progress_bar)
    lateinit var loaderView: View

    private lateinit var encryptProfileCreationController: EncryptProfileCreationController

    /**
     * Set by areInputsValid; the error only appears once updateInputsErrorView runs.
     */
    private var isNameOnError: Boolean = false
    private var isPassphraseOnError: Boolean = false
    /**
     * Stays null until the storage peripheral is reported. While it is null, pressing the cypher
     * button does nothing.
     */
    private var userStorage: RemovableUserStorage? = null

    /**
     * Built on first use from rootView's context, so rootView must already be bound. Mode NONE
     * means that first access takes no lock.
     */
    private val encryptProfilesPrefs: EncryptProfilesPrefs by lazy(mode = LazyThreadSafetyMode.NONE) {
        EncryptProfilesPrefs(rootView.context)
    }

    override fun initData() {
        super.initData()
        // The controller takes the bound root view and this fragment as its listener, so view
        // binding must come before this call.
        encryptProfileCreationController = EncryptProfileCreationController(rootView, this)
    }

    override fun setDrone(drone: Drone?) {
        // The controller only receives the drone while isNewDrone is true.
        if (isNewDrone) encryptProfileCreationController.setDrone(drone, this as ReferenceCapabilities)
        // A null or disconnected drone closes the screen. A connected one keeps it open and, if
        // new, fills the name field with the drone's name and subscribes to its storage
        // peripheral.
        drone?.takeIf { it.isConnected() }
                ?.apply {
                    // This return leaves setDrone itself, so for a drone that is not new the name
                    // the user typed is kept.
                    if (!isNewDrone) return
                    nameEditText.setText(name)
                    getPeripheral(RemovableUserStorage::class.java) { updateStorage(it) }
                } ?: run {
            activity?.finish()
        }
    }

    private fun updateStorage(removableUserStorage: RemovableUserStorage?) {
        userStorage = removableUserStorage
        updateUI()
    }

    private fun updateUI() {
        // Storage that is already encrypted only needs a new local profile, so the button and text
        // switch to profile creation. Otherwise they offer to encrypt the card.
        if (userStorage?.isEncrypted == true) {
            cypherButton.setText(R.string.sd_card_create_the_profile)
            descriptionText.setText(R.string.sd_card_create_profile_instruction)
        } else {
            cypherButton.setText(R.string.sd_card_cypher)
            descriptionText.setText(R.string.sd_card_instruction)
        }
    }

    private fun generatePassphrase(): String {
       // Example: a UUID is laid out as 8-4-4-4-12 hex groups, so cutting at 20 gives 8 hex,
       // hyphen, 4 hex, hyphen, 4 hex, hyphen, 1 hex.
       return UUID.randomUUID().toString().substring(0, GENERATED_PASSPHRASE_LENGTH)
    }

    private fun createProfile() {
        val name = nameEditText.text.toString()
        val passphrase = passphraseEditText.text.toString()
        // The profile is saved with the current date and an empty list.
        encryptProfilesPrefs.saveProfile(EncryptProfile(name, passphrase, Date(), emptyList()))

        activity?.finish()
    }

    @Suppress("DEPRECATION")
    private fun encryptSdCard(userStorage: RemovableUserStorage?) {
        val name = nameEditText.text.toString().trim()
        val passphrase = passphraseEditText.text.toString()

        // The controller gets the name and passphrase before formatting starts. A full encrypted
        // format is requested only when storage is known and both fields are non-empty.
        encryptProfileCreationController.name = name
        encryptProfileCreationController.passphrase = passphrase
        userStorage?.takeIf { name.isNotEmpty() && passphrase.isNotEmpty() }?.run {
            formatWithEncryption(passphrase, RemovableUserStorage.FormattingType.FULL, null)
        }
    }

    private fun updateFormattingView(isFormatting: Boolean) {
        // Every input is disabled while formatting, so values cannot change mid-operation. The
        // reveal button stays enabled.
        loaderView.visibility = if (isFormatting) View.VISIBLE else View.GONE
        cypherButton.isEnabled = !isFormatting
        nameEditText.isEnabled = !isFormatting
        passphraseEditText.isEnabled = !isFormatting
        generatePassphraseButton.isEnabled = !isFormatting
    }

    private fun updateInputsErrorView() {
        nameErrorText.visibility = if (isNameOnError) View.VISIBLE else View.GONE
        passphraseErrorText.visibility = if (isPassphraseOnError) View.VISIBLE else View.GONE
    }

    private fun showCypheringError() {
        Toast.makeText(rootView.context, rootView.context.getString(R.string.sd_card_cyphering_failed), Toast.LENGTH_LONG).show()
    }

    private fun areInputsValid(): Boolean {
        // Both checks run before they are combined, so both error flags refresh on every press.
        // Example: the name "  " trims to empty and "abc12" has 5 characters, so both flags become
        // true and false is returned.
        val name = nameEditText.text.toString().trim()
        val nameIsValid = isNameValid(name)
        val passphraseIsValid = isPassphraseValid(passphraseEditText.text.toString())

        isNameOnError = !nameIsValid
        isPassphraseOnError = !passphraseIsValid

        return nameIsValid && passphraseIsValid
    }

    private fun isNameValid(name: String) = name.isNotEmpty()

    private fun isPassphraseValid(passphrase: String) = passphrase.length >= MIN_PASSPHRASE_LENGTH

    override fun getLayoutResId() = R.layout.fragment_encrypt_profile_creation

    @OnClick(R.id.bar_view_left_button)
    fun onBackPressed() {
        activity?.onBackPressed()
    }

    @OnClick(R.id.encrypt_profile_creation_button)
    internal fun onRevealPassphraseClicked() {
        revealButton.toggle()
        if (revealButton.isChecked) {
            // A null transformation shows the passphrase as plain text, and a new
            // PasswordTransformationMethod masks it again.
            passphraseEditText.transformationMethod = null
        } else {
            passphraseEditText.transformationMethod = PasswordTransformationMethod()
        }
    }

    @OnClick(R.id.encrypt_profile_creation_passphrase_generator)
    internal fun onGeneratePassphraseClicked() {
        passphraseEditText.setText(generatePassphrase())
        // The generated passphrase is revealed so it can be read. A button that is already checked
        // is left alone, since toggling it would hide the text.
        if (!revealButton.isChecked) {
            revealButton.check()
            passphraseEditText.transformationMethod = null
        }
    }

    @Suppress("DEPRECATION")
    @OnClick(R.id.encrypt_profile_creation_cypher_button)
    internal fun onCypherPressed() {
        // With valid inputs, encrypted storage just saves a profile and closes, while unencrypted
        // storage is formatted. Nothing happens when no storage is known.
        if (areInputsValid()) {
            userStorage?.run {
                if (isEncrypted) createProfile()
                else encryptSdCard(userStorage)
            }
        }

        // Runs even when the inputs are valid, so earlier error messages are cleared.
        updateInputsErrorView()
    }

    override fun onEncryptionProfileCreationSuccess() {
        activity?.run {
            // The result is set before finish so the launching activity receives RESULT_OK.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onEncryptionProfileCreationFailed() {
        // Unlocks the inputs so the user can try again after the toast.
        updateFormattingView(false)
        showCypheringError()
    }

    override fun onEncryptionProfileCreationFormatting() {
        updateFormattingView(true)
    }
}
