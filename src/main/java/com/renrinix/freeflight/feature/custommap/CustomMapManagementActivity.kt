package com.renrinix.freeflight.feature.custommap

import android.content.Context
import android.content.Intent

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

/**
 * Hosts CustomMapManagementFragment, which lists, imports and deletes the custom maps and returns
 * the chosen one (CustomMapManagementFragment.EXTRA_CUSTOM_MAP_PATH) as its result.
 */
class CustomMapManagementActivity : AbsActivity() {

    override fun getLayoutResId(): Int? = R.layout.activity_custom_map

    override fun initData() {

    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, CustomMapManagementActivity::class.java)
        }
    }
}
