/*
 * Shows the stored AirData token and lets the user either leave or log out; both buttons finish
 * the hosting activity.
 */
package com.renrinix.freeflight.feature.externalservices.airdata

import android.view.ViewGroup
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment
import com.renrinix.freeflight.prefs.AirDataPrefs

class AirDataLogoutFragment : AbsFragment() {


    @BindView(R.id.airdata_logout_root)
    lateinit var rootView: ViewGroup
    @BindView(R.id.airdata_logout_token)
    lateinit var tokenLabel: TextView


    private lateinit var airDataPrefs: AirDataPrefs

    override fun getLayoutResId() = R.layout.fragment_airdata_logout

    override fun initData() {
        airDataPrefs = AirDataPrefs(requireContext())
        // Read from prefs each time initData runs, so the label shows the token saved by the login
        // fragment.
        tokenLabel.text = airDataPrefs.autoUploadToken
    }

    @OnClick(R.id.airdata_back)
    fun onBackClicked() {
        activity?.finish()
    }

    @OnClick(R.id.airdata_logout_disconnect)
    fun onDisconnectClicked() {
        // The logout is stored before finishing, so the next launch of the activity sees the
        // logged-out state and shows the login fragment.
        airDataPrefs.logout()
        activity?.finish()
    }

    companion object {
        fun newInstance() = AirDataLogoutFragment()
    }


}
