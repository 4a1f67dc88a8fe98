/*
 * Screen where the user enters an operator registration number and key, which are joined as
 * "id-key" and sent to the drone's Dri peripheral as a type configuration. Text changes, drone
 * changes and Dri state updates all end in updateView, which sets the button, fields, error and
 * progress bar from isLoading, isOnError and the field contents. Dri updates are ignored until
 * register clears isInitialization. After that, a CONFIGURED state stores the id in NetworkPrefs
 * and closes the activity, and a failure state shows an error.
 */
package com.renrinix.freeflight.feature.dri

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.Dri
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.android.isBlank
import com.renrinix.freeflight.commons.extensions.gsdk.device.isNotConnected
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.prefs.settings.NetworkPrefs

import kotlin.LazyThreadSafetyMode

class EditNetworkDriFragment : AbsAutoConnectionFragment() {

    companion object {

        /**
         * Minimum lengths of the trimmed id and key, checked in register. Longer input passes
         * these checks and is left to TypeConfig validation.
         */
        private const val REGISTRATION_EXPECTED_CHARACTERS = 16

        private const val KEY_EXPECTED_CHARACTERS = 3

        enum class Error {
            NONE,
            DRONE_NOT_CONNECTED,
            REGISTRATION_FAILED,
            REGISTRATION_MISSING_CHARACTERS,
            KEY_MISSING_CHARACTERS
        }
    }
    @BindView(R.id.edit_network_dri_root_view)
    lateinit var rootView: ViewGroup
    @BindView(R.id.edit_network_dri_error)
    lateinit var errorMessage: TextView
    @BindView(R.id.edit_network_dri_ok_button)
    lateinit var validButton: Button
    @BindView(R.id.edit_network_dri_id_edit_text)
    lateinit var idEditText: EditText
    @BindView(R.id.edit_network_dri_key_edit_text)
    lateinit var keyEditText: EditText
    @BindView(R.id.edit_network_loader_progress_bar)
    lateinit var progressBar: ProgressBar

    /**
     * Built on first use, which needs rootView to be bound already.
     */
    private val networkPrefs by lazy(LazyThreadSafetyMode.NONE) { NetworkPrefs(rootView.context) }

    private var dri: Dri? = null
    private var isLoading = false
    private var isOnError = false
    // Dri state changes are only acted upon once the user has requested a registration
    private var isInitialization = true

    override fun getLayoutResId(): Int = R.layout.fragment_edit_network_dri

    override fun initData() {
        super.initData()

        keyEditText.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                updateView()
            }

            override fun afterTextChanged(editable: Editable) {}
        })

        idEditText.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                updateView()
            }

            override fun afterTextChanged(editable: Editable) {}
        })

        displayError(Error.NONE)
    }

    override fun setDrone(drone: Drone?) {
        super.setDrone(drone)

        if (drone.isNotConnected()) {
            displayError(Error.DRONE_NOT_CONNECTED)
        } else {
            displayError(Error.NONE)
        }

        // The observer is registered only when isNewDrone is set. Each Dri update then goes
        // through updateDri, which also handles a null peripheral.
        if (isNewDrone) drone.getPeripheral(Dri::class.java, this) {
            updateDri(it)
        }
    }

    private fun updateDri(newDri: Dri?) {
        dri = newDri

        if (!isInitialization) {
            val typeConfigState = dri?.typeConfigState?.state
            // Loading holds only while the state is UPDATING. Any other state, including a null
            // dri, clears it and re-enables the fields.
            isLoading = typeConfigState == Dri.TypeConfigState.State.UPDATING

            when (typeConfigState) {
                Dri.TypeConfigState.State.CONFIGURED -> {
                    // The fields are read again here instead of keeping the id that was sent. They
                    // stay disabled while UPDATING, so they normally still hold the sent values.
                    val idString = idEditText.text.trim().toString()
                    val keyString = keyEditText.text.trim().toString()
                    networkPrefs.driOperatorId = "$idString-$keyString"
                    activity?.finish()
                }
                Dri.TypeConfigState.State.FAILURE, Dri.TypeConfigState.State.INVALID_OPERATOR_ID ->
                    displayError(Error.REGISTRATION_FAILED)
                else -> {}
            }
        }

        updateView()
    }

    private fun displayError(error: Error) {
        when (error) {
            Error.DRONE_NOT_CONNECTED -> errorMessage.setText(R.string.preferences_network_dri_registration_drone_error)
            Error.REGISTRATION_FAILED -> errorMessage.setText(R.string.preferences_network_dri_registration_fail)
            Error.REGISTRATION_MISSING_CHARACTERS -> errorMessage.text = getString(R.string.preferences_network_dri_registration_number_length_android, REGISTRATION_EXPECTED_CHARACTERS.toString())
            Error.KEY_MISSING_CHARACTERS -> errorMessage.text = getString(R.string.preferences_network_dri_registration_key_length_android, KEY_EXPECTED_CHARACTERS.toString())
            Error.NONE -> {}
        }

        // NONE hides the message through updateView but leaves its old text in place.
        isOnError = error != Error.NONE
        updateView()
    }

    private fun updateView() {
        // Both fields must be non-blank to enable the button, but the length rules are checked
        // only on click.
        validButton.isEnabled = !isLoading && !idEditText.isBlank() && !keyEditText.isBlank()

        idEditText.isEnabled = !isLoading
        keyEditText.isEnabled = !isLoading

        errorMessage.visibility = if (isOnError) View.VISIBLE else View.GONE
        progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    private fun register() {
        val idString = idEditText.text.trim().toString()
        val keyString = keyEditText.text.trim().toString()

        // For example, an id of "ABC" has length 3, which is below 16, so the registration error
        // is shown and the key is not checked.
        if (idString.length < REGISTRATION_EXPECTED_CHARACTERS) {
            displayError(Error.REGISTRATION_MISSING_CHARACTERS)
            return
        }
        if (keyString.length < KEY_EXPECTED_CHARACTERS) {
            displayError(Error.KEY_MISSING_CHARACTERS)
            return
        }

        displayError(Error.NONE)

        // From here on, Dri updates are acted on. This is set before typeConfig is assigned so the
        // state changes it causes are handled. It is also set when the config turns out invalid.
        isInitialization = false

        val operatorId = "$idString-$keyString"
        val typeConfig = Dri.TypeConfig.ofEn4709002(operatorId)

        // An invalid config shows the failure message. An id that differs from the stored one is
        // sent to the drone, and the result arrives later through updateDri. An id equal to the
        // stored one needs no update, so the screen closes. With a null dri nothing is sent and
        // the screen stays open.
        when {
            !typeConfig.isValid -> displayError(Error.REGISTRATION_FAILED)
            operatorId != networkPrefs.driOperatorId -> dri?.typeConfig = typeConfig
            else -> activity?.finish()
        }
    }

    @OnClick(R.id.edit_network_dri_back_button)
    internal fun onBackClicked() {
        // Leaves without saving or sending anything.
        activity?.finish()
    }

    @OnClick(R.id.edit_network_dri_ok_button)
    internal fun onValidClicked() {
        register()
    }
}
