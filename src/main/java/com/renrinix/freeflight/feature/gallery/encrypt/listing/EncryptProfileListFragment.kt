/*
 * Shows the stored encryption profiles in a list and reacts to the actions on each row. Profiles
 * are read from EncryptProfilesPrefs and pushed into EncryptProfileListAdapter once in initData
 * and again on every onResume, so profiles added or removed in the creation and removal activities
 * appear on return. The fragment is the adapter's listener: a remove request opens the removal
 * activity with the profile as an extra, and a copy request puts the passphrase on the clipboard.
 * It also closes its host activity when setDrone reports a drone that is not connected.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.listing

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.isNotConnected
import com.renrinix.freeflight.commons.view.recyclerview.RecyclerViewEmptySupport
import com.renrinix.freeflight.feature.gallery.encrypt.EncryptProfilesPrefs
import com.renrinix.freeflight.feature.gallery.encrypt.creation.EncryptProfileCreationActivity
import com.renrinix.freeflight.feature.gallery.encrypt.model.EncryptProfile
import com.renrinix.freeflight.feature.gallery.encrypt.remove.EncryptRemoveProfileActivity

import java.io.Serializable

class EncryptProfileListFragment : AbsAutoConnectionFragment(),
    EncryptProfileListAdapter.EncryptProfileListListener {

    companion object {
        private const val EXTRA_PROFILE = "extra_profile"
    }

    @BindView(R.id.encrypt_profile_list_recycler_view)
    lateinit var profileRecyclerView: RecyclerViewEmptySupport

    @BindView(R.id.encrypt_profile_list_emptyview_title)
    lateinit var emptyView: TextView

    @BindView(R.id.encrypt_profile_list_root_view)
    lateinit var rootView: ViewGroup

    /**
     * Created on first use from the bound root view's context, so it must not be read before the
     * views are bound.
     */
    private val encryptProfilesPrefs by lazy(LazyThreadSafetyMode.NONE) { EncryptProfilesPrefs(rootView.context) }

    override fun getLayoutResId() = R.layout.fragment_encrypt_profile_list

    /**
     * Read again from the preferences on each access instead of being cached, so every reload sees
     * the latest stored list.
     */
    private val profiles
        get() = encryptProfilesPrefs.profiles

    private lateinit var encryptProfileAdapter: EncryptProfileListAdapter

    override fun initData() {
        super.initData()

        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        profileRecyclerView.layoutManager = linearLayoutManager
        encryptProfileAdapter = EncryptProfileListAdapter(requireContext())
        encryptProfileAdapter.setOnEncryptProfileSelectedListener(this)
        profileRecyclerView.adapter = encryptProfileAdapter
        profileRecyclerView.emptyView = emptyView
        loadEncryptProfileList()
    }

    override fun setDrone(drone: Drone?) {
        // A null drone is ignored; only a known drone that is not connected ends the screen.
        drone?.let {
            if (it.isNotConnected()) {
                activity?.finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        loadEncryptProfileList()
    }

    /**
     * Uses the lateinit adapter, so this must run only after initData has created it.
     */
    private fun loadEncryptProfileList() {
        encryptProfileAdapter.populate(profiles)
    }

    @OnClick(R.id.encrypt_profile_list_back_button)
    fun onBackPressed() {
        activity?.onBackPressed()
    }


    @OnClick(R.id.encrypt_profile_list_new_profile_button)
    internal fun onNewProfileClicked() {
        activity?.let { context ->
            startActivity(EncryptProfileCreationActivity.newIntent(context))
        }
    }

    override fun onEncryptProfileRemoved(profile: EncryptProfile) {
        // The profile goes to the removal screen as a Serializable under EXTRA_PROFILE.
        activity?.let { context ->
            startActivity(EncryptRemoveProfileActivity.newIntent(context).putExtra(EXTRA_PROFILE, profile as Serializable))
        }
    }

    override fun onEncryptProfileCopyPassphrase(profile: EncryptProfile) {
        val clipboard = rootView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The same clipboard string is used as the clip label and as the toast text.
        val clip = ClipData.newPlainText(rootView.context.getString(R.string.common_copied_to_clipboard), profile.passphrase)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(rootView.context, rootView.context.getString(R.string.common_copied_to_clipboard), Toast.LENGTH_SHORT).show()
    }
}
