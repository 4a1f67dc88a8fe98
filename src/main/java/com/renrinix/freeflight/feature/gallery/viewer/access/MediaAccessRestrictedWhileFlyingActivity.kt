/*
 * Shows a static screen, from the layout resource, telling the user media access is restricted
 * while flying; its continue-flying button only closes the screen and returns no result.
 */
package com.renrinix.freeflight.feature.gallery.viewer.access

import android.content.Context
import android.content.Intent

import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class MediaAccessRestrictedWhileFlyingActivity : AbsActivity() {

    companion object {
        /**
         * Callers start the screen through this intent; it carries no extras.
         */
        fun newIntent(context: Context) = Intent(context, MediaAccessRestrictedWhileFlyingActivity::class.java)
    }

    override fun getLayoutResId() = R.layout.activity_media_restricted_while_flying

    override fun initData() {}

    @OnClick(R.id.continue_flying_btn)
    fun onConfirmClicked() {
        finish()
    }
}
