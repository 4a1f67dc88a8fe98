/*
 * Shows the map preload tutorial screen from its layout resource; initData sets nothing up, and
 * newIntent builds the explicit intent that opens this activity.
 */
package com.renrinix.freeflight.feature.mappreload

import android.content.Context
import android.content.Intent

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class MapPreloadTutoActivity : AbsActivity() {

    override fun getLayoutResId(): Int? = R.layout.activity_map_preload_tuto

    override fun initData() {

    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, MapPreloadTutoActivity::class.java)
        }
    }
}
