/*
 * Asks for consent to share data with customer services before continuing. initData fills the
 * confidentiality view with its texts and the stored consent, and the view's checkbox enables or
 * disables the continue button. Continue saves the consent and writes the public name to the
 * ground SDK user account under the key "APC" when that facility is available, then finishes with
 * RESULT_OK. Cancel finishes with RESULT_CANCELED. An authentication change also finishes with
 * RESULT_OK when the manager reports the user as authenticated.
 */
package com.renrinix.freeflight.feature.inapp

import android.app.Activity
import android.text.TextUtils
import android.view.View
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.drone.groundsdk.ManagedGroundSdk
import com.renrinix.drone.groundsdk.facility.UserAccount
import com.renrinix.freeflight.R
import com.renrinix.freeflight.authentication.AuthenticationManager
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.myparrot.personaldata.DataConfidentialityView

class InAppShareDataActivity : AbsActivity(), AuthenticationManager.AuthenticationListener {
    @BindView(R.id.in_app_share_data_content)
    lateinit var contentView: DataConfidentialityView
    @BindView(R.id.in_app_share_data_continue)
    lateinit var continueView: View

    private val authenticationManager: AuthenticationManager by lazy { AuthenticationManager.getInstance() }
    /**
     * The session is obtained lazily, on its first use in onContinueClicked.
     */
    private val groundSdk: ManagedGroundSdk by lazy { ManagedGroundSdk.obtainSession(this) }

    override fun getLayoutResId(): Int {
        return R.layout.activity_share_data_inapp
    }

    override fun initData() {
        // The checkbox starts from the stored customer-services choice, and the listener keeps
        // continue enabled only while the box is checked.
        initView(contentView, R.string.myparrot_data_confidentiality_customer_service_title,
                R.string.myparrot_data_confidentiality_customer_service_subtitle,
                R.string.myparrot_data_confidentiality_customer_service_desc,
                authenticationManager.areCustomerServicesAllowed) { isChecked -> continueView.isEnabled = isChecked }
    }

    private fun initView(view: DataConfidentialityView, titleId: Int, subtitleId: Int, descId: Int, checked: Boolean, listener: (Boolean) -> Unit) {
        view.titleView.text = getString(titleId)
        view.subtitleView.text = getString(subtitleId)
        view.descView.text = getString(descId)
        // A subtitle string that is empty is hidden with GONE, so it leaves no blank space in the
        // layout.
        view.subtitleView.visibility = if (!TextUtils.isEmpty(view.subtitleView.text.toString())) View.VISIBLE else View.GONE
        view.setChecked(checked)
        view.setListener(listener)
    }

    @OnClick(R.id.in_app_share_data_cancel)
    fun onCancelClicked() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    @OnClick(R.id.in_app_share_data_continue)
    fun onContinueClicked() {
        // Consent is saved as granted without reading the checkbox again; the checkbox listener is
        // what enables the continue button.
        authenticationManager.savePersonalDataCustomerService(true, false)
        // The ?. skips the account update when the session has no UserAccount facility, and the
        // activity still finishes with RESULT_OK.
        groundSdk.getFacility(UserAccount::class.java)?.set("APC", authenticationManager.publicName)
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onAuthenticationChanged() {
        if (authenticationManager.isAuthenticated) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
