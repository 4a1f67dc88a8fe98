/*
 * Confirmation screen for formatting the SD card. The user's answer becomes the activity result:
 * RESULT_OK to format, RESULT_CANCELED to cancel. No data is passed in or read.
 */
package com.renrinix.freeflight.feature.dronememory

import android.app.Activity
import android.content.Context
import android.content.Intent

import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class ConfirmFormatSDActivity : AbsActivity() {
    override fun getLayoutResId(): Int = R.layout.activity_media_confirm_format_sd

    override fun initData() {
    }

    @OnClick(R.id.confirm_format_cancel_button)
    fun onCancelClicked() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    @OnClick(R.id.confirm_format_sd_button)
    fun onConfirmFormatClicked() {
        // The result has to be set before finish, or the caller would not see this choice.
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        fun newIntent(context: Context) = Intent(context, ConfirmFormatSDActivity::class.java)
    }
}
