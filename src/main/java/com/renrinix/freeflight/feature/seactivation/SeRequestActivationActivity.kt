/*
 * Hosts the SE activation request screen by placing a SeRequestActivationFragment in the container
 * of a simple fragment layout; newIntent builds the intent that launches it.
 */
package com.renrinix.freeflight.feature.seactivation

import android.content.Context
import android.content.Intent
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class SeRequestActivationActivity : AbsActivity() {

    // region overridden
    override fun initData() {
        // After recreation the fragment manager restores the earlier fragment, so adding one only
        // when the container is empty avoids stacking a second copy.
        if (supportFragmentManager.findFragmentById(R.id.activity_container) == null) {
            supportFragmentManager.beginTransaction().apply {
                add(R.id.activity_container, SeRequestActivationFragment())
            }.commit()
        }
    }

    override fun getLayoutResId() = R.layout.activity_simple_fragment
    // endregion

    companion object {

        fun newIntent(context: Context) = Intent(context, SeRequestActivationActivity::class.java)
    }
}
