/*
 * Shows the how-to-connect layout and, when its got-it button is clicked, notifies a listener
 * resolved on attach from the parent fragment if there is one, otherwise from the hosting
 * activity.
 */
package com.renrinix.freeflight.commons.fragment

import android.content.Context

import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment

class HowToConnectFragment: AbsFragment() {

    private lateinit var listener: HowToConnectListener

    override fun getLayoutResId(): Int {
        return R.layout.fragment_how_to_connect
    }

    override fun initData() {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the chosen host does not implement HowToConnectListener, so every
        // host of this fragment must implement it.
        listener = (parentFragment ?: activity) as HowToConnectListener
    }

    @OnClick(R.id.how_to_connect_got_it)
    protected fun onGotItClicked() {
        listener.onHowToConnectValidated()
    }

    interface HowToConnectListener {
        fun onHowToConnectValidated()
    }
}
