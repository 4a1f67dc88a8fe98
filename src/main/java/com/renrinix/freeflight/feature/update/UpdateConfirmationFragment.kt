/*
 * Shows a confirmation screen before an update starts, choosing the icon, title and description
 * for a controller, drone or combined update once the connection is established. newInstance puts
 * the request into the fragment arguments as an enum ordinal, and onConnectionEstablished decodes
 * it. Whether the wording is mandatory comes from the update manager's checks at display time. The
 * parent fragment must implement ConfirmationListener: onAttach casts it, and the two buttons pass
 * their clicks to it.
 */
package com.renrinix.freeflight.feature.update

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.util.device.DeviceUpdateManager.UpdateRequest

class UpdateConfirmationFragment : AbsUpdateFragment() {

    @BindView(R.id.update_confirmation_icon)
    lateinit var iconView: ImageView

    @BindView(R.id.update_confirmation_title)
    lateinit var titleView: TextView

    @BindView(R.id.update_confirmation_description)
    lateinit var descriptionView: TextView

    @BindView(R.id.update_confirmation_negative)
    lateinit var negativeButton: Button

    /**
     * Default value until onConnectionEstablished replaces it with the request decoded from the
     * arguments.
     */
    private var updateRequest: UpdateRequest = UpdateRequest.DRONE_UPDATE
    private var isMandatory: Boolean = true

    private var listener: ConfirmationListener? = null

    companion object {
        private const val ARGS_UPDATE_REQUEST = "args_update_request"
        private const val ARGS_IS_MANDATORY = "args_device_to_update"

        /**
         * The request is stored as its ordinal, so decoding depends on UpdateRequest keeping the
         * same order of constants.
         */
        fun newInstance(request: UpdateRequest, isMandatory: Boolean = false): UpdateConfirmationFragment {
            val bundle = Bundle()
            bundle.putInt(ARGS_UPDATE_REQUEST, request.ordinal)
            bundle.putBoolean(ARGS_IS_MANDATORY, isMandatory)
            return UpdateConfirmationFragment().apply { arguments = bundle }
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_device_update_confirmation

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Throws if there is no parent fragment or it does not implement ConfirmationListener, so
        // this fragment must be nested inside such a parent.
        listener = parentFragment as ConfirmationListener
    }

    override fun onConnectionEstablished() {
        super.onConnectionEstablished()

        // With no arguments the views keep their layout defaults, and the negative button label is
        // not set either.
        val bundle = arguments ?: return
        // Reverses the ordinal written by newInstance; an ordinal outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        updateRequest = UpdateRequest.values()[bundle.getInt(ARGS_UPDATE_REQUEST)]

        when (updateRequest) {
            UpdateRequest.CONTROLLER_UPDATE -> setControllerView()
            UpdateRequest.DRONE_UPDATE -> setDroneView()
            UpdateRequest.BOTH_UPDATE -> {
                // With no current drone the name is empty, so the title ends in a trailing space.
                val name = currentDrone?.name ?: ""
                setOnboardingView(name)
            }
            else -> {
            }
        }

        negativeButton.setText(R.string.cancel)
    }

    private fun setControllerView() {
        // The update counts as mandatory if an embedded remote update exists or the remote's check
        // marks it mandatory; a true first operand skips the check call.
        val isControllerUpdateMandatory = updateManager.hasEmbeddedRemoteControlUpdate() ||
                updateManager.checkRemoteControlUpdate(currentRemoteControl).isMandatory


        iconView.setImageResource(R.drawable.ic_skycontroller3_big)
        titleView.setText(R.string.update_confirmation_controller_title)
        descriptionView.setText(if(isControllerUpdateMandatory)
            R.string.update_confirmation_controller_mandatory else R.string.update_confirmation_controller_description)
    }

    private fun setDroneView() {
        val isDroneUpdateMandatory = updateManager.hasEmbeddedDroneUpdate() ||
                updateManager.checkDroneUpdate(currentDrone).isMandatory


        iconView.setImageResource(R.drawable.ic_anafi_big)
        titleView.setText(R.string.update_confirmation_drone_title)
        descriptionView.setText(if(isDroneUpdateMandatory)
            R.string.update_confirmation_drone_mandatory else R.string.update_confirmation_drone_optional)
    }

    private fun setOnboardingView(name: String) {
        iconView.setImageResource(R.drawable.ic_anafi_big)
        // For a drone named Alpha, the title becomes the onboarding title text followed by "
        // Alpha".
        val text = getText(R.string.update_confirmation_onboarding_title).toString() + " $name"
        titleView.text = text
        descriptionView.setText(R.string.update_confirmation_controller_description)
    }

    @OnClick(R.id.update_confirmation_positive)
    internal fun onGoOnClicked() {
        // The ?. call turns the click into a no-op while listener is null.
        listener?.validate()
    }

    @OnClick(R.id.update_confirmation_negative)
    internal fun onDiscardClicked() {
        listener?.discard()
    }

    /**
     * The parent fragment implements these callbacks: validate receives the positive button click
     * and discard receives the cancel button click.
     */
    interface ConfirmationListener {

        fun validate()

        fun discard()
    }
}
