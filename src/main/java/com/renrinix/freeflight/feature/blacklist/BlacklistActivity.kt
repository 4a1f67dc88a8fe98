/*
 * Activity that only shows the activity_blacklist layout. newIntent starts it in a fresh task.
 */
package com.renrinix.freeflight.feature.blacklist

import android.content.Context
import android.content.Intent
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class BlacklistActivity : AbsActivity() {

    companion object {
        fun newIntent(context: Context): Intent =
            Intent(context, BlacklistActivity::class.java)
                .apply {
                    // Together with NEW_TASK this clears the existing task, so Back cannot return
                    // to earlier screens.
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
    }

    override fun getLayoutResId(): Int = R.layout.activity_blacklist

    override fun initData() {}
}
