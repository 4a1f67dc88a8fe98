/*
 * Activity that shows the removal screen for one EncryptProfile. onCreate reads the profile from
 * the intent extra and puts a fragment built from it into the container view. The layout comes
 * from getLayoutResId, and initData does no work here.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.remove

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.feature.gallery.encrypt.model.EncryptProfile

class EncryptRemoveProfileActivity : AbsActivity() {

    companion object {

        /**
         * Key under which onCreate expects the serialized profile.
         */
        private const val EXTRA_PROFILE = "extra_profile"

        fun newIntent(context: Context): Intent {
            return Intent(context, EncryptRemoveProfileActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The extra must hold an EncryptProfile: the cast is non-null, so a missing or differently
        // typed extra throws here.
        val profile = intent.getSerializableExtra(EXTRA_PROFILE) as EncryptProfile

        // Because this is replace and runs on every onCreate, a recreated activity swaps in a
        // fresh fragment instead of stacking a second one.
        supportFragmentManager.beginTransaction().run {
            replace(R.id.encrypt_activity_remove_profile, EncryptRemoveProfileFragment.newInstance(profile))
        }.commit()

    }

    override fun getLayoutResId(): Int? {
        return R.layout.activity_encrypt_remove_profile
    }

    override fun initData() {

    }
}
