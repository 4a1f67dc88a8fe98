/*
 * Holds the views of one encryption profile row and fills them from an EncryptProfile. bind shows
 * the name, the row number and the masked passphrase, and shows the selection mark only when the
 * profile equals the current profile stored in EncryptProfilesPrefs. revealClicked switches the
 * passphrase between masked and plain text.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.listing

import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.view.CheckableImageButton
import com.renrinix.freeflight.feature.gallery.encrypt.EncryptProfilesPrefs
import com.renrinix.freeflight.feature.gallery.encrypt.model.EncryptProfile

class EncryptProfileListViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    @BindView(R.id.encrypt_profile_item_name)
    lateinit var name: TextView

    @BindView(R.id.encrypt_profile_passphrase_name)
    lateinit var passphrase: EditText

    @BindView(R.id.encrypt_profile_hide_icon)
    lateinit var revealButton: CheckableImageButton

    @BindView(R.id.encrypt_profile_item_layout_selected)
    lateinit var selectedView: ImageView

    @BindView(R.id.encrypt_profile_item_layout_delete)
    lateinit var removeView: ImageButton

    @BindView(R.id.encrypt_profile_item_layout_number)
    lateinit var profileNumber: TextView

    @BindView(R.id.encrypt_profile_copy_icon)
    lateinit var copyPassphraseView: ImageButton

    private val encryptProfilesPrefs = EncryptProfilesPrefs(view.context)

    init {
        ButterKnife.bind(this, view)
    }

    /**
     * Read on each bind, so the selection mark follows whichever profile is current at that
     * moment.
     */
    private val currentProfile
        get() = encryptProfilesPrefs.currentProfile

    fun bind(profile: EncryptProfile, position: Int) {
        name.text = profile.name
        passphrase.setText(profile.passphrase)
        // Masking and the reveal button are reset on every bind, because a recycled holder may
        // still show a previous row's revealed passphrase.
        passphrase.transformationMethod = PasswordTransformationMethod()
        revealButton.isChecked = false
        // The adapter position starts at 0, so position 0 is shown as 1.
        profileNumber.text = (position+1).toString()
        selectedView.visibility = if (currentProfile == profile) View.VISIBLE else View.GONE
    }

    @OnClick(R.id.encrypt_profile_hide_icon)
    internal fun revealClicked() {
        // The button is toggled here, and the masking then follows its new state: checked removes
        // the transformation so the passphrase shows as plain text, and unchecked masks it again.
        revealButton.toggle()
        if (revealButton.isChecked) {
            passphrase.transformationMethod = null
        } else {
            passphrase.transformationMethod = PasswordTransformationMethod()
        }
    }
}
