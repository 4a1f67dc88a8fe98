/*
 * Receives the login redirect and relays its URI to LoginActivity with CLEAR_TOP, so the waiting
 * instance gets it through onNewIntent, then closes itself.
 */
package com.renrinix.freeflight.authentication

import android.content.Intent
import com.renrinix.freeflight.commons.AbsActivity

class LoginReturnActivity : AbsActivity() {

    override fun getLayoutResId() = null

    override fun initData() {
        val intent = Intent(this, LoginActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            data = this@LoginReturnActivity.intent.data
        }
        startActivity(intent)
        finish()
    }
}
