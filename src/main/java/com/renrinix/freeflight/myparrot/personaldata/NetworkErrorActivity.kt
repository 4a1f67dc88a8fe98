/*
 * Shows a static network error screen whose OK button simply closes it; callers start it with the
 * intent from newIntent.
 */
package com.renrinix.freeflight.myparrot.personaldata

import android.content.Context
import android.content.Intent

import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class NetworkErrorActivity : AbsActivity() {

    @OnClick(R.id.button_ok)
    fun onOkClicked() {
        finish()
    }

    override fun getLayoutResId(): Int? = R.layout.activity_network_error

    /**
     * Nothing is loaded here because the screen shows no data.
     */
    override fun initData() {}

    companion object {

        fun newIntent(context: Context): Intent {
            return Intent(context, NetworkErrorActivity::class.java)
        }
    }
}
