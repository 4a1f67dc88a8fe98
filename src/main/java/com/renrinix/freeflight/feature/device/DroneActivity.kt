/*
 * Screen that shows the drone layout; newIntent builds the explicit intent that opens it, and
 * initData does nothing, so all content comes from activity_drone.
 */
package com.renrinix.freeflight.feature.device

import android.content.Context
import android.content.Intent

import androidx.annotation.LayoutRes

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class DroneActivity : AbsActivity() {

    companion object {

        fun newIntent(context: Context): Intent {
            return Intent(context, DroneActivity::class.java)
        }
    }

    @LayoutRes
    override fun getLayoutResId(): Int? = R.layout.activity_drone

    override fun initData() {
    }

}
