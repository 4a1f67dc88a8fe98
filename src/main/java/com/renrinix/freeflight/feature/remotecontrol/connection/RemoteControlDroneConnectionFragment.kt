/*
 * Lists the drones that the remote control's DroneFinder peripheral discovers and connects the
 * remote control to the one the user picks. setRemoteControl gets the finder and registers a
 * callback, and every finder update flows through updateDroneFinder into updateDiscoveredDrones.
 * That method picks the loading, list or empty display. Picking a drone either connects at once
 * or, for password-protected drones, switches to the DiscoveredDroneView panel, whose listener
 * callbacks finish or cancel the attempt. Three fields carry state between these paths:
 * droneFinder, isConnectionInProgress and currentViewState.
 */
package com.renrinix.freeflight.feature.remotecontrol.connection

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.peripheral.DroneFinder
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.isNotConnected
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.feature.device.RemoteControlActivity

class RemoteControlDroneConnectionFragment : AbsAutoConnectionFragment(),
    RemoteControlDroneConnectionAdapter.RemoteControlDroneConnectionListener,
    DiscoveredDroneView.DiscoveredDroneViewListener {

    @BindView(R.id.mpp_drone_connection_view)
    lateinit var connectionView: DiscoveredDroneView

    @BindView(R.id.mpp_connection_list)
    lateinit var droneRecyclerView: RecyclerView

    @BindView(R.id.mpp_connection_progess)
    lateinit var progressBar: ProgressBar

    @BindView(R.id.mpp_connection_empty)
    lateinit var emptyMessage: TextView

    @BindView(R.id.mpp_forgot_password)
    lateinit var forgotPasswordMessage: TextView

    private var droneFinder: DroneFinder? = null
    /**
     * While true, finder updates and setDrone calls stop redrawing the list, so the password panel
     * is not disturbed mid-attempt; onDroneConnected and onCancelConnection reset it.
     */
    private var isConnectionInProgress = false
    private lateinit var listAdapter: RemoteControlDroneConnectionAdapter

    /**
     * DRONE_SELECTED means the password panel and forgot-password text are showing instead of the
     * list; onBackPressed and updateDiscoveredDrones branch on it.
     */
    private var currentViewState = RemoteConnectionState.DRONE_LIST

    //region Override Methods
    override fun getLayoutResId() = R.layout.fragment_remote_control_connection

    /**
     * listAdapter is lateinit, so this setup must run before onResume or any update touches the
     * adapter. The empty message is shown until the finder first reports.
     */
    override fun initData() {
        super.initData()
        listAdapter = RemoteControlDroneConnectionAdapter()
        droneRecyclerView.layoutManager = LinearLayoutManager(context)
        droneRecyclerView.adapter = listAdapter
        showEmptyMessage()
    }

    override fun onResume() {
        super.onResume()
        // Listeners are attached only while resumed and cleared in onPause, so clicks or view
        // callbacks arriving while paused reach nothing.
        listAdapter.listener = this
        connectionView.listener = this
    }

    override fun onPause() {
        listAdapter.listener = null
        connectionView.listener = null
        super.onPause()
    }

    override fun setDrone(drone: Drone?) {
        // Only the drone currently shown in the password panel updates its connection state; when
        // both uids are null the comparison also matches and a null state is passed.
        if (drone?.getUid() == connectionView.currentDiscoveredDrone?.uid) {
            connectionView.updateConnectionState(drone?.getState())
        }
        if (!isConnectionInProgress) {
            updateDiscoveredDrones(droneFinder)
        }
    }

    override fun setRemoteControl(remoteControl: RemoteControl?) {
        // Refresh only when the call returns a finder; the block passes each finder it receives to
        // updateDroneFinder. A remote control handed again is not observed twice.
        if (isNewRemoteControl && remoteControl?.getPeripheral(DroneFinder::class.java, this) { droneFinder ->
                updateDroneFinder(droneFinder)
            } != null) {
            refreshConnections()
        }

        // Closes the hosting activity once the extension reports the remote control as not
        // connected, since no finder can be used then.
        if (remoteControl.isNotConnected()) {
            activity?.finish()
        }
    }
    //endregion Override Methods

    //region Private Methods
    private fun updateDroneFinder(droneFinder: DroneFinder?) {
        this.droneFinder = droneFinder

        if (!isConnectionInProgress) {
            updateDiscoveredDrones(droneFinder)
        }
    }

    private fun updateDiscoveredDrones(droneFinder: DroneFinder?) {
        // The adapter gets the current drone before the discovered list on every pass, so the list
        // it draws uses the latest current drone.
        listAdapter.updateCurrentDrone(currentDrone)

        when (droneFinder?.getState()) {
            DroneFinder.State.IDLE -> {
                // Strongest signal first: drones with rssi -40 and -70 are listed as -40, then
                // -70.
                val discoveredDrones = droneFinder.getDiscoveredDrones().sortedByDescending { it.rssi }
                listAdapter.updateDiscoveredDrone(discoveredDrones)

                if (discoveredDrones.isNotEmpty()) {
                    showDroneList()
                } else {
                    showEmptyMessage()
                }
            }
            // While scanning, only the progress bar shows and the list is left untouched in the
            // adapter.
            DroneFinder.State.SCANNING -> showLoading()
            else -> {
                // Reached for any other finder state and for a null finder (the safe call yields
                // null). The list is cleared and an open password panel falls back to the list.
                listAdapter.updateDiscoveredDrone(emptyList())
                if (currentViewState == RemoteConnectionState.DRONE_SELECTED) {
                    updateDroneConnectionView(RemoteConnectionState.DRONE_LIST)
                }
                showEmptyMessage()
            }
        }
    }

    private fun refreshConnections() {
        droneFinder?.refresh()
    }

    /**
     * Returns false when no finder is held. Any non-null password, even an empty one, goes through
     * the two-argument connect; null uses the plain connect.
     */
    private fun connectToDrone(discoveredDrone: DroneFinder.DiscoveredDrone, password: String? = null): Boolean =
        droneFinder?.let { discoveredDevice ->
            password?.let {
                discoveredDevice.connect(discoveredDrone, it)
            } ?: discoveredDevice.connect(discoveredDrone)
        } ?: false


    //region Private views
    private fun updateDroneConnectionView(connectState: RemoteConnectionState) {
        currentViewState = connectState
        val isDroneList = connectState == RemoteConnectionState.DRONE_LIST

        // The two panels are mutually exclusive: the list shows for DRONE_LIST; the connection
        // view and forgot-password text show for DRONE_SELECTED.
        forgotPasswordMessage.visibility = if (isDroneList) View.GONE else View.VISIBLE
        droneRecyclerView.visibility = if (isDroneList) View.VISIBLE else View.GONE
        connectionView.visibility = if (isDroneList) View.GONE else View.VISIBLE
    }

    private fun showLoading() {
        progressBar.visibility = View.VISIBLE
        droneRecyclerView.visibility = View.GONE
        emptyMessage.visibility = View.GONE
    }

    private fun showDroneList() {
        progressBar.visibility = View.GONE
        droneRecyclerView.visibility = View.VISIBLE
        emptyMessage.visibility = View.GONE
    }

    private fun showEmptyMessage() {
        progressBar.visibility = View.GONE
        // Unlike showLoading, the list stays visible here alongside the empty message.
        droneRecyclerView.visibility = View.VISIBLE
        emptyMessage.visibility = View.VISIBLE
    }
    //endregion Private views

    private fun goBackToRemoteMenu() {
        // Opens RemoteControlActivity from the current activity; this fragment's activity is not
        // finished here.
        activity?.let { activity ->
            startActivity(RemoteControlActivity.newIntent(activity))
        }
    }

    private fun promptPassword(discoveredDrone: DroneFinder.DiscoveredDrone) {
        // The panel is switched before the drone is handed to the view, so currentViewState is
        // already DRONE_SELECTED for later setDrone calls.
        updateDroneConnectionView(RemoteConnectionState.DRONE_SELECTED)
        connectionView.setDiscoveredDrone(discoveredDrone)
    }
    //endregion Private Methods

    //region Handlers
    @OnClick(R.id.mpp_connection_cancel)
    fun onBackPressed() {
        // With the password panel open, back cancels the attempt and returns to the list instead
        // of leaving the screen.
        if (currentViewState == RemoteConnectionState.DRONE_SELECTED) {
            onCancelConnection()
        } else {
            activity?.onBackPressed()
        }
    }
    //endregion Handlers

    //region RemoteControlDroneConnectionAdapter.RemoteControlDroneConnectionListener
    override fun onRefreshList() {
        refreshConnections()
    }

    override fun onRequestDroneConnection(discoveredDrone: DroneFinder.DiscoveredDrone) {
        if (droneFinder != null) {
            // Stays false for PASSWORD, which only opens the prompt, so the list is redrawn rather
            // than navigating away.
            var connectionStarted = false

            when (discoveredDrone.connectionSecurity) {
                DroneFinder.DiscoveredDrone.ConnectionSecurity.NONE,
                DroneFinder.DiscoveredDrone.ConnectionSecurity.SAVED_PASSWORD -> connectionStarted =
                    connectToDrone(discoveredDrone)
                DroneFinder.DiscoveredDrone.ConnectionSecurity.PASSWORD -> promptPassword(discoveredDrone)
            }

            if (connectionStarted) {
                goBackToRemoteMenu()
            } else {
                // Connection not started: refresh the list
                listAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onForgetDrone(discoveredDrone: DroneFinder.DiscoveredDrone) {
        // If the drone was forgotten, the list is redrawn; otherwise a rescan is requested.
        if (groundSdk.forgetDrone(discoveredDrone.uid)) {
            listAdapter.notifyDataSetChanged()
        } else {
            refreshConnections()
        }
    }
    //endregion RemoteControlDroneConnectionAdapter.RemoteControlDroneConnectionListener

    //region DiscoveredDroneView.DiscoveredDroneViewListener
    override fun onDroneConnected() {
        isConnectionInProgress = false
        goBackToRemoteMenu()
    }

    override fun onConnectDrone(discoveredDrone: DroneFinder.DiscoveredDrone, password: String) {
        // Set before connecting, so list updates stay suppressed from the start of the attempt
        // until it ends through onDroneConnected or onCancelConnection.
        isConnectionInProgress = true
        connectToDrone(discoveredDrone, password)
    }

    override fun onCancelConnection() {
        isConnectionInProgress = false
        updateDroneConnectionView(RemoteConnectionState.DRONE_LIST)
    }
    //endregion DiscoveredDroneView.DiscoveredDroneViewListener

    enum class RemoteConnectionState {
        DRONE_LIST,
        DRONE_SELECTED
    }
}
