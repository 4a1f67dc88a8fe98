/*
 * Confirmation screen for deleting media. It reports the choice only as an activity result:
 * RESULT_OK means delete, RESULT_CANCELED means keep. initData has nothing to load.
 */
package com.renrinix.freeflight.feature.dronememory

import android.app.Activity
import android.content.Context
import android.content.Intent

import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class ConfirmDeleteMediaActivity : AbsActivity() {

    companion object {
        fun newIntent(context: Context) = Intent(context, ConfirmDeleteMediaActivity::class.java)
    }

    override fun getLayoutResId() = R.layout.activity_media_confirm_delete

    override fun initData() {
    }

    @OnClick(R.id.confirm_delete_media_keep_button)
    fun onConfirmKeepClicked() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    @OnClick(R.id.confirm_delete_media_delete_button)
    fun onConfirmDeleteClicked() {
        // Setting the result before finish is what carries the answer back to the caller.
        setResult(Activity.RESULT_OK)
        finish()
    }
}
