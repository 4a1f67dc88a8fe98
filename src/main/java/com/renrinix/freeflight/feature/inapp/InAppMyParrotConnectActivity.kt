/*
 * Asks the user to connect an account, then closes with RESULT_OK once the authentication manager
 * reports the user as authenticated, or with RESULT_CANCELED on cancel. Confirm first runs an
 * internet check. With a connection it opens the login screen; without one it shows a snackbar
 * that leads to the Wi-Fi settings. The authentication state is checked again on every resume, so
 * a login finished in LoginActivity closes this screen when the user returns to it.
 */
package com.renrinix.freeflight.feature.inapp

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.support.design.widget.Snackbar
import android.view.View
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.freeflight.R
import com.renrinix.freeflight.authentication.AuthenticationManager
import com.renrinix.freeflight.authentication.LoginActivity
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.util.network.InternetConnectionChecker

class InAppMyParrotConnectActivity : AbsActivity(), AuthenticationManager.AuthenticationListener {
    @BindView(R.id.in_app_myparrot_connect_root)
    lateinit var rootView: View

    private val authenticationManager: AuthenticationManager by lazy { AuthenticationManager.getInstance() }

    override fun getLayoutResId(): Int {
        return R.layout.activity_myparrot_connect_inapp
    }

    override fun initData() {}

    override fun onResume() {
        super.onResume()
        // Registered only while resumed, so authentication changes reach this screen only while it
        // is in front; the current state is checked on resume to catch changes made meanwhile.
        authenticationManager.addListener(this)
        onAuthenticationChanged()
    }

    override fun onPause() {
        // The listener is removed before super.onPause, matching its registration in onResume.
        authenticationManager.removeListener(this)
        super.onPause()
    }

    @OnClick(R.id.in_app_myparrot_connect_cancel)
    fun onCancelClicked() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    @OnClick(R.id.in_app_myparrot_connect_confirm)
    fun onConfirmClicked() {
        InternetConnectionChecker(object : InternetConnectionChecker.Listener {
            // The connectivity result reaches this screen only through this callback, and the
            // login screen is opened only when it reports internet access.
            override fun onCheck(hasInternet: Boolean) {
                if (hasInternet) {
                    startActivity(LoginActivity.newIntent(this@InAppMyParrotConnectActivity))
                } else if (this@InAppMyParrotConnectActivity::rootView.isInitialized) {
                    showConnectToInternetSnackbar()
                }
            }
        }).performCheck(this)
    }

    private fun showConnectToInternetSnackbar() {
        Snackbar.make(rootView, getString(R.string.connect_to_internet), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.device_settings)) { startActivity(Intent(Settings.ACTION_WIFI_SETTINGS)) }
                .show()
    }

    override fun onAuthenticationChanged() {
        // Changes that leave the user unauthenticated are ignored, and the screen stays open.
        if (authenticationManager.isAuthenticated) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
