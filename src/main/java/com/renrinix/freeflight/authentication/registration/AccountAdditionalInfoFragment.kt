/*
 * Collects a first name, last name and birth date during registration, checks them and passes them
 * on to a listener. When the fragment attaches, the listener is taken from the parent fragment or
 * else from the activity. The date picker writes into a shared calendar and into a stored date
 * string. When the user confirms, empty names show the error bar. Otherwise, if internet is
 * available, the joined names are checked through AuthenticationManager, and the suggestion it
 * returns goes to the listener. Editing either name hides the errors.
 */
package com.renrinix.freeflight.authentication.registration

import android.app.DatePickerDialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import butterknife.BindView
import butterknife.OnClick
import butterknife.OnTextChanged

import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R
import com.renrinix.freeflight.authentication.AuthenticationManager
import com.renrinix.freeflight.commons.AbsFragment
import com.renrinix.freeflight.commons.util.ui.UIUtils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AccountAdditionalInfoFragment : AbsFragment() {

    @BindView(R.id.account_additional_root_view)
    lateinit var rootView: ViewGroup

    @BindView(R.id.account_additional_first_name_edit)
    lateinit var nameEditText: EditText

    @BindView(R.id.account_additional_last_name_edit)
    lateinit var lastNameEditText: EditText

    @BindView(R.id.account_additional_birthday_field)
    lateinit var birthDateTextView: TextView

    @BindView(R.id.account_additional_error_bar)
    lateinit var errorVerticalBar: View

    @BindView(R.id.account_additional_error_text)
    lateinit var errorTextView: TextView

    private var listener: InfoEditionListener? = null

    override fun getLayoutResId(): Int = R.layout.fragment_account_additional_info

    companion object {
        fun newInstance(): AccountAdditionalInfoFragment {
            return AccountAdditionalInfoFragment()
        }
    }

    interface InfoEditionListener {
        fun onAdditionalInfoEdited(firstName: String, lastName: String, academyId: String, birthday: String)
    }

    override fun initData() {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment comes before the activity. If neither implements
        // InfoEditionListener, the listener stays null and confirming does nothing visible.
        val parentListener = parentFragment?: activity
        if (parentListener is InfoEditionListener) {
            listener = parentListener
        }
    }

    /**
     * Holds the picked date in the stored format, for example 1990-03-07. It stays empty until
     * onDateSet runs.
     */
    private var dateToStore: String = ""

    private val dateSetListener = object : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
            // The stored format uses Locale.US, so the digits stay the same whatever the device
            // locale is. The displayed text uses the default locale with the same pattern.
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val formatDisplay = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            // The month is zero-based, as in Calendar, so March arrives as 2. Keeping the pick in
            // the calendar makes the next dialog open at that date.
            calendar.set(year, month, day)
            birthDateTextView.text = formatDisplay.format(calendar.time)
            dateToStore = format.format(calendar.time)
        }

    }

    /**
     * Starts at the current time. The listener above only reads it in onDateSet, after the
     * fragment is constructed.
     */
    private val calendar = Calendar.getInstance()

    @OnClick(R.id.account_additional_ok_button)
    fun onAdditionalInfoValidated() {
        if (!checkErrors()) {
            if (!FF6Application.isInternetAvailable()) {
                UIUtils.showConnectToInternetSnackbar(rootView)
            } else {
                val name: String = nameEditText.text.toString()
                val lastName: String = lastNameEditText.text.toString()
                // The candidate id is the two names joined, for example "Ann" and "Lee" become
                // "AnnLee". The callback's first argument is ignored and its suggestion is
                // forwarded.
                val academyId = name + lastName
                AuthenticationManager.doesAcademyIdExist(academyId, dateToStore) { _, ackIdSuggestion ->
                    listener?.onAdditionalInfoEdited(name, lastName, ackIdSuggestion, dateToStore)
                }
            }
        }
    }

    @OnClick(R.id.account_additional_back_button)
    internal fun onBackPressed() {
        activity?.onBackPressed()
    }

    @OnClick(R.id.account_additional_birthday_field)
    internal fun showDatePicker() {
        context?.let {
            val dialog = DatePickerDialog(it, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            // The maximum date is yesterday, so today and later dates cannot be picked.
            val yesterday = Calendar.getInstance()
            yesterday.add(Calendar.DATE, -1)
            dialog.datePicker.maxDate = yesterday.timeInMillis
            dialog.show()
        }
    }

    /**
     * Typing in either field hides all error display and resets both backgrounds, even if the
     * other field is still empty.
     */
    @OnTextChanged(R.id.account_additional_first_name_edit)
    internal fun editName() {
        showError(false)
    }

    @OnTextChanged(R.id.account_additional_last_name_edit)
    internal fun editLastName() {
        showError(false)
    }

    private fun showError(show: Boolean) {
        errorTextView.visibility = if (show) View.VISIBLE else View.GONE
        errorVerticalBar.visibility = if (show) View.VISIBLE else View.GONE

        // A field turns red only when errors are shown and that field is empty.
        val nameError = show and nameEditText.text.isEmpty()
        setBackErrorBackground(nameError, nameEditText)
        val lastNameError = show and lastNameEditText.text.isEmpty()
        setBackErrorBackground(lastNameError, lastNameEditText)
    }

    private fun checkErrors(): Boolean {
        // True if either field is empty. For example, "Ann" with an empty last name shows the
        // error bar and marks only the last name field.
        val error = nameEditText.text.isEmpty() or
                lastNameEditText.text.isEmpty()
        showError(error)
        return error
    }

    private fun setBackErrorBackground(isError: Boolean, view: View) {
        // When there is no error, the normal edit-text background is put back.
        view.background = ContextCompat.getDrawable(view.context, if (isError) R.drawable.create_account_error_background else R.drawable.myparrot_profile_edit_text_background)
    }
}
