/*
 * Shown during an update when the device it needs is not connected. The arguments choose the drone
 * or remote control layout and title, and they show the subtitle only when reconnecting.
 * Connection changes arrive through setDrone and setRemoteControl. Once the device the request
 * needs is connected, they notify the listener found at attach time, and the cancel button reports
 * a cancel to that listener. updateRequest is read from the arguments, so the fragment needs them
 * set through newInstance before those setters run.
 */
package com.renrinix.freeflight.feature.update.error

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.util.device.DeviceUpdateManager.UpdateRequest

class UpdateConnectionErrorFragment : AbsAutoConnectionFragment() {

    //region Views
    @BindView(R.id.update_drone_not_connected_layout)
    protected lateinit var droneLayout: View

    @BindView(R.id.update_remote_not_connected_layout)
    protected lateinit var remoteControlLayout: View

    @BindView(R.id.update_not_connected_title)
    protected lateinit var titleView: TextView

    @BindView(R.id.update_not_connected_subtitle)
    protected lateinit var subtitleView: TextView
    //endregion

    private lateinit var updateRequest: UpdateRequest
    /**
     * Copied from the arguments in initData and false before that runs.
     */
    private var isReconnecting = false

    /**
     * Null when the host does not implement the listener, in which case every notification is
     * dropped.
     */
    private var listener: UpdateConnectionErrorListener? = null

    override fun getLayoutResId() = R.layout.fragment_update_connection_error

    override fun initData() {
        super.initData()

        // arguments may be null
        arguments?.let {
            // The stored int is the enum ordinal written by newInstance, so reordering
            // UpdateRequest changes which request a saved argument maps to.
            updateRequest = UpdateRequest.values()[it.getInt(ARG_UPDATE_REQUEST)]

            if (updateRequest == UpdateRequest.DRONE_UPDATE) {
                titleView.setText(R.string.update_drone_error_title)
                droneLayout.visibility = View.VISIBLE
            } else {
                titleView.setText(R.string.configuration_remote_not_connected_title)
                remoteControlLayout.visibility = View.VISIBLE
            }

            isReconnecting = it.getBoolean(ARG_IS_RECONNECTING)
            subtitleView.visibility = if (isReconnecting) View.VISIBLE else View.GONE
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        ((parentFragment ?: activity) as? UpdateConnectionErrorListener)?.let { listener = it }
    }

    override fun setDrone(drone: Drone?) {
        // notify the listener only when not reconnecting
        if (!isReconnecting && updateRequest == UpdateRequest.DRONE_UPDATE && drone.isConnected()) {
            // Because of the guard above, this always passes false.
            listener?.onDeviceConnected(isReconnecting)
        }
    }

    override fun setRemoteControl(remoteControl: RemoteControl?) {
        // Unlike the drone path, this notifies even while reconnecting and passes the flag
        // through.
        if (updateRequest != UpdateRequest.DRONE_UPDATE && remoteControl.isConnected()) {
            listener?.onDeviceConnected(isReconnecting)
        }
    }

    @OnClick(R.id.update_not_connected_cancel_button)
    protected fun onCancel() = listener?.onDeviceConnectionCanceled() ?: Unit

    interface UpdateConnectionErrorListener {
        fun onDeviceConnected(isReconnecting: Boolean)
        fun onDeviceConnectionCanceled()
    }

    companion object {

        private const val ARG_UPDATE_REQUEST = "arg_update_request"
        private const val ARG_IS_RECONNECTING = "arg_is_reconnecting"

        /**
         * The request is stored as its ordinal, which initData maps back through
         * UpdateRequest.values().
         */
        fun newInstance(updateRequest: UpdateRequest, isReconnecting: Boolean): UpdateConnectionErrorFragment {
            return UpdateConnectionErrorFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_UPDATE_REQUEST, updateRequest.ordinal)
                    putBoolean(ARG_IS_RECONNECTING, isReconnecting)
                }
            }
        }
    }
}
