/*
 * Screen that only inflates its logout layout and lets its window draw past the screen decor
 * limits; newIntent builds the intent that starts it.
 */
package com.renrinix.freeflight.feature.externalservices.skyward

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class SkywardLogoutActivity : AbsActivity() {

    companion object {

        fun newIntent(context: Context) = Intent(context, SkywardLogoutActivity::class.java)
    }

    override fun initData() = Unit

    override fun getLayoutResId(): Int? = R.layout.activity_skyward_logout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set after super.onCreate; the flag is passed as both value and mask, so only that flag
        // is changed.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
    }

}
