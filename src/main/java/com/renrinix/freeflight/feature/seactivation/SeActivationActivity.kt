/*
 * Opens SeActivationFragment as the only content of the simple fragment layout; other screens
 * start it through newIntent.
 */
package com.renrinix.freeflight.feature.seactivation

import android.content.Context
import android.content.Intent

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.extensions.replaceFragment

class SeActivationActivity : AbsActivity(){

    override fun getLayoutResId(): Int? {
        return R.layout.activity_simple_fragment
    }

    override fun initData() {
        // Replacing rather than adding leaves a single fragment in activity_container.
        replaceFragment(R.id.activity_container, SeActivationFragment())
    }

    companion object {
        fun newIntent(context: Context) = Intent(context, SeActivationActivity::class.java)
    }
}
