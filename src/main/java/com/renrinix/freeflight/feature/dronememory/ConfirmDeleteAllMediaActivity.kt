/*
 * Confirmation screen for deleting all media. It returns the user's choice to the caller only as
 * an activity result: RESULT_OK for delete, RESULT_CANCELED for keep. It reads no input data.
 */
package com.renrinix.freeflight.feature.dronememory

import android.app.Activity
import android.content.Context
import android.content.Intent

import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class ConfirmDeleteAllMediaActivity : AbsActivity() {

    companion object {
        /**
         * Explicit intent with no extras; the caller gets the answer from the result code.
         */
        fun newIntent(context: Context) =
                Intent(context, ConfirmDeleteAllMediaActivity::class.java)
    }

    override fun getLayoutResId() = R.layout.activity_media_confirm_delete_all

    override fun initData() {
    }

    @OnClick(R.id.confirm_delete_all_media_keep_button)
    fun onConfirmKeepClicked() {
        // setResult must come before finish so the code is delivered with the finished activity.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    @OnClick(R.id.confirm_delete_all_media_delete_button)
    fun onConfirmDeleteClicked() {
        setResult(Activity.RESULT_OK)
        finish()
    }
}
