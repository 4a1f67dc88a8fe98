/*
 * Runs the home screen status bar. ButterKnife binds the views, and the drone, SD card and remote
 * control tile controllers are then built and registered through addToDroneSupportItems and
 * addToRemoteControlSupportItems. When a drone or remote control is set, the base class handles it
 * first, and then the connection area is refreshed: it shows either a green connected label or the
 * how-to-connect button. Tile and button clicks go to HomeStatusBarListener. Update statuses go
 * straight to the drone or remote control tile, and resume and pause reach only the remote control
 * tile.
 */
package com.renrinix.freeflight.feature.home.controller

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.util.device.DeviceUpdateManager

class HomeStatusBarController(rootView: ViewGroup, private val listener: HomeStatusBarListener) :
    AbsViewController(rootView), LifeCycleObserver {

    private lateinit var droneController: HomeDroneTileController
    private lateinit var sdCardController: HomeSDTileController
    private lateinit var remoteControlController: HomeRemoteControlTileController

    @BindView(R.id.home_bar_connection_status)
    protected lateinit var connectionStatusView: TextView

    @BindView(R.id.home_bar_drone_tile)
    protected lateinit var droneTileView: ViewGroup

    @BindView(R.id.home_bar_how_to_button)
    protected lateinit var howToConnectButton: Button

    @BindView(R.id.home_bar_controller_tile)
    protected lateinit var remoteControlTileView: ViewGroup

    @BindView(R.id.home_bar_sd_tile)
    protected lateinit var sdCardTileView: ViewGroup

    init {
        // Binding must come first because the tile controllers below are built from the bound tile
        // views, and reading a lateinit view before binding throws.
        ButterKnife.bind(this, rootView)
        droneController = HomeDroneTileController(droneTileView).apply {
            addToDroneSupportItems(this)
        }
        sdCardController = HomeSDTileController(sdCardTileView).apply {
            addToDroneSupportItems(this)
        }
        remoteControlController = HomeRemoteControlTileController(remoteControlTileView).apply {
            // The remote control tile joins both support lists, while the drone and SD tiles join
            // only the drone list.
            addToDroneSupportItems(this)
            addToRemoteControlSupportItems(this)
        }
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        // The base call runs before the refresh, so updateConnectionStatus reads currentDrone only
        // after the base class has handled the new drone.
        super.setDrone(drone, referenceCapabilities)
        updateConnectionStatus()
    }

    fun setDroneUpdateStatus(status: DeviceUpdateManager.UpdateStatus) =
        droneController.setUpdateStatus(status)

    override fun setRemoteControl(
        remoteControl: RemoteControl?,
        referenceCapabilities: ReferenceCapabilities
    ) {
        super.setRemoteControl(remoteControl, referenceCapabilities)
        // A remote control change also triggers a refresh, but the result depends only on
        // currentDrone's connection state.
        updateConnectionStatus()
    }

    fun setRemoteControlUpdateStatus(status: DeviceUpdateManager.UpdateStatus) =
        remoteControlController.setUpdateStatus(status)

    /**
     * Keeps the status label and the how-to button mutually exclusive. A connected drone shows the
     * turquoise connected text and hides the button. Any other state hides the label and shows the
     * button.
     */
    private fun updateConnectionStatus() {
        if (currentDrone.isConnected()) {
            howToConnectButton.visibility = View.GONE
            connectionStatusView.visibility = View.VISIBLE
            connectionStatusView.setText(R.string.connected)
            connectionStatusView.setTextColor(
                ContextCompat.getColor(
                    rootView.context,
                    R.color.green_turquoise
                )
            )
        } else {
            howToConnectButton.visibility = View.VISIBLE
            connectionStatusView.visibility = View.GONE
        }
    }

    @OnClick(R.id.home_bar_how_to_button)
    protected fun onHowToConnectClicked() {
        listener.onHowToConnectClicked()
    }

    @OnClick(R.id.home_bar_drone_tile)
    protected fun onDroneTileClicked() {
        listener.onDroneInfoClicked()
    }

    @OnClick(R.id.home_bar_sd_tile)
    protected fun onSDCardTileClicked() {
        listener.onDroneMemoryClicked()
    }

    @OnClick(R.id.home_bar_controller_tile)
    protected fun onRemoteControlTileClicked() {
        listener.onRemoteControlClicked()
    }

    /**
     * Only the remote control tile receives resume and pause. The drone and SD tiles get no
     * lifecycle calls from here.
     */
    override fun onResume() {
        remoteControlController.onResume()
    }

    override fun onPause() {
        remoteControlController.onPause()
    }

    /**
     * Listener for home status bar actions.
     */
    interface HomeStatusBarListener {

        /**
         * Drone view has been clicked.
         */
        fun onDroneInfoClicked()

        /**
         * Drone memory view has been clicked.
         */
        fun onDroneMemoryClicked()

        /**
         * Remote control view has been clicked.
         */
        fun onRemoteControlClicked()

        /**
         * How to view has been clicked
         */
        fun onHowToConnectClicked()
    }
}
