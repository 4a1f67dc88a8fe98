/*
 * Shows one of two unlock fragments, picked from an optional UnlockPopUpState extra. newIntent
 * adds the extra only when a state is given. onCreate reads it back and places
 * EncryptProfileUnlockUidLuksFragment in the container for UID_LUKS, or
 * EncryptProfileUnlockFragment for any other value or no value.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.decypher

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.util.UnlockPopUpState

class EncryptProfileUnlockActivity : AbsActivity() {

    companion object {
        private const val EXTRA_UNLOCK_STATE = "extra_unlock_state"
        fun newIntent(context: Context, state: UnlockPopUpState? = null)
                = Intent(context, EncryptProfileUnlockActivity::class.java).apply {
            state?.let { putExtra(EXTRA_UNLOCK_STATE, it) }
        }
    }

    override fun getLayoutResId(): Int? {
        return R.layout.activity_encrypt_profile_unlock
    }

    override fun initData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra, or an extra of another type, gives null through the safe cast, so the
        // default fragment is used.
        val state = intent.getSerializableExtra(EXTRA_UNLOCK_STATE) as? UnlockPopUpState
        val transaction = supportFragmentManager.beginTransaction()
        if (state == UnlockPopUpState.UID_LUKS) {
            transaction.replace(
                R.id.encrypt_activity_unlock,
                EncryptProfileUnlockUidLuksFragment.newInstance()
            )
        } else {
            transaction.replace(
                R.id.encrypt_activity_unlock,
                EncryptProfileUnlockFragment.newInstance()
            )
        }
        transaction.commit()
    }
}
