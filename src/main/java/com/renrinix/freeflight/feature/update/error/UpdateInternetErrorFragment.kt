/*
 * Shows an update screen for a missing internet connection, whose cancel and retry buttons call a
 * listener taken, when the fragment attaches, from the parent fragment or else the activity.
 */
package com.renrinix.freeflight.feature.update.error

import android.content.Context

import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment

class UpdateInternetErrorFragment: AbsFragment() {
    companion object{
        fun newInstance(): UpdateInternetErrorFragment{
            return UpdateInternetErrorFragment()
        }
    }
    private var listener: UpdateInternetErrorListener? = null

    override fun getLayoutResId(): Int = R.layout.fragment_update_internet_error

    override fun initData() {}
    /**
     * Listener stays null when that host does not implement UpdateInternetErrorListener, and then
     * both buttons do nothing.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment?: activity
        if(parent is UpdateInternetErrorListener)
            listener = parent
    }

    @OnClick(R.id.update_internet_cancel)
    protected fun onCancel(){
        listener?.onCancelInternet()
    }
    @OnClick(R.id.update_internet_retry)
    protected fun onRetry(){
        listener?.onRetryToConnect()
    }

    interface UpdateInternetErrorListener{
        fun onCancelInternet()
        fun onRetryToConnect()
    }
}
