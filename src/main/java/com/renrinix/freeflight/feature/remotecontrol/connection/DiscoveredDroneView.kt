/*
 * Renders one drone found by a DroneFinder as a password-prompt cell and passes the user's actions
 * on to a listener. setDiscoveredDrone and updateConnectionState both store their input and then
 * redraw from the stored drone and state, so the cell shows the last known pair. A CONNECTED state
 * is the exception: it notifies the listener instead of redrawing. The submit, cancel and reveal
 * buttons are wired by ButterKnife once the view is bound.
 */
package com.renrinix.freeflight.feature.remotecontrol.connection

import android.content.Context
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.DeviceState
import com.renrinix.drone.groundsdk.device.peripheral.DroneFinder
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.view.CheckableImageButton

/**
 * JvmOverloads generates the one-, two- and three-argument constructors that Android uses when a
 * view is created from code or from XML.
 */
class DiscoveredDroneView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.discovered_drone_cell_wifi_state) lateinit var wifiImageView: ImageView
    @BindView(R.id.discovered_drone_cell_name) lateinit var nameTextView: TextView
    @BindView(R.id.discovered_drone_cell_connection_state) lateinit var connectionStateText: TextView
    @BindView(R.id.discovered_drone_cell_password_prompt_field) lateinit var passwordField: EditText
    @BindView(R.id.discovered_drone_cell_password_prompt_reveal_button) lateinit var passwordRevealButton: CheckableImageButton
    @BindView(R.id.discovered_drone_cell_password_prompt_submit_button) lateinit var startConnectionButton: Button

    var listener: DiscoveredDroneViewListener? = null

    /**
     * Other classes can read it but only this view writes it; it is set by setDiscoveredDrone and
     * cleared on cancel.
     */
    var currentDiscoveredDrone: DroneFinder.DiscoveredDrone? = null
        private set

    /**
     * Holds the last state passed to updateConnectionState; null means nothing is known yet, which
     * leaves the prompt enabled.
     */
    private var currentDroneState: DeviceState? = null

    init {
        // The cell layout is inflated with this view itself as the parent.
        inflate(context, R.layout.discovered_drone_cell, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The BindView fields are bound only here, so any call that touches them before
        // onFinishInflate runs hits uninitialized lateinit properties.
        ButterKnife.bind(this)
    }

    fun setDiscoveredDrone(discoveredDrone: DroneFinder.DiscoveredDrone) {
        currentDiscoveredDrone = discoveredDrone
        updateDroneView()
    }

    fun updateConnectionState(droneState: DeviceState?) {
        this.currentDroneState = droneState
        // A null state falls through to else and redraws, while CONNECTED skips the redraw and
        // hands off to the listener.
        when (droneState?.connectionState) {
            DeviceState.ConnectionState.CONNECTED -> listener?.onDroneConnected()
            else                                  -> updateDroneView()
        }
    }

    private fun updateDroneView() {
        // When no drone is set, the name keeps whatever text it had before.
        currentDiscoveredDrone?.let { nameTextView.text = it.name }
        wifiImageView.setColorFilter(ContextCompat.getColor(nameTextView.context, R.color.green_turquoise))
        nameTextView.setTextColor(ContextCompat.getColor(nameTextView.context, R.color.green_turquoise))
        updateConnectionStateView()
        // Input stays enabled while no state is known; otherwise it is enabled only while
        // canBeConnected returns true for the stored state.
        passwordField.isEnabled = currentDroneState == null || currentDroneState!!.canBeConnected()
        startConnectionButton.isEnabled = currentDroneState == null || currentDroneState!!.canBeConnected()
    }

    /**
     * Updates text appearance for drone state using its last known value
     */
    private fun updateConnectionStateView() {
        // These defaults remain for a null state and for unhandled cases, so DISCONNECTED with any
        // cause other than BAD_PASSWORD shows empty text in the default color.
        var textRes = R.string.common_empty
        var colorRes = R.color.white_text_color_selector
        currentDroneState?.let {
            when (it.connectionState) {
                DeviceState.ConnectionState.CONNECTING -> {
                    textRes = R.string.connecting
                    colorRes = R.color.green_turquoise
                }

                DeviceState.ConnectionState.CONNECTED -> {
                    textRes = R.string.connected
                    colorRes = R.color.green_turquoise
                }

                DeviceState.ConnectionState.DISCONNECTED -> {
                    if (it.connectionStateCause == DeviceState.ConnectionStateCause.BAD_PASSWORD) {
                        colorRes = R.color.red_torch
                        textRes = R.string.mpp_connection_password_incorrect
                    }
                }
                else -> {
                    // default is empty text
                }
            }
        }
        connectionStateText.apply {
            setText(textRes)
            setTextColor(this@DiscoveredDroneView.resources.getColor(colorRes, this@DiscoveredDroneView.context.theme))
        }
    }

    private fun clearPassword() {
        passwordField.clearFocus()
        passwordField.text.clear()
    }

    @OnClick(R.id.discovered_drone_cell_password_prompt_submit_button)
    internal fun onSubmitClicked() {
        // Nothing is sent when no drone is set, for example after cancel.
        currentDiscoveredDrone?.let {
            listener?.onConnectDrone(it, passwordField.text.toString())
        }
    }

    @OnClick(R.id.discovered_drone_cell_password_prompt_cancel_button)
    internal fun onCancelClicked() {
        // Both fields are reset, so a later redraw starts with no drone, although the name text
        // shown is not cleared.
        currentDiscoveredDrone = null
        currentDroneState = null
        listener?.onCancelConnection()
        clearPassword()
    }

    @OnClick(R.id.discovered_drone_cell_password_prompt_reveal_button)
    internal fun onRevealClicked() {
        passwordRevealButton.toggle()
        // When the button is checked, the transformation is removed and the password shows as
        // plain text; when unchecked, it is masked again.
        passwordField.transformationMethod = (if (passwordRevealButton.isChecked) null else PasswordTransformationMethod())
    }

    interface DiscoveredDroneViewListener {
        fun onConnectDrone(discoveredDrone: DroneFinder.DiscoveredDrone, password: String)

        fun onCancelConnection()

        /**
         * called whenever the drone, this view depends on, is considered connected
         */
        fun onDroneConnected()
    }
}
