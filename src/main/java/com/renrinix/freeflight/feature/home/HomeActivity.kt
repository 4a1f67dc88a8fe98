/*
 * Hosts the home screen. It fills two containers in one fragment transaction: one gets a video
 * fragment created with noSignalAvailable false, the other a HomeFragment.
 */
package com.renrinix.freeflight.feature.home

import android.content.Context
import android.content.Intent

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.fragment.VideoFragment

class HomeActivity : AbsActivity() {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, HomeActivity::class.java)
        }
    }

    override fun getLayoutResId() = R.layout.activity_home

    override fun initData() {
        // This runs only when isFirstCreation is true; otherwise nothing is replaced, so fragments
        // already in the containers stay.
        if (isFirstCreation) {
            val transaction = supportFragmentManager.beginTransaction()
            val videoFragment = VideoFragment.newInstance(noSignalAvailable = false)

            transaction.replace(R.id.home_activity_video_container, videoFragment)

            val homeFragment = HomeFragment()

            transaction.replace(R.id.home_activity_container, homeFragment)

            transaction.commit()
        }
    }
}
