/*
 * Ties the exposure-compensation submenu to the current camera. Construction binds the view stub,
 * inflates the submenu through the lazy property and registers this controller as its listener.
 * updateCamera disables every item, then re-enables the values the camera offers and checks the
 * current one. A user's choice comes back through switchCompensationValue and is written to the
 * camera. Both paths first log the drone state, model and compensation value.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera.ev

import androidx.appcompat.widget.ViewStubCompat
import android.view.ViewGroup
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.drone.groundsdk.device.peripheral.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraEvCompensation
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.space
import com.renrinix.freeflight.piloting.menu.MenuBar
import com.renrinix.freeflight.piloting.menu.submenu.camera.AbsPilotingMenuCameraSettingsController
import kotlin.LazyThreadSafetyMode

class PilotingMenuCameraSettingsCompensationController(mRootView: ViewGroup)
    : AbsPilotingMenuCameraSettingsController(mRootView), PilotingMenuCameraSettingsCompensationSubmenuView.PilotingMenuVideoSettingsSubmenuCompensationListener {

    /**
     * A ViewStub can be inflated only once, and lazy makes sure that happens a single time. NONE
     * does no locking, so access must stay on one thread. The stub field must already be bound.
     */
    private val mPilotingMenuVideoSettingsSubmenuEvView: PilotingMenuCameraSettingsCompensationSubmenuView by lazy(LazyThreadSafetyMode.NONE) { mPilotingMenuVideoSettingsSubmenuEvStub.inflate() as PilotingMenuCameraSettingsCompensationSubmenuView }

    @BindView(R.id.view_piloting_menu_video_settings_submenu_ev_stub)
    lateinit var mPilotingMenuVideoSettingsSubmenuEvStub: ViewStubCompat

    /**
     * Reading this forces inflation if it has not happened yet.
     */
    override val menuBar: MenuBar get() = mPilotingMenuVideoSettingsSubmenuEvView


    init {
        // Must come before the apply block, because touching the lazy view inflates the stub field
        // bound here.
        ButterKnife.bind(this, mRootView)
        mPilotingMenuVideoSettingsSubmenuEvView.apply {
            listener = this@PilotingMenuCameraSettingsCompensationController
        }
    }

    override fun updateCamera(camera: Camera?) {
        log()
        // Disabling first keeps values the new camera lacks disabled. With a null camera or no
        // exposure compensation, everything stays disabled and nothing is checked.
        mPilotingMenuVideoSettingsSubmenuEvView.disableAllItems()
        camera?.exposureCompensation()?.also { compensation ->
            compensation.availableValues.forEach { mPilotingMenuVideoSettingsSubmenuEvView.enableItem(it) }
            mPilotingMenuVideoSettingsSubmenuEvView.checkCurrentCompensation(compensation.value)
        }
    }

    override fun switchCompensationValue(compensation: CameraEvCompensation) {
        log()
        // Read once, so the check and the write below act on the same camera.
        val currentCamera = currentCamera
        currentCamera?.exposureCompensation()?.also {
            // Nothing is sent while an earlier change is still updating, or when the choice equals
            // the current value, such as tapping the already checked item.
            if (!it.isUpdating && compensation != it.value) {
                it.value = compensation
            }
        }
    }

    /**
     * Calling toString on a nullable value gives the text null, so a missing drone or camera still
     * produces a log line.
     */
    fun log() {
        ULog.i(
                Logging.TAG_APP,
                currentDrone?.state.toString().space() +
                        currentDrone?.model.toString().space() +
                        currentCamera?.exposureCompensation()?.value.toString()
        )
    }
}
