/*
 * Activity showing the activity_edit_network_dri layout. newIntent builds the explicit Intent that
 * starts it.
 */
package com.renrinix.freeflight.feature.dri

import android.content.Context
import android.content.Intent

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class EditNetworkDriActivity : AbsActivity() {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, EditNetworkDriActivity::class.java)
        }
    }

    override fun getLayoutResId(): Int? {
        return R.layout.activity_edit_network_dri
    }

    override fun initData() {

    }

}
