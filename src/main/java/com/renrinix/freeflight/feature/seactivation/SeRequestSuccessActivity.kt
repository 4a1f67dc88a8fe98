/*
 * Shows the screen reached after a successful SE certificate request. Cancel closes it, while
 * continue opens SeProductDisclaimerActivity on top without finishing this one, so going back from
 * the disclaimer returns here.
 */
package com.renrinix.freeflight.feature.seactivation

import android.content.Context
import android.content.Intent
import butterknife.OnClick
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class SeRequestSuccessActivity : AbsActivity() {

    // region overridden
    override fun initData() {
    }

    override fun getLayoutResId() = R.layout.activity_se_request_success
    // endregion

    // region click listeners
    @OnClick(R.id.cancel_button)
    fun onCancelClicked() {
        finish()
    }

    @OnClick(R.id.continue_button)
    fun onContinueClicked() {
        startActivity(SeProductDisclaimerActivity.newIntent(this))
    }
    // endregion

    companion object {

        fun newIntent(context: Context) = Intent(context, SeRequestSuccessActivity::class.java)
    }
}
