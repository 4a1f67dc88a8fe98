/*
 * Shows a confirmation screen for deleting the user's account. Cancel closes the screen. Confirm
 * first checks for an internet connection and shows a snackbar if there is none. Otherwise it
 * sends the deletion request and waits for the callback, which decides whether the user is
 * disconnected and the screen closed, or the button is made usable again.
 */
package com.renrinix.freeflight.myparrot.personaldata

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.Button

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R
import com.renrinix.freeflight.authentication.AuthenticationManager
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.util.ui.UIUtils

class ConfirmDeleteAccountActivity: AbsActivity() {

    companion object {

        fun newIntent(context: Context): Intent = Intent(context, ConfirmDeleteAccountActivity::class.java)
    }

    @BindView(R.id.myparrot_delete_account_root) lateinit var rootView: ViewGroup
    @BindView(R.id.myparrot_delete_account_delete_button) lateinit var deleteAccountButton: Button

    override fun getLayoutResId(): Int? = R.layout.activity_myparrot_delete_my_account

    override fun initData() {
    }

    @OnClick(R.id.myparrot_delete_account_cancel_button)
    fun onCancelClicked() {
        finish()
    }

    @OnClick(R.id.myparrot_delete_account_delete_button)
    fun onConfirmDeleteClicked() {
        if(FF6Application.isInternetAvailable()) {
            // The button is disabled before the request goes out, so repeated taps cannot send a
            // second deletion while the first is still pending.
            deleteAccountButton.isEnabled = false
            AuthenticationManager.requestAccountDeletion { success ->
                if(success) {
                    // Disconnect runs only after the server reports success, and the screen closes
                    // after it.
                    AuthenticationManager.disconnect(this)
                    finish()
                } else {
                    // On failure the button is enabled again so the user can retry, and the screen
                    // stays open.
                    deleteAccountButton.isEnabled = true
                }
            }
        } else {
            UIUtils.showConnectToInternetSnackbar(rootView)
        }
    }
}
