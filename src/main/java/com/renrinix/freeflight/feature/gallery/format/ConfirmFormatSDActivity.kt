/*
 * Hosts the screen that asks the user to confirm formatting the SD card. It sets its layout and
 * places ConfirmFormatSDFragment in the container, and that fragment later sets this activity's
 * result and finishes it.
 */
package com.renrinix.freeflight.feature.gallery.format

import android.content.Context
import android.content.Intent
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.extensions.replaceFragment

class ConfirmFormatSDActivity : AbsActivity() {

    companion object {
        /**
         * Instantiates launching intent for confirm format SD activity.
         *
         * @param context context to instantiate intent with
         */
        fun newIntent(context: Context): Intent =
                Intent(context, ConfirmFormatSDActivity::class.java)
    }

    override fun getLayoutResId(): Int? =
            R.layout.activity_media_confirm_format_sd

    override fun initData() {
        // The fragment is put in place only when isFirstCreation() holds, so later calls of
        // initData leave the existing fragment alone.
        if (isFirstCreation()) {
            replaceFragment(R.id.activity_container, ConfirmFormatSDFragment())
        }
    }

}
