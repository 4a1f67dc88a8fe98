/*
 * Hosts the remote-control-to-drone connection screen, whose content comes entirely from its
 * layout, and offers newIntent so callers can start it without building the intent themselves.
 */
package com.renrinix.freeflight.feature.remotecontrol.connection

import android.content.Context
import android.content.Intent

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class RemoteControlDroneConnectionActivity : AbsActivity() {

    override fun getLayoutResId(): Int = R.layout.activity_remote_control_connection

    override fun initData() {
        // no data for this screen
    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, RemoteControlDroneConnectionActivity::class.java)
        }
    }
}
