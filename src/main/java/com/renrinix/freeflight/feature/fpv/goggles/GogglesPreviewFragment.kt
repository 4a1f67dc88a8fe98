/*
 * Shows a head-mounted display preview where the user picks a goggles model and adjusts the lens
 * vertical offset, and stores both in the FPV preferences. initData turns on the camera
 * see-through if the camera permission is granted, attaches a remote-control controller that
 * drives the fpvRemoteControlListener, and binds the overlay and spin-box views. It then renders
 * the goggles and the correction from the stored preferences. Choosing goggles writes the
 * preference, and the shared-preference listener re-renders them while the fragment is resumed.
 * The drone's stream server feeds its live camera into hmdView, and the remote-control connection
 * decides whether the touch controls or the overlay controls are shown.
 */
package com.renrinix.freeflight.feature.fpv.goggles

import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.peripheral.StreamServer
import com.renrinix.drone.groundsdk.device.peripheral.stream.CameraLive
import com.renrinix.drone.groundsdk.hmd.GsdkHmdView
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.device.isNotConnected
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.hasPermission
import com.renrinix.freeflight.commons.view.SpinBoxes
import com.renrinix.freeflight.feature.fpv.settings.FpvRemoteControlController
import com.renrinix.freeflight.feature.fpv.settings.view.FpvGogglesGroupView
import com.renrinix.freeflight.feature.fpv.settings.view.FpvGogglesListView
import com.renrinix.freeflight.prefs.settings.FPVPrefs

class GogglesPreviewFragment : AbsAutoConnectionFragment() {

    private lateinit var overlayGogglesContainerView: ViewGroup
    private lateinit var overlayGogglesChoiceView: FpvGogglesGroupView
    private lateinit var overlayControlsGroup: Group
    private lateinit var overlayCorrectionValue: TextView

    private val fpvPrefs: FPVPrefs = FPVPrefs(appContext)
    /**
     * Kept in a field so the listener object lives as long as the fragment, since
     * SharedPreferences holds registered listeners only weakly. Only the goggles key triggers a
     * redraw; correction changes are redrawn directly by applyVerticalCorrection.
     */
    private val strongReferenceSharePrefListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        when(key) {
            "fpv_goggles_id" -> updateGoggles()
        }
    }

    private lateinit var remoteControlController: FpvRemoteControlController

    @BindView(R.id.equipment_preview_hmd_view)
    lateinit var hmdView: GsdkHmdView

    @BindView(R.id.equipment_preview_spin_boxes)
    lateinit var gogglesSpinBox: SpinBoxes

    @BindView(R.id.equipment_preview_control_group)
    lateinit var touchableControlsGroup: Group

    @BindView(R.id.equipment_preview_vertical_correction_value)
    lateinit var correctionValue: TextView

    /**
     * Live stream taken from the drone's stream server; it stays null when no stream server is
     * available.
     */
    private var currentCameraLive: CameraLive? = null

    companion object {
        private const val CAMERA_PERMISSION_FOR_SEE_THROUGH_REQUEST_CODE = 100

        /**
         * Together with the constants below, these bound the correction to -10.0..+10.0, changed
         * in 0.5 steps.
         */
        private const val VERTICAL_CORRECTION_MAX = 10.0
        private const val VERTICAL_CORRECTION_MIN = -10.0
        private const val VERTICAL_CORRECTION_STEP = 0.5
    }

    override fun onResume() {
        super.onResume()
        // The listener is registered only between onResume and onPause, so changes to the
        // preference made while paused do not refresh the view.
        fpvPrefs.registerListener(strongReferenceSharePrefListener)
    }

    override fun onPause() {
        fpvPrefs.unregisterListener(strongReferenceSharePrefListener)
        super.onPause()
    }

    override fun initData() {
        super.initData()
        if (context
                ?.hasPermission(android.Manifest.permission.CAMERA) == true) {
            // The camera see-through is used only when no drone is connected.
            hmdView.enableSeeThrough(!currentDrone.isConnected())
        } else {
            requestCameraPermission()
        }
        remoteControlController = FpvRemoteControlController(hmdView, fpvRemoteControlListener).also {
            addToLifeCycleObservers(it)
        }
        // initViews must run before the two update calls, because updateVerticalCorrection writes
        // to overlayCorrectionValue, which is a lateinit set there.
        initViews()
        initViewEvents()
        updateGoggles()
        updateVerticalCorrection()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The grant is looked up at the index where CAMERA appears. A denial leaves see-through
        // unchanged.
        if(requestCode == CAMERA_PERMISSION_FOR_SEE_THROUGH_REQUEST_CODE
            && permissions.contains(android.Manifest.permission.CAMERA)
            && grantResults[permissions.indexOf(android.Manifest.permission.CAMERA)] == PackageManager.PERMISSION_GRANTED) {
            hmdView.enableSeeThrough(!currentDrone.isConnected())
        }
    }

    private fun requestCameraPermission() {
        requestPermissions(arrayOf(android.Manifest.permission.CAMERA), CAMERA_PERMISSION_FOR_SEE_THROUGH_REQUEST_CODE)
    }

    private fun initViews() {
        // The overlay is inflated into hmdView, so the lookups below must come after it and go
        // through hmdView.findViewById.
        hmdView.setOverlay(R.layout.fragment_goggles_preview_overlay)
        overlayGogglesContainerView = hmdView.findViewById(R.id.equipment_preview_overlay_goggles_choice_container)
        overlayGogglesChoiceView = hmdView.findViewById(R.id.equipment_preview_overlay_goggles_choice)
        overlayGogglesChoiceView.gogglesView.setFpvGoggles(fpvPrefs.preferredFpvGoggles)
        overlayGogglesChoiceView.onRowSelected(true)
        overlayCorrectionValue = hmdView.findViewById(R.id.equipment_preview_overlay_vertical_correction_value)
        overlayControlsGroup = hmdView.findViewById(R.id.equipment_choice_overlay_controls_group)

        // Long touch is disabled so that each press moves exactly one goggles step.
        gogglesSpinBox.isLongTouchEnabled = false
        gogglesSpinBox.setRightButtonIcon(R.drawable.next_rounded_button)
        gogglesSpinBox.setLeftButtonIcon(R.drawable.previous_rounded_button)
    }

    private fun initViewEvents() {
        overlayGogglesChoiceView.setOnGogglesChangedListener(object : FpvGogglesListView.FpvGogglesListener {
            override fun onGogglesSelected(fpvGoggles: FpvGoggles) {
                // Writing the preference fires the shared-preference listener, which calls
                // updateGoggles while the fragment is resumed.
                fpvPrefs.preferredFpvGoggles = fpvGoggles
            }
        })
        gogglesSpinBox.listener = object : SpinBoxes.SpinBoxesListener {
            override fun onButtonLeftPressed() {
                selectPreviousGoggles()
            }

            override fun onButtonRightPressed() {
                selectNextGoggles()
            }

            override fun onStateChanged(state: SpinBoxes.TouchDuration) {}

        }
    }

    override fun setDrone(drone: Drone?) {
        // Subscribes only when the drone has changed, and the callback receives the StreamServer
        // peripheral or null.
        if (isNewDrone) drone.getPeripheral(StreamServer::class.java, this) {
            updateStreamServer(it)
        }
    }

    override fun setRemoteControl(remoteControl: RemoteControl?) {
        super.setRemoteControl(remoteControl)
        // The two groups are kept mutually exclusive: the touch buttons are shown without a
        // connected remote control, and the overlay controls are shown with one.
        touchableControlsGroup.visibility = if(remoteControl.isNotConnected()) View.VISIBLE else View.GONE
        overlayControlsGroup.visibility = if (remoteControl.isConnected()) View.VISIBLE else View.GONE
    }

    private fun updateStreamServer(streamServer: StreamServer?) {
        streamServer?.enableStreaming(true)
        // Gets the current camera live stream, or null when there is no stream server.
        currentCameraLive = streamServer?.live { }?.get()

        // See-through is on only when the camera permission is granted and no live stream exists.
        // For example, granted with no stream gives !(false || false) = true, and granted with a
        // stream gives false.
        hmdView.enableSeeThrough(!(context?.hasPermission(android.Manifest.permission.CAMERA) != true || currentCameraLive != null))

        hmdView.setStream(currentCameraLive)
        currentCameraLive?.play()
    }

    override fun getLayoutResId() = R.layout.fragment_goggles_preview

    /**
     * On the remote control, left and right step through goggles in the overlay, and up and down
     * change the correction by one step.
     */
    private val fpvRemoteControlListener = object : FpvRemoteControlController.FpvRemoteControlListener {
        override fun goLeft() {
            overlayGogglesChoiceView.onLeftValueSelected()
        }

        override fun goRight() {
            overlayGogglesChoiceView.onRightValueSelected()
        }

        override fun goUp() {
            increaseVerticalCorrection()
        }

        override fun goDown() {
            decreaseVerticalCorrection()
        }
    }

    private fun updateGoggles() {
        // The goggle id is its index in gogglesList and disables the button at each end. With 4
        // goggles, index 0 disables left and index 3 disables right.
        val goggleId = GogglesRepository.getGoggleId(fpvPrefs.preferredFpvGoggles)
        gogglesSpinBox.buttonLeft.isEnabled = (goggleId != 0)
        gogglesSpinBox.buttonRight.isEnabled = (goggleId != (GogglesRepository.gogglesList.size - 1))
        gogglesSpinBox.setTitle(fpvPrefs.preferredFpvGoggles.fullName)
        hmdView.setHmdModel(R.raw.hmd_goggles_models, fpvPrefs.preferredFpvGoggles.id)
        // The stored vertical correction is reapplied after the model is loaded.
        hmdView.setLensesVerticalOffset(fpvPrefs.gogglesVerticalCorrection)
    }

    private fun selectNextGoggles() {
        selectGoggles(GogglesRepository.getGoggleId(fpvPrefs.preferredFpvGoggles) + 1)
    }

    private fun selectPreviousGoggles() {
        selectGoggles(GogglesRepository.getGoggleId(fpvPrefs.preferredFpvGoggles) - 1)
    }

    /**
     * Clamps to 0..size-1 before saving. With 5 goggles, id 5 becomes 4 and id -1 becomes 0.
     * updateGoggles is called directly, so the view refreshes even when the listener is not
     * registered.
     */
    private fun selectGoggles(id: Int) {
        var index = id
        val maxIndex = GogglesRepository.gogglesList.size - 1
        when {
            index > maxIndex -> index = maxIndex
            index < 0 -> index = 0
        }
        fpvPrefs.preferredFpvGoggles = GogglesRepository.getGoggle(index)
        updateGoggles()
    }

    private fun updateVerticalCorrection() {
        val verticalCorrection = fpvPrefs.gogglesVerticalCorrection
        hmdView.setLensesVerticalOffset(verticalCorrection)
        // Non-negative values get an explicit plus sign: 1.5 shows "+1.5", 0.0 shows "+0.0" and
        // -2.0 shows "-2.0". The same text goes to both the on-screen label and the overlay label.
        val text = if (verticalCorrection >= 0) "+$verticalCorrection" else "$verticalCorrection"
        correctionValue.text = text
        overlayCorrectionValue.text = text
    }

    private fun applyVerticalCorrection(correction: Double) {
        // Starts from the offset currently on hmdView, not from the preference. 10.0 + 0.5 = 10.5
        // clamps to 10.0, and -10.0 - 0.5 = -10.5 clamps to -10.0.
        var newValue = hmdView.lensesVerticalOffset + correction
        when {
            newValue > VERTICAL_CORRECTION_MAX -> newValue = VERTICAL_CORRECTION_MAX
            newValue < VERTICAL_CORRECTION_MIN -> newValue = -VERTICAL_CORRECTION_MAX
        }
        fpvPrefs.gogglesVerticalCorrection = newValue
        updateVerticalCorrection()
    }

    @OnClick(R.id.equipment_preview_vertical_correction_up)
    fun increaseVerticalCorrection() {
        applyVerticalCorrection(VERTICAL_CORRECTION_STEP)
    }

    @OnClick(R.id.equipment_preview_vertical_correction_down)
    fun decreaseVerticalCorrection() {
        applyVerticalCorrection(-VERTICAL_CORRECTION_STEP)
    }

    @OnClick(R.id.equipment_preview_back)
    fun goBack() {
        // Finishes the whole hosting activity, not only this fragment.
        activity?.finish()
    }


}
