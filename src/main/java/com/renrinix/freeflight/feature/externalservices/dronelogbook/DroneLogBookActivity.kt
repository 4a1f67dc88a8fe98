/*
 * Hosts the drone log book screen and picks the fragment for its container from the saved login
 * state. It shows the logout fragment when DroneLogBookPrefs reports a logged-in user, and the
 * login fragment otherwise.
 */
package com.renrinix.freeflight.feature.externalservices.dronelogbook

import android.content.Context
import android.content.Intent
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.extensions.replaceFragment
import com.renrinix.freeflight.prefs.DroneLogBookPrefs
import kotlin.LazyThreadSafetyMode

class DroneLogBookActivity : AbsActivity() {
    companion object {
        fun newIntent(context: Context) = Intent(context, DroneLogBookActivity::class.java)
    }

    /**
     * Built on first access without locking, so it must only be read from a single thread.
     */
    private val droneLogBookPrefs: DroneLogBookPrefs by lazy(LazyThreadSafetyMode.NONE) {
        DroneLogBookPrefs(this)
    }

    override fun getLayoutResId(): Int? = R.layout.activity_dronelogbook

    /**
     * Each call replaces the container's current fragment, so calling it again swaps the view to
     * match the current prefs.
     */
    override fun initData() {
        if (droneLogBookPrefs.isLoggedIn) {
            replaceFragment(R.id.dronelogbook_fragment_container,
                    DroneLogBookLogoutFragment.newInstance())
        } else {
            replaceFragment(R.id.dronelogbook_fragment_container,
                    DroneLogBookLoginFragment.newInstance())
        }
    }
}
