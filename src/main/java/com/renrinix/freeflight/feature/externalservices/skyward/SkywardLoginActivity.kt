/*
 * Screen that reports activity_skyward_login as its layout resource and leaves initData empty;
 * callers open it through newIntent.
 */
package com.renrinix.freeflight.feature.externalservices.skyward

import android.content.Context
import android.content.Intent

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class SkywardLoginActivity : AbsActivity() {
    override fun getLayoutResId(): Int? {
        return R.layout.activity_skyward_login
    }

    override fun initData() {
    }
    companion object {
        /**
         * Builds an explicit Intent for this class, which the caller still has to start.
         */
        fun newIntent(context: Context) : Intent {
            return Intent(context, SkywardLoginActivity::class.java)
        }
    }

}
