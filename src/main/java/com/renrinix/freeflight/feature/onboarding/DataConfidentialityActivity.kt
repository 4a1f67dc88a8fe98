/*
 * Hosts the data-confidentiality screen from its layout resource, loads no data of its own, and is
 * started through newIntent.
 */
package com.renrinix.freeflight.feature.onboarding

import android.content.Context
import android.content.Intent
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class DataConfidentialityActivity : AbsActivity() {

    companion object {
        /**
         * Key that DataConfidentialityFragment marks done with Once after the user confirms a
         * choice.
         */
        const val ANONYMOUS_DATA_CONFIGURATION = "ANONYMOUS_DATA_CONFIGURATION"

        fun newIntent(context: Context): Intent {
            return Intent(context, DataConfidentialityActivity::class.java)
        }
    }

    override fun getLayoutResId(): Int? {
        return R.layout.activity_data_confidentiality
    }

    override fun initData() {}
}
