/*
 * Activity that reads the passphrase from its launching intent and places an
 * EncryptProfileUnlockUsbAccessFragment built with it into its fragment container. newIntent is
 * the matching way to attach that passphrase.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.usb

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.extensions.replaceFragment

class EncryptProfileUnlockUsbAccessActivity : AbsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val passphrase = intent.getStringExtra(EXTRA_PASSPHRASE)
        replaceFragment(R.id.encrypt_profile_usb_access_fragment,
                EncryptProfileUnlockUsbAccessFragment.newInstance(passphrase))
    }

    override fun getLayoutResId() = R.layout.activity_encrypt_profile_usb_access

    override fun initData() {
        // EMPTY
    }

    companion object {

        /**
         * This key is written by newIntent and read back in onCreate, so both must use the same
         * constant.
         */
        private const val EXTRA_PASSPHRASE = "extra_passphrase"

        fun newIntent(context: Context, passphrase: String): Intent =
            Intent(context, EncryptProfileUnlockUsbAccessActivity::class.java).apply {
                putExtra(EXTRA_PASSPHRASE, passphrase)
            }
    }
}
