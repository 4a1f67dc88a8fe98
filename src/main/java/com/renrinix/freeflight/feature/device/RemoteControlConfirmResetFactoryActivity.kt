/*
 * Asks the user to confirm a factory reset of the remote control and hands the answer back to the
 * caller as the activity result.
 */
package com.renrinix.freeflight.feature.device

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.annotation.LayoutRes

import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class RemoteControlConfirmResetFactoryActivity : AbsActivity() {

    companion object {

        fun newIntent(context: Context): Intent {
            return Intent(context, RemoteControlConfirmResetFactoryActivity::class.java)
        }
    }

    @LayoutRes
    override fun getLayoutResId(): Int? = R.layout.activity_remote_control_confirm_reset_factory

    override fun initData() {}

    /**
     * Confirm returns RESULT_OK and cancel returns RESULT_CANCELED; both close the screen right
     * after setting the result so that the caller receives it.
     */
    @OnClick(R.id.reset_factory_action)
    fun onConfirmClicked() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    @OnClick(R.id.cancel_action)
    fun onCancelClicked() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

}
