package com.renrinix.freeflight.feature.settings.security

import android.content.Context
import android.content.Intent

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

/**
 * Activity that allows user to edit the password.
 */
class EditPasswordActivity : AbsActivity() {

    /**
     * Inflates the layout for the password editing screen.
     */
    override fun getLayoutResId(): Int? = R.layout.activity_edit_password

    override fun initData() {
        //nothing to do
    }

    companion object {

        /**
         * Explicit intent without extras, so the screen takes no arguments.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, EditPasswordActivity::class.java)
        }
    }
}
