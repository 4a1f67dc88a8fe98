/*
 * Lets the user set a WPA2 password on the connected drone's Wi-Fi access point. The drone's
 * WifiAccessPoint peripheral supplies a security setting, which is stored in a field. The password
 * fields and the validate button are enabled only while that setting is non-null. Validation first
 * checks that both fields match, then passes the password to the setting, and on success closes
 * the screen through the host activity's back press. Colours on the confirm field and the security
 * description show the result.
 */
package com.renrinix.freeflight.feature.settings.security

import android.content.Context
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.WifiAccessPoint
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.view.CheckableImageButton

/**
 * Fragment that allows to edit secured-mode password.
 */
class EditPasswordFragment : AbsAutoConnectionFragment() {

    @BindView(R.id.edit_password_edit_text)
    internal lateinit var passwordEditText: EditText
    @BindView(R.id.edit_password_confirm_edit_text)
    internal lateinit var confirmEditText: EditText
    @BindView(R.id.edit_password_security_description)
    internal lateinit var securityText: TextView
    @BindView(R.id.edit_password_match_error)
    internal lateinit var errorText: TextView
    @BindView(R.id.edit_password_valid_button)
    internal lateinit var validButton: Button
    @BindView(R.id.edit_password_reveal_button)
    internal lateinit var passwordRevealButton: CheckableImageButton

    /**
     * Stays null until the peripheral reports a setting; while it is null, editing and validation
     * are disabled.
     */
    private var security: WifiAccessPoint.SecuritySetting? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_edit_password
    }

    override fun setDrone(drone: Drone?) {
        // Registration happens only for a new drone, so the same peripheral is not observed twice.
        if (!isNewDrone) return
        // If the drone is null or the peripheral is unavailable, nothing is registered and the
        // fields keep their current state. addRef keeps the reference held by the base class, and
        // the direct call applies the setting that is current when the reference is obtained.
        drone?.getPeripheral(WifiAccessPoint::class.java) { point -> updateSecurity(point?.security()) }?.also {
            addRef(it)
            updateSecurity(it.get()?.security())
        }
    }

    @OnClick(R.id.edit_password_reveal_button)
    internal fun revealPassword() {
        passwordRevealButton.toggle()
        // Both fields switch together: a null transformation shows plain text, and a new
        // PasswordTransformationMethod masks it again.
        if (passwordRevealButton.isChecked) {
            passwordEditText.transformationMethod = null
            confirmEditText.transformationMethod = null
        } else {
            passwordEditText.transformationMethod = PasswordTransformationMethod()
            confirmEditText.transformationMethod = PasswordTransformationMethod()
        }
    }

    @OnClick(R.id.edit_password_valid_button)
    internal fun changePassword() {
        val context: Context = errorText.context
        val password = passwordEditText.text.toString()
        val confirmPassword = confirmEditText.text.toString()

        // Neutral colours are reset on each click so that an earlier error highlight is cleared.
        var backgroundColor = ContextCompat.getColor(context, R.color.white_10)
        var textColor = ContextCompat.getColor(context, R.color.white_30)

        // On a mismatch the password is never sent; only the confirm field turns red and the error
        // text appears.
        if (password != confirmPassword) {
            backgroundColor = ContextCompat.getColor(context, R.color.red_torch_30)
            errorText.visibility = View.VISIBLE

        } else {
            errorText.visibility = View.GONE
            // The comparison is written as == true because security may be null. A null setting or
            // a false result leaves the screen open and turns the security text red.
            if (security?.secureWithWPA2(password) == true) {
                closeFragment()
            } else {
                textColor = ContextCompat.getColor(context, R.color.red_torch)
            }
        }

        confirmEditText.setBackgroundColor(backgroundColor)
        securityText.setTextColor(textColor)
    }

    @OnClick(R.id.edit_password_cancel_button, R.id.edit_password_cancel_textview)
    internal fun cancelEdit() {
        closeFragment()
    }

    private fun closeFragment() {
        // Does nothing if the fragment is no longer attached to an activity.
        activity?.onBackPressed()
    }

    private fun updateSecurity(point: WifiAccessPoint.SecuritySetting?) {
        security = point
        val enabled = security != null
        passwordEditText.isEnabled = enabled
        confirmEditText.isEnabled = enabled
        validButton.isEnabled = enabled
    }
}
