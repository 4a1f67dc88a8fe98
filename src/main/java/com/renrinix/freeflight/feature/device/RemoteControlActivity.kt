/*
 * Screen that shows the remote control layout; newIntent builds the explicit intent that opens it,
 * and initData is empty, so everything shown comes from activity_remote_control.
 */
package com.renrinix.freeflight.feature.device

import android.content.Context
import android.content.Intent

import androidx.annotation.LayoutRes

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class RemoteControlActivity : AbsActivity() {

    companion object {

        fun newIntent(context: Context): Intent {
            return Intent(context, RemoteControlActivity::class.java)
        }
    }

    @LayoutRes
    override fun getLayoutResId(): Int? = R.layout.activity_remote_control

    override fun initData() {
    }
}
