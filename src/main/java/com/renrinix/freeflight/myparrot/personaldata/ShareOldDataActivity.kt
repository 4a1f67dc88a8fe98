/*
 * Asks the user whether old data may be uploaded and returns the answer to the calling activity as
 * a result code: RESULT_ALLOW_UPLOAD from the validate button, RESULT_DENY_UPLOAD from the refuse
 * button. When it is started with fromRegistration set, the root view gets the login background
 * instead of the layout's default.
 */
package com.renrinix.freeflight.myparrot.personaldata

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class ShareOldDataActivity : AbsActivity() {

    companion object {

        private const val EXTRA_REGISTRATION = "extra_registration"

        const val RESULT_ALLOW_UPLOAD = 1
        const val RESULT_DENY_UPLOAD = 2

        fun newIntent(context: Context, fromRegistration: Boolean = false): Intent {
            return Intent(context, ShareOldDataActivity::class.java).apply {
                putExtra(EXTRA_REGISTRATION, fromRegistration)
            }
        }
    }

    @BindView(R.id.share_old_data_root)
    lateinit var rootView: ViewGroup

    override fun getLayoutResId(): Int? = R.layout.activity_myparrot_share_old_data

    override fun initData() {
        // A missing extras bundle or missing flag counts as false, so the layout's own background
        // stays.
        if (intent.extras?.getBoolean(EXTRA_REGISTRATION) == true) {
            rootView.background = ContextCompat.getDrawable(this, R.drawable.my_parrot_login_bg)
        }
    }

    @OnClick(R.id.button_back)
    fun onBackButtonClicked() {
        // No result is set before leaving, so neither upload code reaches the caller on back.
        onBackPressed()
    }

    @OnClick(R.id.share_old_data_validate_button)
    fun onShareDataClicked() {
        setResult(RESULT_ALLOW_UPLOAD)
        finish()
    }

    @OnClick(R.id.share_old_data_refuse_button)
    fun onDeleteDataClicked() {
        setResult(RESULT_DENY_UPLOAD)
        finish()
    }
}
