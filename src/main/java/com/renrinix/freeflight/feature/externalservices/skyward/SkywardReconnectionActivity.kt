/*
 * Activity that hosts the Skyward reconnection screen. It only supplies the layout, needs no
 * setup, and newIntent builds the explicit intent that launches it.
 */
package com.renrinix.freeflight.feature.externalservices.skyward

import android.content.Context
import android.content.Intent
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class SkywardReconnectionActivity : AbsActivity() {
    override fun getLayoutResId(): Int? = R.layout.activity_skyward_reconnection

    override fun initData() {}

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, SkywardReconnectionActivity::class.java)
        }
    }
}
