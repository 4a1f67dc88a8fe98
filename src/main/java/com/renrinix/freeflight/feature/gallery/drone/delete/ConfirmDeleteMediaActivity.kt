/*
 * Confirmation screen that closes with RESULT_OK when its delete button is pressed and
 * RESULT_CANCELED when its keep button is pressed, so a caller started for a result can read the
 * choice.
 */
package com.renrinix.freeflight.feature.gallery.drone.delete

import android.content.Context
import android.content.Intent

import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class ConfirmDeleteMediaActivity : AbsActivity() {

    companion object {

        fun newIntent(context: Context): Intent {
            return Intent(context, ConfirmDeleteMediaActivity::class.java)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_media_confirm_delete
    }

    override fun initData() {

    }

    /**
     * The ids here differ from the delete-all screen and must match views in
     * activity_media_confirm_delete.
     */
    @OnClick(R.id.media_confirm_delete_delete_button)
    fun onConfirmDeleteClicked() {
        setResult(RESULT_OK)
        finish()
    }

    @OnClick(R.id.media_confirm_delete_keep_button)
    fun onConfirmKeepClicked() {
        setResult(RESULT_CANCELED)
        finish()
    }

}
