package com.renrinix.freeflight.feature.configuration

import android.content.Context
import android.content.Intent
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

/**
 * Activity showing the activity_remote_not_detected_config layout.
 */
class RemoteNotConnectedActivity : AbsActivity() {

    override fun getLayoutResId(): Int? = R.layout.activity_remote_not_detected_config

    /**
     * Left empty: this activity has no data to prepare.
     */
    override fun initData() {

    }

    companion object {

        /**
         * Creates an intent to start a [RemoteNotConnectedActivity].
         *
         * @param context
         *        Context used to create the intent.
         *
         * @return Intent to launch the activity.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, RemoteNotConnectedActivity::class.java)
        }
    }
}
