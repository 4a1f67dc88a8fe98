/*
 * Hosts the encryption profile selection screen defined by its layout, and callers build its
 * launch Intent through newIntent. onCreate runs the base setup first and then sets
 * FLAG_LAYOUT_NO_LIMITS on the window. initData is left empty, so the activity itself loads no
 * data.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.selection

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.annotation.LayoutRes
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class EncryptProfileSelectionActivity : AbsActivity() {

    companion object {
        fun newIntent(context: Context) = Intent(context, EncryptProfileSelectionActivity::class.java)
    }

    @LayoutRes
    override fun getLayoutResId() = R.layout.activity_encrypt_profile_selection

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Let the window extend beyond the screen bounds
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    override fun initData() {
    }


}
