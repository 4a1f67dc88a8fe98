/*
 * Shows the map preload screen from its layout resource; initData sets nothing up, and newIntent
 * builds the explicit intent that opens this activity.
 */
package com.renrinix.freeflight.feature.mappreload

import android.content.Context
import android.content.Intent

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class MapPreloadActivity : AbsActivity() {

    override fun getLayoutResId(): Int? = R.layout.activity_map_preload

    override fun initData() {

    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, MapPreloadActivity::class.java)
        }
    }
}
