/*
 * Confirmation screen for a factory reset of the drone that reports the user's choice back to the
 * caller through the activity result.
 */
package com.renrinix.freeflight.feature.device

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.annotation.LayoutRes

import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class DroneConfirmResetFactoryActivity : AbsActivity() {

    companion object {

        fun newIntent(context: Context): Intent {
            return Intent(context, DroneConfirmResetFactoryActivity::class.java)
        }
    }

    @LayoutRes
    override fun getLayoutResId(): Int? = R.layout.activity_drone_confirm_reset_factory

    override fun initData() {}

    /**
     * The reset button answers RESULT_OK and closes the screen; the cancel button below answers
     * RESULT_CANCELED.
     */
    @OnClick(R.id.drone_confirm_reset_reset_button)
    fun onConfirmKeepClicked() {
        // The result is set before finish so that it reaches the caller.
        setResult(Activity.RESULT_OK)
        finish()
    }

    @OnClick(R.id.drone_confirm_reset_cancel_button)
    fun onConfirmDeleteClicked() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
}
