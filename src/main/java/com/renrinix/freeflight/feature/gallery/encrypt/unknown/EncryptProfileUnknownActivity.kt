/*
 * Activity that shows the activity_encrypt_profile_unknown layout and needs no data setup;
 * newIntent builds the explicit intent other screens use to open it.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.unknown

import android.content.Context
import android.content.Intent

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class EncryptProfileUnknownActivity : AbsActivity() {

    override fun getLayoutResId() = R.layout.activity_encrypt_profile_unknown

    override fun initData() {
        // EMPTY
    }

    companion object {

        fun newIntent(context: Context): Intent =
            Intent(context, EncryptProfileUnknownActivity::class.java)
    }
}
