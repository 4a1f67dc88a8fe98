/*
 * Shows a confirmation screen for a device update and reports the user's choice to whichever
 * parent fragment or activity implements ConfirmationListener. newInstance stores the
 * UpdateRequest ordinal in the arguments. initData reads it back and calls one of three open
 * hooks, which subclasses override to fill the bound views. The two buttons pass the subclass's
 * type to the listener.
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
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.feature.update.confirmation.UpdateConfirmationFragment
import com.renrinix.freeflight.util.device.DeviceUpdateManager.UpdateRequest

abstract class AbsConfirmationFragment : AbsAutoConnectionFragment() {

    /**
     * Kinds of confirmation a subclass declares through type; only DOWNLOAD counts as
     * download-only.
     */
    enum class ConfirmationType {
        DOWNLOAD, OUTDATED, ON_BOARDING, UPDATE;

        val isDownloadOnly: Boolean
            get() = this == DOWNLOAD
    }

    @BindView(R.id.update_confirmation_drone_icon)
    lateinit var droneIconView: ImageView

    @BindView(R.id.update_confirmation_remote_icon)
    lateinit var remoteIconView: ImageView

    @BindView(R.id.update_confirmation_title)
    lateinit var titleView: TextView

    @BindView(R.id.update_confirmation_description)
    lateinit var descriptionView: TextView

    @BindView(R.id.update_confirmation_positive)
    lateinit var positiveButton: Button

    @BindView(R.id.update_confirmation_negative)
    lateinit var negativeButton: Button

    /**
     * Stays null when the parent does not implement the interface, and then both button clicks do
     * nothing.
     */
    private var listener: ConfirmationListener? = null

    protected abstract var type: ConfirmationType

    interface ConfirmationListener {
        fun validate(type: ConfirmationType)

        fun discard(type: ConfirmationType)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment takes precedence; if one exists but is not a listener, the activity
        // is not checked.
        val parent = parentFragment ?: activity
        if (parent is ConfirmationListener) {
            listener = parent
        }
    }

    override fun initData() {
        super.initData()
        arguments?.let { args ->
            when (UpdateRequest.values()[args.getInt(ARGS_UPDATE_REQUEST)]) {
                UpdateRequest.CONTROLLER_UPDATE -> setControllerView()
                UpdateRequest.DRONE_UPDATE -> setDroneView()
                UpdateRequest.BOTH_UPDATE -> setBothView()
                else -> {}
            }
        }
    }

    @OnClick(R.id.update_confirmation_negative)
    internal fun onDiscardClicked() {
        listener?.discard(type)
    }

    @OnClick(R.id.update_confirmation_positive)
    internal fun onGoOnClicked() {
        listener?.validate(type)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_update_device_confirmation

    protected open fun setControllerView() {}
    protected open fun setDroneView() {}
    protected open fun setBothView() {}

    companion object {

        const val ARGS_UPDATE_REQUEST = "args_update_request"

        fun newInstance(request: UpdateRequest): UpdateConfirmationFragment {
            val args = Bundle().apply {
                // Stored as an ordinal, so reordering UpdateRequest changes how saved arguments
                // are decoded.
                putInt(ARGS_UPDATE_REQUEST, request.ordinal)
            }

            return UpdateConfirmationFragment().apply {
                arguments = args
            }
        }
    }
}
