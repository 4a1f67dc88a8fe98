/*
 * Help screen fragment with no data to load; its got-it button sends a back press to the hosting
 * activity, which leaves the screen.
 */
package com.renrinix.freeflight.feature.home

import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment

class HowToConnectFragment : AbsFragment() {

    override fun getLayoutResId() = R.layout.fragment_how_to_connect

    override fun initData() {
    }

    @OnClick(R.id.how_to_connect_button_got_it)
    protected fun onGotItClicked() {
        activity?.onBackPressed()
    }
}
