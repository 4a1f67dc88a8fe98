/*
 * Activity that only inflates its layout resource; newIntent builds an explicit intent to launch
 * it, and initData does no work here.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.remove

import android.content.Context
import android.content.Intent

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class EncryptRemoveCypherActivity : AbsActivity() {


    companion object {

        fun newIntent(context: Context): Intent {
            return Intent(context, EncryptRemoveCypherActivity::class.java)
        }
    }

    override fun getLayoutResId(): Int? {
        return R.layout.activity_encrypt_remove_cypher
    }

    override fun initData() {

    }
}
