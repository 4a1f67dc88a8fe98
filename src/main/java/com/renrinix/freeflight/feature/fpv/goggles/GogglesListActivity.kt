/*
 * Screen that shows the goggles list layout and loads no data itself; callers start it through the
 * intent built by the companion factory.
 */
package com.renrinix.freeflight.feature.fpv.goggles

import android.content.Context
import android.content.Intent

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class GogglesListActivity : AbsActivity() {

    override fun getLayoutResId(): Int? = R.layout.activity_goggles_list

    override fun initData() {
    }

    companion object {
        fun newIntent(context: Context) = Intent(context, GogglesListActivity::class.java)
    }
}
