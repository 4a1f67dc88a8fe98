/*
 * Screen for drone memory that puts a DroneMemoryFragment into its container. newIntent gives
 * callers an explicit intent to launch it.
 */
package com.renrinix.freeflight.feature.dronememory

import android.content.Context
import android.content.Intent

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class DroneMemoryActivity : AbsActivity() {
    override fun getLayoutResId() = R.layout.activity_drone_memory

    override fun initData() {
        // Adding the fragment only when isFirstCreation() is true keeps a second one from stacking
        // on top of a fragment the fragment manager restores after recreation.
        if (isFirstCreation()) {
            supportFragmentManager
                    .beginTransaction()
                    .replace(
                            R.id.drone_memory_activity_container, DroneMemoryFragment()
                    ).commit()
        }
    }

    companion object {
        fun newIntent(context: Context) = Intent(context, DroneMemoryActivity::class.java)
    }
}
