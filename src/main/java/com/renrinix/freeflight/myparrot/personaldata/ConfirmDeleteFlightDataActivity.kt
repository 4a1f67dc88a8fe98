/*
 * Shows a confirmation screen for deleting the user's flight history. Cancel closes it. Confirm
 * checks connectivity first, and shows a snackbar if offline. When online, it sends the deletion
 * request and closes at once, without waiting for the result.
 */
package com.renrinix.freeflight.myparrot.personaldata

import android.content.Context
import android.content.Intent
import android.view.ViewGroup

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R
import com.renrinix.freeflight.academy.AcademyManager
import com.renrinix.freeflight.authentication.AuthenticationManager
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.util.ui.UIUtils

class ConfirmDeleteFlightDataActivity: AbsActivity() {

    companion object {

        fun newIntent(context: Context): Intent = Intent(context, ConfirmDeleteFlightDataActivity::class.java)
    }

    @BindView(R.id.myparrot_delete_data_root) lateinit var rootView: ViewGroup

    override fun getLayoutResId(): Int? = R.layout.activity_myparrot_delete_my_flight_data_history

    override fun initData() {
    }

    @OnClick(R.id.myparrot_delete_data_cancel_button)
    fun onCancelClicked() {
        finish()
    }

    @OnClick(R.id.myparrot_delete_data_delete_button)
    fun onConfirmDeleteClicked() {
        if(FF6Application.isInternetAvailable()) {
            // Local runs are removed through AcademyManager only when the callback reports
            // success. A failed request leaves local data untouched.
            AuthenticationManager.requestFlightDataDeletion { if(it) AcademyManager.removeAllRun() }
            // The screen closes right after sending the request, so the callback may run after
            // this activity has finished.
            finish()
        } else {
            UIUtils.showConnectToInternetSnackbar(rootView)
        }
    }
}
