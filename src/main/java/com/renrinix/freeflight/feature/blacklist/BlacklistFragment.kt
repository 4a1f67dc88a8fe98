/*
 * Holds the user on a blocking screen while the connected drone is blacklisted, and controls which
 * remote-control gamepad inputs the app takes over. On each update from the auto-connection
 * facility, it first closes earlier refs. It then resolves the current drone and remote control
 * and passes each gamepad peripheral the remote exposes to grabInput. There a blacklisted drone
 * gets the four stick axes and one front button grabbed on top of the existing grabs. Otherwise
 * those inputs are released and the home activity is started with the clear-task flag. A button
 * opens the support web page.
 */
package com.renrinix.freeflight.feature.blacklist

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import butterknife.OnClick

import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.Peripheral
import com.renrinix.drone.groundsdk.device.peripheral.SkyController3Gamepad
import com.renrinix.drone.groundsdk.device.peripheral.SkyControllerUaGamepad
import com.renrinix.drone.groundsdk.facility.AutoConnection
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment
import com.renrinix.freeflight.feature.home.HomeActivity
import com.renrinix.freeflight.util.device.getCurrentDroneOrLastOrDefault
import com.renrinix.freeflight.util.device.getCurrentRemoteControlOrLastOrNull
import com.renrinix.freeflight.util.device.remote.SkyControllerGamepad

class BlacklistFragment : AbsFragment() {

    companion object {

        private const val PARROT_SUPPORT_URL = "https://www.dronemaker.example/support/hotline"
    }

    override fun getLayoutResId(): Int = R.layout.fragment_blacklist

    /**
     * Each entry pairs the same physical control under both gamepad models, so one set serves
     * whichever model is attached.
     */
    private val blockedButtons = setOf(
            SkyControllerGamepad.Button(SkyControllerUaGamepad.Button.FRONT_TOP_RIGHT,
                    SkyController3Gamepad.Button.FRONT_BOTTOM_BUTTON))

    private val blockedAxes = setOf(
            SkyControllerGamepad.Axis(SkyControllerUaGamepad.Axis.LEFT_STICK_HORIZONTAL,
                    SkyController3Gamepad.Axis.LEFT_STICK_HORIZONTAL),
            SkyControllerGamepad.Axis(SkyControllerUaGamepad.Axis.LEFT_STICK_VERTICAL,
                    SkyController3Gamepad.Axis.LEFT_STICK_VERTICAL),
            SkyControllerGamepad.Axis(SkyControllerUaGamepad.Axis.RIGHT_STICK_HORIZONTAL,
                    SkyController3Gamepad.Axis.RIGHT_STICK_HORIZONTAL),
            SkyControllerGamepad.Axis(SkyControllerUaGamepad.Axis.RIGHT_STICK_VERTICAL,
                    SkyController3Gamepad.Axis.RIGHT_STICK_VERTICAL))

    /**
     * These four getters project the paired sets onto one model; mapNotNull skips any entry whose
     * variant for that model is null.
     */
    private fun getBlockedSC3Buttons() = blockedButtons.mapNotNull { it.skyController3Button }

    private fun getBlockedSC3Axis() = blockedAxes.mapNotNull { it.skyController3Axis }

    private fun getBlockedUaButtons() = blockedButtons.mapNotNull { it.skyControllerUaButton }

    private fun getBlockedUaAxis() = blockedAxes.mapNotNull { it.skyControllerUaAxis }

    override fun initData() {
        // Nothing to do
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        autoConnect()
    }

    private fun autoConnect() {
        // This observer runs on each facility notification, and every pass starts by calling
        // closeAllRefs before doing new lookups.
        groundSdk.getFacility(AutoConnection::class.java, Ref.Observer {
            closeAllRefs()

            val currentDrone = getCurrentDroneOrLastOrDefault(prefs, groundSdk, it)
            val currentRemote = getCurrentRemoteControlOrLastOrNull(prefs, groundSdk, it)
            // A null remote or a remote without this peripheral makes the chain yield null, so
            // grabInput is skipped for this model.
            currentRemote?.getPeripheral(SkyController3Gamepad::class.java)?.let { gamepad ->
                grabInput(gamepad, currentDrone)
            }

            // Same lookup again, this time for the other gamepad model; both checks run on every
            // pass, so either model is handled.
            val currentRemoteUa = getCurrentRemoteControlOrLastOrNull(prefs, groundSdk, it)
            currentRemoteUa?.getPeripheral(SkyControllerUaGamepad::class.java)?.let { gamepadUa ->
                grabInput(gamepadUa, currentDrone)
            }
        })
    }

    // Grabs the blocked gamepad inputs when the drone is blacklisted, releases them and goes home otherwise
    private fun grabInput(gamepad: Peripheral, drone: Drone?) {
        context?.apply {

            // The drone may be null here and is passed to BlacklistChecker as is.
            if (!BlacklistChecker.isDroneBlackListed(this, drone)) {
                if (gamepad is SkyController3Gamepad) {
                    // Set difference releases only the blocked inputs and keeps any other grabs,
                    // e.g. grabbed {A, FRONT_BOTTOM_BUTTON} minus {FRONT_BOTTOM_BUTTON} leaves
                    // {A}.
                    gamepad.grabInputs(
                            gamepad.grabbedButtons - getBlockedSC3Buttons(),
                            gamepad.grabbedAxes - getBlockedSC3Axis())
                } else if (gamepad is SkyControllerUaGamepad) {
                    gamepad.grabInputs(gamepad.grabbedButtons - getBlockedUaButtons(),
                            gamepad.grabbedAxes - getBlockedUaAxis())
                }
                startActivity(HomeActivity
                        .newIntent(this)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK))
            } else {
                // Set union adds the blocked inputs without dropping existing grabs; inputs
                // already grabbed stay once, since sets hold no duplicates.
                if (gamepad is SkyController3Gamepad) {
                    gamepad.grabInputs(
                            gamepad.grabbedButtons + getBlockedSC3Buttons(),
                            gamepad.grabbedAxes + getBlockedSC3Axis()
                    )
                } else if (gamepad is SkyControllerUaGamepad) {
                    gamepad.grabInputs(
                            gamepad.grabbedButtons + getBlockedUaButtons(),
                            gamepad.grabbedAxes + getBlockedUaAxis()
                    )
                }
            }
        }
    }

    @OnClick(R.id.blacklist_contact_button)
    fun onContactClicked(){
       // Only runs while attached to a context; the view intent lets the system pick any activity
       // able to open the support URL.
       context?.let {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(PARROT_SUPPORT_URL)
            startActivity(intent)
        }
    }
}
