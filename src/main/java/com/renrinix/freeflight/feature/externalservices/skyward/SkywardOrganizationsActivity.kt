/*
 * Shows the organizations screen from its layout, hands back presses to that screen's fragment and
 * lets the window extend past the screen edges.
 */
package com.renrinix.freeflight.feature.externalservices.skyward

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.interfaces.BackPressSupport

class SkywardOrganizationsActivity : AbsActivity() {

    override fun getLayoutResId(): Int? = R.layout.activity_skyward_organizations

    override fun initData() {}

    override fun onBackPressed() {
        // Super is not called, so back presses reach only a fragment implementing
        // BackPressSupport, with an empty callback; with any other fragment, or none, back does
        // nothing here.
        val fragment = supportFragmentManager.findFragmentById(R.id.skyward_organization_fragment)

        (fragment as? BackPressSupport)?.onBackPressed {  }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set after super.onCreate so the flag applies to the created window.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }

    companion object {

        /**
         * Constructs an Intent object to start this activity.
         *
         * @param context is a given context
         * @return Intent object
         */
        fun newIntent(context: Context): Intent =
                Intent(context, SkywardOrganizationsActivity::class.java)
    }
}
