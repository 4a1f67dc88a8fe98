/*
 * Shows the error screen opened when an SE certificate request returns no result; it needs no data
 * setup, and its OK button only closes it.
 */
package com.renrinix.freeflight.feature.seactivation

import android.content.Context
import android.content.Intent
import butterknife.OnClick
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class SeRequestErrorActivity : AbsActivity() {

    // region overridden
    override fun initData() {
    }

    override fun getLayoutResId() = R.layout.activity_se_request_error
    // endregion

    // region click listeners
    @OnClick(R.id.error_ok_button)
    fun onOkClicked() {
        finish()
    }
    // endregion

    companion object {

        fun newIntent(context: Context) = Intent(context, SeRequestErrorActivity::class.java)
    }
}
