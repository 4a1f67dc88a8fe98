/*
 * Shows the activity_connect_wifi_config layout with no data of its own to load, and its companion
 * builds the intent that starts it with a first-try flag.
 */
package com.renrinix.freeflight.feature.configuration

import android.content.Context
import android.content.Intent

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class ConnectWifiConfigActivity : AbsActivity() {

    override fun initData() {}

    override fun getLayoutResId(): Int? {
        return R.layout.activity_connect_wifi_config
    }

    companion object {

        const val FIRST_TRY_INTENT_EXTRA = "first_try_intent_extra"

        /**
         * The fragment reads this flag with a default of true, so an intent without it gets the
         * first-try texts.
         */
        fun newIntent(context: Context, firstTry: Boolean): Intent {
            val intent = Intent(context, ConnectWifiConfigActivity::class.java)
            intent.putExtra(FIRST_TRY_INTENT_EXTRA, firstTry)
            return intent
        }
    }
}
