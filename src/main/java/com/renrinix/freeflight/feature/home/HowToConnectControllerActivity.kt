/*
 * Shows a static screen on connecting the controller, taken from its layout; newIntent builds the
 * explicit intent to start it, and initData does nothing.
 */
package com.renrinix.freeflight.feature.home

import android.content.Context
import android.content.Intent

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class HowToConnectControllerActivity : AbsActivity() {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, HowToConnectControllerActivity::class.java)
        }
    }

    override fun getLayoutResId() = R.layout.activity_how_to_connect_controller

    override fun initData() {
    }
}
