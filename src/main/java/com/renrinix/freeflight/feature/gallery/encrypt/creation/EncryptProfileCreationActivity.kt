/*
 * Shows the encrypt-profile creation screen from its layout resource. The companion's newIntent
 * builds the Intent that starts it, and initData does no setup.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.creation

import android.content.Context
import android.content.Intent

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class EncryptProfileCreationActivity : AbsActivity() {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, EncryptProfileCreationActivity::class.java)
        }
    }

    override fun getLayoutResId(): Int? {
        return R.layout.activity_encrypt_profile_creation
    }

    override fun initData() {
        // nothing to do
    }

}
