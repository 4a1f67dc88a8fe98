/*
 * Shows a confirmation screen for requesting a download of the user's flight data. Cancel closes
 * it. Confirm checks connectivity, and shows a snackbar when offline. When online, it sends the
 * download request and closes at once.
 */
package com.renrinix.freeflight.myparrot.personaldata

import android.content.Context
import android.content.Intent
import android.view.ViewGroup

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R
import com.renrinix.freeflight.authentication.AuthenticationManager
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.util.ui.UIUtils

class ConfirmDownloadFlightDataActivity: AbsActivity() {

    companion object {

        fun newIntent(context: Context): Intent = Intent(context, ConfirmDownloadFlightDataActivity::class.java)
    }

    @BindView(R.id.myparrot_download_data_root) lateinit var rootView: ViewGroup

    override fun getLayoutResId(): Int? = R.layout.activity_myparrot_download_my_flight_data

    override fun initData() {
    }

    @OnClick(R.id.myparrot_download_data_cancel_button)
    fun onCancelClicked() {
        finish()
    }

    @OnClick(R.id.myparrot_download_data_download_button)
    fun onConfirmDownloadClicked() {
        if(FF6Application.isInternetAvailable()) {
            // The empty callback discards the result, so the user gets no feedback here about
            // success or failure.
            AuthenticationManager.requestFlightDataDownload { }
            finish()
        } else {
            UIUtils.showConnectToInternetSnackbar(rootView)
        }
    }
}
