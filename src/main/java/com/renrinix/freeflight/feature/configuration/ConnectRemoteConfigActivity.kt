/*
 * Shows the connect-remote configuration layout with no data setup of its own; newIntent is a
 * plain explicit intent without extras or flags.
 */
package com.renrinix.freeflight.feature.configuration

import android.content.Context
import android.content.Intent

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class ConnectRemoteConfigActivity : AbsActivity() {

    override fun getLayoutResId() = R.layout.activity_connect_remote_config

    override fun initData() {}

    companion object {
        fun newIntent(context: Context) = Intent(context, ConnectRemoteConfigActivity::class.java)
    }
}
