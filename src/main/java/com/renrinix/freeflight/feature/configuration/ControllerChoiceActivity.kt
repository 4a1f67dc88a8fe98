/*
 * Shows the activity_controller_choice layout with no data to load; its companion builds a plain
 * intent without extras to start it.
 */
package com.renrinix.freeflight.feature.configuration

import android.content.Context
import android.content.Intent

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class ControllerChoiceActivity : AbsActivity() {

    override fun initData() {}

    override fun getLayoutResId(): Int? {
        return R.layout.activity_controller_choice
    }

    companion object {

        fun newIntent(context: Context): Intent {
            return Intent(context, ControllerChoiceActivity::class.java)
        }
    }
}
