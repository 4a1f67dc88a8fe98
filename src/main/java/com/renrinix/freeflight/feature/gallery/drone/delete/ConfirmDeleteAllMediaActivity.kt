/*
 * Confirmation screen with two buttons: delete ends the activity with RESULT_OK and keep ends it
 * with RESULT_CANCELED, so callers start it for a result and act on that code.
 */
package com.renrinix.freeflight.feature.gallery.drone.delete

import android.content.Context
import android.content.Intent

import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class ConfirmDeleteAllMediaActivity : AbsActivity() {

    companion object {

        fun newIntent(context: Context): Intent {
            return Intent(context, ConfirmDeleteAllMediaActivity::class.java)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_media_confirm_delete_all
    }

    /**
     * Nothing to load, because the screen holds no state beyond its layout.
     */
    override fun initData() {

    }

    /**
     * ButterKnife binds these ids, so they must exist in the layout returned above.
     */
    @OnClick(R.id.confirmDeleteBtn)
    fun onConfirmDeleteClicked() {
        setResult(RESULT_OK)
        finish()
    }

    @OnClick(R.id.confirmKeepBtn)
    fun onConfirmKeepClicked() {
        setResult(RESULT_CANCELED)
        finish()
    }

}
