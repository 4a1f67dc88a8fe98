/*
 * Hosts the AirData login or logout screen in a single fragment container. It picks which fragment
 * to show from the stored login state when the activity sets up its data. Callers start it through
 * newIntent.
 */
package com.renrinix.freeflight.feature.externalservices.airdata

import android.content.Context
import android.content.Intent
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.extensions.replaceFragment
import com.renrinix.freeflight.prefs.AirDataPrefs

class AirDataActivity : AbsActivity() {

    private val airDataPrefs by lazy(LazyThreadSafetyMode.NONE) { AirDataPrefs(this) }

    override fun getLayoutResId() = R.layout.activity_airdata

    override fun initData() {
        // The choice is made once, at setup, so a state change while the screen is open takes
        // effect only on the next launch.
        val currentFragment = if (airDataPrefs.isLoggedIn) {
            AirDataLogoutFragment.newInstance()
        } else {
            AirDataLoginFragment.newInstance()
        }

        replaceFragment(R.id.airdata_fragment_container, currentFragment)
    }

    companion object {
        fun newIntent(context: Context) = Intent(context, AirDataActivity::class.java)
    }
}
