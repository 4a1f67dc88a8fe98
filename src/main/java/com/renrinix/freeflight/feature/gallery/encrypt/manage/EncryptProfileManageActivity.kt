/*
 * Hosts the encryption profile management screen, inflating its layout and giving callers
 * newIntent to start it; initData does nothing here.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.manage

import android.content.Context
import android.content.Intent

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class EncryptProfileManageActivity : AbsActivity() {

    override fun getLayoutResId(): Int? = R.layout.activity_encrypt_profile_manage

    override fun initData() {
    }

    companion object {
        fun newIntent(context: Context): Intent =
                Intent(context, EncryptProfileManageActivity::class.java)
    }
}
