/*
 * Screen that shows the goggles preview layout, opened from the goggles list through the
 * companion's intent factory; it loads no data itself.
 */
package com.renrinix.freeflight.feature.fpv.goggles

import android.content.Context
import android.content.Intent

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class GogglesPreviewActivity : AbsActivity() {

    override fun getLayoutResId(): Int? {
        return R.layout.activity_goggles_preview
    }

    override fun initData() {
    }

    companion object {
        fun newIntent(context: Context) = Intent(context, GogglesPreviewActivity::class.java)
    }
}
