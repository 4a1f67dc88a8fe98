/*
 * Shows the screen reached when configuration is finished. Only on first creation, one transaction
 * puts a VideoFragment in the video container and a CompletedConfigFragment in the main container.
 * newIntent starts it in a fresh task.
 */
package com.renrinix.freeflight.feature.configuration

import android.content.Context
import android.content.Intent

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.fragment.VideoFragment

class CompletedConfigActivity : AbsActivity() {

    override fun getLayoutResId(): Int? {
        return R.layout.activity_with_video_stream
    }

    override fun initData() {
        if (isFirstCreation()) {
            supportFragmentManager.beginTransaction().also {
                it.replace(R.id.activity_video_container, VideoFragment.newInstance(true, true))
                it.replace(R.id.activity_container, CompletedConfigFragment())
            }.commit()
        }
    }

    companion object {
        fun newIntent(context: Context) = Intent(context, CompletedConfigActivity::class.java).apply {
            // Combined with FLAG_ACTIVITY_NEW_TASK, this clears the existing task, so this
            // activity is the only one left in it.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }
}
