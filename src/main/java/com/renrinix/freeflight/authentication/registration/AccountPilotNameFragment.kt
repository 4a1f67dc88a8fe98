/*
 * Runs the pilot-name step of registration, with the edit box prefilled from a name passed in the
 * fragment arguments. On validate, the text is first checked locally with isValidAcademyId. If
 * that passes and the device is online, AuthenticationManager.doesAcademyIdExist is queried
 * asynchronously while a progress bar shows. Only a name that is not already taken is passed to
 * the host through PilotNameEditionListener. showError is the single place that toggles the error
 * bar, the error text, the hint and the edit background, and any text change clears the error.
 */
package com.renrinix.freeflight.authentication.registration

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import butterknife.BindView
import butterknife.OnClick
import butterknife.OnTextChanged

import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R
import com.renrinix.freeflight.authentication.AuthenticationManager
import com.renrinix.freeflight.commons.AbsFragment
import com.renrinix.freeflight.commons.extensions.isValidAcademyId
import com.renrinix.freeflight.commons.extensions.normalize
import com.renrinix.freeflight.commons.util.ui.UIUtils

class AccountPilotNameFragment : AbsFragment() {

    @BindView(R.id.pilot_root_view)
    lateinit var rootView: ViewGroup
    @BindView(R.id.pilot_name_edit)
    lateinit var pilotNameEdit: EditText
    @BindView(R.id.pilot_name_automatically_generated)
    lateinit var indicationText: TextView
    @BindView(R.id.pilot_name_progress)
    lateinit var progressBar: ProgressBar
    @BindView(R.id.pilot_name_error_vertical_bar)
    lateinit var errorVerticalBar: View
    @BindView(R.id.pilot_name_error_text)
    lateinit var errorTextView: TextView

    private var listener: PilotNameEditionListener? = null

    override fun getLayoutResId(): Int = R.layout.fragment_account_pilot_name

    override fun initData() {
        // With no argument the box starts empty, and the indication text is shown only when the
        // normalized name is non-empty.
        val generatedName = arguments?.getString(GENERATED_PUBLIC_NAME_KEY)
        pilotNameEdit.setText(generatedName?.normalize() ?: "")
        if (pilotNameEdit.text.isNotEmpty()) {
            indicationText.visibility = View.VISIBLE
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        (parentFragment ?: activity).let {
            // A parent fragment takes precedence over the activity. If the chosen host does not
            // implement the interface, listener stays null and a valid, free name is never
            // reported.
            if (it is PilotNameEditionListener) listener = it
        }
    }

    @OnClick(R.id.pilot_name_validate)
    internal fun onPilotNameValidated() {
        val pilotName = pilotNameEdit.text.toString()
        // checkValidAcademyId shows or clears the invalid-name error as a side effect, so a
        // failing name needs no further handling here.
        val isValidAcademyId = checkValidAcademyId(pilotName)
        if (isValidAcademyId) {
            if (FF6Application.isInternetAvailable) {
                progressBar.visibility = View.VISIBLE
                // The second callback parameter is ignored. The callback may run after the
                // fragment is detached, where getString would throw, so all UI work sits behind
                // the isAdded check.
                AuthenticationManager.doesAcademyIdExist(pilotName) { academyIdExist, _ ->
                    if (isAdded) {
                        progressBar.visibility = View.GONE
                        // academyIdExist drives visibility: true shows the already-registered
                        // message, and false hides the error left by the local check.
                        showError(academyIdExist, String.format(getString(R.string.academy_error_already_registered),
                                getString(R.string.academy_login_username)))
                        if (!academyIdExist) {
                            listener?.onPilotNameEdited(pilotName)
                        }
                    }
                }
            } else {
                // Offline, no request is made and the state from the local check is kept.
                UIUtils.showConnectToInternetSnackbar(rootView)
            }
        }
    }

    @OnTextChanged(R.id.pilot_name_edit)
    internal fun onPilotNameEdited() {
        // Editing resets the error state and hides the hint, and only initData ever shows the hint
        // again.
        showError(false)
        indicationText.visibility = View.GONE
    }

    @OnClick(R.id.back_button)
    fun onBackPressed() {
        activity?.onBackPressed()
    }

    /**
     * The default error text keeps the label emptied when the error is hidden.
     */
    private fun showError(show: Boolean, error: String = getString(R.string.common_empty)) {
        errorTextView.text = error
        errorVerticalBar.visibility = if (show) View.VISIBLE else View.GONE
        errorTextView.visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            indicationText.visibility = View.GONE
        }
        // The edit background is swapped so the field itself reflects the error state.
        setErrorBackground(show, pilotNameEdit)
    }

    private fun setErrorBackground(isError: Boolean, view: View) {
        view.background = ContextCompat.getDrawable(view.context, if (isError) R.drawable.create_account_error_background else R.drawable.myparrot_profile_edit_text_background)
    }

    private fun checkValidAcademyId(pilotName: String): Boolean {
        val isValid = pilotName.isValidAcademyId()
        // Passing !isValid means valid input also clears an earlier error, including an
        // already-registered one.
        showError(!isValid, getString(R.string.invalid_pilot_name_message_error))
        return isValid
    }

    interface PilotNameEditionListener {
        fun onPilotNameEdited(pilotName: String)
    }

    companion object {

        private const val GENERATED_PUBLIC_NAME_KEY = "generated_public_name_key"

        /**
         * Stores generatedName under the key that initData reads back.
         */
        fun newInstance(generatedName: String): AccountPilotNameFragment {
            val pilotNameFragment = AccountPilotNameFragment()
            val args = Bundle()
            args.putString(GENERATED_PUBLIC_NAME_KEY, generatedName)
            pilotNameFragment.arguments = args
            return pilotNameFragment
        }
    }

}
