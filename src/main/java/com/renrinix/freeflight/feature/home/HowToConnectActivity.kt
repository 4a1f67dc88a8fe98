/*
 * Shows a static how-to-connect screen taken entirely from its layout; newIntent builds the
 * explicit intent to start it, and initData does nothing.
 */
package com.renrinix.freeflight.feature.home

import android.content.Context
import android.content.Intent

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class HowToConnectActivity : AbsActivity() {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, HowToConnectActivity::class.java)
        }
    }

    override fun getLayoutResId() = R.layout.activity_how_to_connect

    override fun initData() {
    }
}
