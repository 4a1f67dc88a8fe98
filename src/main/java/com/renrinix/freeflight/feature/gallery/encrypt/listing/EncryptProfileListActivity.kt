/*
 * Hosts the profile list layout; initData does nothing, and newIntent builds the explicit intent
 * that opens it.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.listing

import android.content.Context
import android.content.Intent
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class EncryptProfileListActivity : AbsActivity() {

    override fun getLayoutResId(): Int? {
        return R.layout.activity_encrypt_profile_list
    }

    override fun initData() {
    }


    companion object {

        fun newIntent(context: Context): Intent {
            return Intent(context, EncryptProfileListActivity::class.java)
        }
    }

}
