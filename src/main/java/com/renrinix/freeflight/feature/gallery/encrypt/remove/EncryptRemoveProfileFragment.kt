/*
 * Shows one saved encryption profile so the user can view, reveal or copy its passphrase and
 * delete it from the stored list. The profile arrives serialized in the fragment arguments through
 * newInstance, and initData reads it and fills in the name and the masked passphrase. initData
 * also locks removal when the profile equals the one currently selected in EncryptProfilesPrefs.
 * Pressing remove writes the list without this profile back through setProfileList and then
 * finishes the host activity. A known drone that reports not connected also finishes the activity.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.remove

import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.LayoutRes
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.android.copyToClipboard
import com.renrinix.freeflight.commons.extensions.gsdk.device.isNotConnected
import com.renrinix.freeflight.commons.view.CheckableImageButton
import com.renrinix.freeflight.feature.gallery.encrypt.EncryptProfilesPrefs
import com.renrinix.freeflight.feature.gallery.encrypt.model.EncryptProfile

class EncryptRemoveProfileFragment : AbsAutoConnectionFragment() {

    companion object {
        private const val EXTRA_PROFILE = "extra_profile"

        fun newInstance(profile: EncryptProfile) =
            EncryptRemoveProfileFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(EXTRA_PROFILE, profile)
                }
            }
    }

    @BindView(R.id.encrypt_remove_profile_root_view)
    lateinit var rootView: ViewGroup

    @BindView(R.id.encrypt_remove_profile_text_1)
    lateinit var descriptionText: TextView

    @BindView(R.id.encrypt_profile_item_name)
    lateinit var profileName: TextView

    @BindView(R.id.encrypt_profile_passphrase_name)
    lateinit var passphrase: EditText

    @BindView(R.id.encrypt_remove_profile_remove_button)
    lateinit var removeButton: Button

    @BindView(R.id.encrypt_profile_hide_icon)
    internal lateinit var revealButton: CheckableImageButton

    private var profile: EncryptProfile? = null

    /**
     * Built on first use from rootView's context, so it must not be read before the views are
     * bound. NONE skips locking, so it relies on single-thread access.
     */
    private val encryptProfilesPrefs: EncryptProfilesPrefs by lazy(LazyThreadSafetyMode.NONE) {
        EncryptProfilesPrefs(rootView.context)
    }

    @LayoutRes
    override fun getLayoutResId() = R.layout.fragment_encrypt_remove_profile

    override fun setDrone(drone: Drone?) {
        // A null drone leaves the screen open; only a non-null, disconnected drone closes it.
        if (drone != null && drone.isNotConnected()) {
            activity?.finish()
        }
    }

    override fun initData() {
        super.initData()
        arguments?.also { args ->
            profile = args.getSerializable(EXTRA_PROFILE) as EncryptProfile
        }
        profile?.let { currentProfile ->
            passphrase.setText(currentProfile.passphrase)
            profileName.text = currentProfile.name
        }
        // The passphrase starts masked, matching the unchecked reveal button.
        passphrase.transformationMethod = PasswordTransformationMethod()
        // The profile in use can't be deleted, so the description is swapped and the button
        // disabled. If both sides are null this also matches.
        if (encryptProfilesPrefs.currentProfile == profile) {
            descriptionText.text = resources.getString(R.string.sd_card_cant_remove_profile_description)
            removeButton.isEnabled = false
        }
    }

    private fun removeProfile() {
        // A missing stored list counts as empty, so removal then saves an empty list.
        val profiles = encryptProfilesPrefs.profiles ?: emptyList()
        profile?.let {
            // List minus drops only the first equal element: [A, B, A] minus A gives [B, A].
            // Nothing is saved when profile is null.
            encryptProfilesPrefs.setProfileList(profiles - it)
        }
    }

    @OnClick(
        R.id.encrypt_remove_profile_text_2,
        R.id.encrypt_remove_profile_cancel_button
    )
    internal fun onBackPressed() {
        activity?.onBackPressed()
    }

    @OnClick(R.id.encrypt_generate_copy_button)
    internal fun onCopyButtonClicked() {
        passphrase.copyToClipboard()
    }

    @OnClick(R.id.encrypt_remove_profile_reveal_button)
    internal fun onRevealPassphraseClicked() {
        // Toggle first so isChecked gives the new state: checked shows plain text, unchecked masks
        // it again.
        revealButton.toggle()
        if (revealButton.isChecked) {
            passphrase.transformationMethod = null
        } else {
            passphrase.transformationMethod = PasswordTransformationMethod()
        }
    }

    @OnClick(R.id.encrypt_remove_profile_remove_button)
    internal fun onRemovePressed() {
        // The prefs are updated before the activity finishes.
        removeProfile()
        activity?.finish()
    }
}
