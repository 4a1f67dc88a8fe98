/*
 * Shows the camera part of the FPV settings screen: HDR, overexposure zebras, the auto/manual
 * imaging switch, and a four-button manual panel that opens a shutter speed, ISO, white balance or
 * EV ruler. setDrone subscribes to the main camera peripheral and the exposure-values instrument;
 * each callback caches its value and refreshes only the buttons it affects. User choices are
 * written either to the camera or to preferences, and a change of the piloting preset preference
 * re-applies auto exposure. Up/down navigation is redirected into the white balance presets or
 * custom ruler while the controller's flags are set. The histogram feed from the piloting activity
 * is attached only between onResume and onPause.
 */
package com.renrinix.freeflight.feature.fpv.settings

import android.content.SharedPreferences
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import butterknife.BindViews
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.CameraExposureValues
import com.renrinix.drone.groundsdk.device.peripheral.MainCamera
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraWhiteBalance
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isManualIsoSensitivityAvailable
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isManualShutterSpeedAvailable
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.toStr
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.getInstrument
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.isIsoSensitivityAutomatic
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.isShutterSpeedAutomatic
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.getDrawableRes
import com.renrinix.freeflight.commons.view.EvCompensationRulerView
import com.renrinix.freeflight.commons.view.HistogramView
import com.renrinix.freeflight.commons.view.IsoRulerView
import com.renrinix.freeflight.commons.view.ShutterSpeedRulerView
import com.renrinix.freeflight.commons.view.WhiteBalanceListView
import com.renrinix.freeflight.commons.view.WhiteBalanceRulerView
import com.renrinix.freeflight.commons.viewcontroller.EvCompensationRulerViewController
import com.renrinix.freeflight.commons.viewcontroller.IsoRulerViewController
import com.renrinix.freeflight.commons.viewcontroller.ShutterSpeedRulerViewController
import com.renrinix.freeflight.feature.fpv.piloting.FpvPilotingActivity
import com.renrinix.freeflight.feature.fpv.settings.controller.FpvRecordingModeController
import com.renrinix.freeflight.feature.fpv.settings.controller.FpvWhiteBalanceController
import com.renrinix.freeflight.feature.fpv.settings.listener.HistogramListener
import com.renrinix.freeflight.feature.fpv.settings.view.AbsFpvSettingsRowView
import com.renrinix.freeflight.feature.fpv.settings.view.FpvDoubleChoiceGroupView
import com.renrinix.freeflight.feature.fpv.settings.view.FpvEvCompensationGroupView
import com.renrinix.freeflight.feature.fpv.settings.view.FpvIsoGroupView
import com.renrinix.freeflight.feature.fpv.settings.view.FpvQuadrupleChoiceGroupView
import com.renrinix.freeflight.feature.fpv.settings.view.FpvShutterSpeedGroupView
import com.renrinix.freeflight.feature.fpv.settings.view.FpvWBGroupView
import com.renrinix.freeflight.piloting.controllers.getExposureModeFromVideoMode
import com.renrinix.freeflight.prefs.settings.BehaviourPrefs
import com.renrinix.freeflight.prefs.settings.CameraSettingsPrefs
import com.renrinix.freeflight.prefs.settings.FPVPrefs

/**
 * FPV settings Camera row fragment.
 */
class FpvSettingsCameraFragment : AbsFpvSettingsFragment(), HistogramListener {
    /**
     * ButterKnife fills this list in the order the ids are given here, so reordering the ids
     * reorders the list the base class receives.
     */
    @BindViews(R.id.fpv_settings_recording_mode, R.id.fpv_settings_photo_modes, R.id.fpv_settings_photo_mode_variants,
            R.id.fpv_settings_video_modes, R.id.fpv_settings_video_mode_variants, R.id.fpv_settings_hdr,
            R.id.fpv_settings_overexposure, R.id.fpv_settings_imaging_settings, R.id.fpv_settings_manual_settings,
            R.id.fpv_settings_shutter_speed_ruler, R.id.fpv_settings_iso_ruler, R.id.fpv_settings_wb_list,
            R.id.fpv_settings_ev_ruler
    )
    override lateinit var rowViews: List<@JvmSuppressWildcards AbsFpvSettingsRowView>

    @BindView(R.id.fpv_settings_scroll_view)
    lateinit var rootView: ViewGroup

    @BindView(R.id.fpv_settings_hdr)
    lateinit var hdrGroupView: FpvDoubleChoiceGroupView

    @BindView(R.id.fpv_settings_overexposure)
    lateinit var overexposureGroupView: FpvDoubleChoiceGroupView

    @BindView(R.id.fpv_settings_imaging_settings)
    lateinit var imagingSettingsGroupView: FpvDoubleChoiceGroupView

    @BindView(R.id.fpv_settings_manual_settings)
    lateinit var manualSettingsGroupView: FpvQuadrupleChoiceGroupView

    @BindView(R.id.fpv_settings_shutter_speed_ruler)
    lateinit var shutterSpeedGroupView: FpvShutterSpeedGroupView

    @BindView(R.id.fpv_settings_iso_ruler)
    lateinit var isoGroupView: FpvIsoGroupView

    @BindView(R.id.fpv_settings_wb_list)
    lateinit var wbGroupView: FpvWBGroupView

    @BindView(R.id.fpv_settings_ev_ruler)
    lateinit var evCompensationGroupView: FpvEvCompensationGroupView

    @BindView(R.id.fpv_settings_histogram)
    lateinit var histogramViewContainer: ViewGroup

    @BindView(R.id.histogram_view)
    lateinit var histogramView: HistogramView

    private lateinit var recordingController: FpvRecordingModeController

    private lateinit var shutterSpeedController: ShutterSpeedRulerViewController
    private lateinit var isoController: IsoRulerViewController
    private lateinit var whiteBalanceController: FpvWhiteBalanceController
    private lateinit var evCompensationController: EvCompensationRulerViewController

    private lateinit var fpvPrefs: FPVPrefs
    private lateinit var behaviourPrefs: BehaviourPrefs
    private lateinit var cameraPrefs: CameraSettingsPrefs

    /**
     * The listener object is otherwise only a local in initData; SharedPreferences keeps
     * registered listeners weakly, so this field keeps it from being collected while the fragment
     * lives.
     */
    private var strongReferenceSharePrefListener: SharedPreferences.OnSharedPreferenceChangeListener? = null

    /**
     * Latest values delivered by the drone callbacks; both stay null until the first callback and
     * whenever a callback delivers null.
     */
    private var currentCamera: Camera? = null
    private var currentExposure: CameraExposureValues? = null

    /**
     * Set by the white balance controller listener, consumed by goUp/goDown, and both cleared by
     * goLeft.
     */
    private var isWbCustomSelected: Boolean = false
    private var isWbPresetSelected: Boolean = false

    /**
     * Lazy because the bound views do not exist when the fragment is constructed; NONE skips
     * locking since it is read only from UI callbacks. Rows in this set get zero padding, a hidden
     * header and the pinned scroll below.
     */
    private val imagingRows: Set<@JvmSuppressWildcards AbsFpvSettingsRowView> by lazy(LazyThreadSafetyMode.NONE) {
        setOf(manualSettingsGroupView, shutterSpeedGroupView, isoGroupView, wbGroupView, evCompensationGroupView)
    }

    /**
     * Preferences and controllers must be created here before initViewsEvents and initViews use
     * them, and before setDrone, which touches every lateinit controller.
     */
    override fun initData() {
        super.initData()
        fpvPrefs = FPVPrefs(appContext)
        behaviourPrefs = BehaviourPrefs(appContext)
        cameraPrefs = CameraSettingsPrefs(appContext)

        val resultBehaviourListener = object : SharedPreferences.OnSharedPreferenceChangeListener {
            override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
                // Only the piloting preset key matters, because the exposure mode pushed in auto
                // mode is derived from it.
                if (key == "piloting_preset_mode") {
                    updateAutoExposure()
                }
            }
        }

        behaviourPrefs.registerListener(resultBehaviourListener)
        strongReferenceSharePrefListener = resultBehaviourListener

        // Registered as a lifecycle observer so it follows the fragment's lifecycle.
        recordingController = FpvRecordingModeController(rootView).also {
            addToLifeCycleObservers(it)
        }
        // These casts throw ClassCastException if the layout puts a different view type in these
        // groups.
        val shutterSpeedView = shutterSpeedGroupView.shutterSpeedView as ShutterSpeedRulerView
        shutterSpeedController = ShutterSpeedRulerViewController(shutterSpeedView)
        isoController = IsoRulerViewController(isoGroupView.isoView as IsoRulerView)
        whiteBalanceController = FpvWhiteBalanceController(wbGroupView.wbListView as WhiteBalanceListView, wbGroupView.wbRulerView as WhiteBalanceRulerView)
        evCompensationController = EvCompensationRulerViewController(
                evCompensationGroupView.evCompensationView as EvCompensationRulerView)

        initViewsEvents()
        initViews()
    }

    /**
     * Only an FpvPilotingActivity can feed the histogram; under any other activity the safe cast
     * yields null and nothing is registered.
     */
    override fun onResume() {
        super.onResume()
        (activity as? FpvPilotingActivity)?.histogramListener = this
    }

    /**
     * The listener is cleared before super.onPause so no histogram update reaches a paused
     * fragment.
     */
    override fun onPause() {
        (activity as? FpvPilotingActivity)?.histogramListener = null
        super.onPause()
    }

    override fun setDrone(drone: Drone) {
        // Returns early when isNewDrone is false, so the subscriptions below are only made when it
        // is true.
        if (!isNewDrone) return
        drone.getPeripheral(MainCamera::class.java, this) {
            updateCamera(it)
        }
        drone.getInstrument(CameraExposureValues::class.java, this) {
            updateCameraExposure(it)
        }
        recordingController.setDrone(drone, this)
        shutterSpeedController.setDrone(drone, this)
        isoController.setDrone(drone, this)
        whiteBalanceController.setDrone(drone, this)
        evCompensationController.setDrone(drone, this)
    }

    /**
     * A camera change can affect every button, so all six views are refreshed from the new cached
     * camera.
     */
    private fun updateCamera(camera: Camera?) {
        currentCamera = camera
        updateHdrView()
        updateImagingSettingsView()
        updateShutterSpeedView()
        updateIsoSensitivityView()
        updateWhiteBalanceView()
        updateEvCompensationView()
    }

    /**
     * Exposure values only carry shutter speed and ISO, so only those two buttons are redrawn.
     */
    private fun updateCameraExposure(cameraExposureValues: CameraExposureValues?) {
        currentExposure = cameraExposureValues
        updateShutterSpeedView()
        updateIsoSensitivityView()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_fpv_settings_camera
    }

    private fun initViewsEvents() {
        recordingController.initViewsEvents()

        whiteBalanceController.listener = object : FpvWhiteBalanceController.FpvWhiteBalanceControllerListener {
            override fun onPresetClicked() {
                isWbPresetSelected = true
                manualSettingsGroupView.descriptionView.setText(R.string.fpv_settings_move_up_presets_wb)
            }

            override fun onCustomClicked() {
                isWbCustomSelected = true
                manualSettingsGroupView.descriptionView.setText(R.string.fpv_settings_move_down_custom_wb)
            }
        }

        // Index 0 means HDR on. The command is skipped while a previous change is still updating
        // or when the camera is already in the requested state; e.g. index 1 with HDR already off
        // sends nothing.
        hdrGroupView.setOnSelectionChangedListener({ _, index, _ ->
            val checked = index == 0
            currentCamera?.autoHdr()?.takeUnless { it.isUpdating }?.takeUnless { checked == it.isEnabled }?.setEnabled(checked)

        })


        // Index 0 enables zebras; only the preference is written, nothing is sent to the camera
        // here.
        overexposureGroupView.setOnSelectionChangedListener({ _, index, _ ->
            cameraPrefs.setOverexposureZebrasEnabled(index == 0)

        })

        // Index 0 means full auto. Both preferences are set to the same value because auto mode
        // requires both to be true; the auto modes are then pushed and the manual panel shown or
        // hidden.
        imagingSettingsGroupView.setOnSelectionChangedListener({ _, index, _ ->
            val mode = index == 0
            cameraPrefs.isVideoSettingsFullAuto = mode
            fpvPrefs.setImagingSettingsAutoMode(mode)
            updateAutoExposure()
            updateImagingSettingsView()
        })

        // Exactly one ruler is shown for indices 0 to 3; any other index hides all four.
        manualSettingsGroupView.setOnSelectionChangedListener({ _, index, _ ->
            shutterSpeedGroupView.visibility = if (index == RADIO_SHUTTER_SPEED_POSITION) View.VISIBLE else View.GONE
            isoGroupView.visibility = if (index == RADIO_ISO_POSITION) View.VISIBLE else View.GONE
            wbGroupView.visibility = if (index == RADIO_WB_POSITION) View.VISIBLE else View.GONE
            evCompensationGroupView.visibility = if (index == RADIO_EV_POSITION) View.VISIBLE else View.GONE
        })
    }

    /**
     * Acts only when both auto preferences are true and a camera is cached. The exposure mode
     * comes from the current preset; if exposure and white balance already match, no command is
     * sent. Switching to manual does not revert any camera mode.
     */
    private fun updateAutoExposure() {
        val isAutoExposure = fpvPrefs.isImagingSettingsAutoModeActive && cameraPrefs.isVideoSettingsFullAuto

        if (isAutoExposure) {
            val exposureMode = getExposureModeFromVideoMode(behaviourPrefs.presetMode)
            currentCamera?.let { camera ->
                if(camera.exposure().mode() == exposureMode &&
                        camera.whiteBalance().mode() == CameraWhiteBalance.Mode.AUTOMATIC) {
                    return
                }
                camera.exposure().setMode(exposureMode)
                camera.whiteBalance().setMode(CameraWhiteBalance.Mode.AUTOMATIC)
            }
        }
    }

    /**
     * Starts with the shutter speed tab (index 0) and reflects the stored zebra setting, index 0
     * meaning enabled.
     */
    private fun initViews() {
        manualSettingsGroupView.setChecked(0)
        manualSettingsGroupView.quadrupleChoiceView.leftButton.isAllCaps = false
        overexposureGroupView.setChecked(if (cameraPrefs.areOverexposureZebrasEnabled()) 0 else 1)
        updateImagingSettingsView()
    }

    /**
     * Skipped while HDR is updating, so the view keeps the user's choice until the camera settles.
     * The value is inverted, matching the listener where index 0 means enabled.
     */
    private fun updateHdrView() {
        currentCamera?.autoHdr()?.takeUnless { it.isUpdating }?.let {
            hdrGroupView.setChecked(!it.isEnabled)
            hdrGroupView.isEnabled = it.isAvailable
        }
    }

    /**
     * checked means full auto. In auto the manual panel and all rulers are hidden; in manual the
     * panel shows and only the ruler matching the panel's current index, e.g. index 2 shows only
     * the white balance list.
     */
    private fun updateImagingSettingsView() {
        val checked = fpvPrefs.isImagingSettingsAutoModeActive && cameraPrefs.isVideoSettingsFullAuto
        imagingSettingsGroupView.setChecked(!checked)
        manualSettingsGroupView.visibility = if (!checked) View.VISIBLE else View.GONE

        val currentIndex = manualSettingsGroupView.quadrupleChoiceView.currentIndex
        shutterSpeedGroupView.visibility = if (currentIndex == RADIO_SHUTTER_SPEED_POSITION && !checked) View.VISIBLE else View.GONE
        isoGroupView.visibility = if (currentIndex == RADIO_ISO_POSITION && !checked) View.VISIBLE else View.GONE
        wbGroupView.visibility = if (currentIndex == RADIO_WB_POSITION && !checked) View.VISIBLE else View.GONE
        evCompensationGroupView.visibility = if (currentIndex == RADIO_EV_POSITION && !checked) View.VISIBLE else View.GONE
    }

    /**
     * The live shutter speed from the exposure instrument wins over the camera's manual setting.
     * With no value at all the label keeps its previous text. The small icon marks that the
     * current exposure mode sets shutter speed automatically.
     */
    private fun updateShutterSpeedView() {
        val shutterSpeed = currentExposure?.shutterSpeed ?: currentCamera?.exposure()?.manualShutterSpeed()
        val exposureMode = currentCamera?.exposure()?.mode()

        manualSettingsGroupView.quadrupleChoiceView.leftButton.apply {
            isEnabled = currentCamera.isManualShutterSpeedAvailable
            shutterSpeed?.let { text = shutterSpeed.toStr() +
                        resources.getString(R.string.unit_second) }
            imageView.visibility = if (exposureMode.isShutterSpeedAutomatic()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Same precedence as shutter speed: instrument value first, then the manual ISO setting; the
     * unit is separated by a space.
     */
    private fun updateIsoSensitivityView() {
        val isoSensitivity = currentExposure?.isoSensitivity ?: currentCamera?.exposure()?.manualIsoSensitivity()
        val exposureMode = currentCamera?.exposure()?.mode()

        manualSettingsGroupView.quadrupleChoiceView.centerLeftButton.apply {
            isEnabled = currentCamera.isManualIsoSensitivityAvailable
            isoSensitivity?.let { text = isoSensitivity.toStr() + " " +
                        resources.getString(R.string.unit_iso) }
            imageView.visibility = if (exposureMode.isIsoSensitivityAutomatic()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Automatic shows the auto icon and the generic label; custom shows no icon and the
     * temperature followed by the Kelvin unit; other modes, including a null mode, use the mode's
     * own drawable with the generic label.
     */
    private fun updateWhiteBalanceView() {
        val whiteBalance = currentCamera?.whiteBalance()?.mode()
        val imageRes: Int?
        val text: String
        when (whiteBalance) {
            CameraWhiteBalance.Mode.AUTOMATIC -> {
                imageRes = R.drawable.video_settings_auto_small
                text = getString(R.string.piloting_video_settings_label_wb)
            }
            CameraWhiteBalance.Mode.CUSTOM -> {
                val customTemperature = currentCamera?.whiteBalance()?.customTemperature()?.toStr()

                imageRes = null
                text = TextUtils.join(" ", listOf(customTemperature, getString(R.string.unit_kelvin)))
            }
            else -> {
                imageRes = whiteBalance?.getDrawableRes()
                text = getString(R.string.piloting_video_settings_label_wb)
            }
        }

        manualSettingsGroupView.quadrupleChoiceView.centerRightButton.apply {
            setImageDrawable(imageRes)
            setImageColorSelector(R.color.piloting_menu_video_settings_color_selector)
            this.text = text
        }
    }

    /**
     * The EV button is enabled only when the camera reports a non-empty list of available
     * compensation values.
     */
    private fun updateEvCompensationView() {
        val exposureCompensationValue = currentCamera?.exposureCompensation()?.value

        manualSettingsGroupView.quadrupleChoiceView.rightButton.apply {
            val availableValues = currentCamera?.exposureCompensation()?.availableValues
            isEnabled = availableValues != null && availableValues.isNotEmpty()
            exposureCompensationValue?.let { text = exposureCompensationValue.toStr() + " " +
                        resources.getString(R.string.unit_ev)}
        }
    }

    /**
     * The header is hidden whenever an imaging row is selected, so the manual panel and its rulers
     * have the space.
     */
    override fun onRowSelected(row: AbsFpvSettingsRowView) {
        listener?.updateHeaderVisibility(!isImagingRow(row))
        super.onRowSelected(row)
    }

    /**
     * Imaging rows drop vertical padding so the panel can sit flush at the top; left and right
     * padding are kept.
     */
    override fun updatePadding(row: AbsFpvSettingsRowView) {
        if (isImagingRow(row)) {
            with(containerView) {
                setPadding(paddingLeft, 0, paddingRight, 0)
            }
        } else {
            super.updatePadding(row)
        }
    }

    /**
     * Scrolling is posted so layout has finished. After the scroll settles, the remaining gap is
     * removed by translation: panel y 600 with scrollY 400 gives translationY -200, placing the
     * panel at the top. Other rows reset the translation before the base scroll.
     */
    override fun scrollToRow(row: AbsFpvSettingsRowView, smooth: Boolean) {
        if (isImagingRow(row)) {
            containerView.post(Runnable {
                if (smooth) {
                    scrollView.smoothScrollTo(0, manualSettingsGroupView.top)
                } else {
                    scrollView.scrollTo(0, manualSettingsGroupView.top)
                }
                scrollView.post(Runnable {
                    scrollView.translationY = -(manualSettingsGroupView.y - scrollView.scrollY)
                })
            })
        } else {
            scrollView.translationY = 0f
            super.scrollToRow(row, smooth)
        }
    }

    /**
     * Leaving the panel drops any pending white balance redirect and clears its hint text.
     */
    override fun goLeft() {
        super.goLeft()
        isWbCustomSelected = false
        isWbPresetSelected = false
        manualSettingsGroupView.descriptionView.setText(R.string.common_empty)
    }

    /**
     * While a preset was picked, one up press opens the preset list and focuses its item instead
     * of moving to the previous row.
     */
    override fun goUp() {
        if (!isWbPresetSelected) {
            super.goUp()
        } else {
            isWbPresetSelected = false
            manualSettingsGroupView.descriptionView.setText(R.string.common_empty)
            whiteBalanceController.showPresets()
            wbGroupView.focusCurrentItem()
        }
    }

    /**
     * While custom was picked, one down press opens the custom temperature ruler instead of moving
     * to the next row.
     */
    override fun goDown() {
        if (!isWbCustomSelected) {
            super.goDown()
        } else {
            isWbCustomSelected = false
            manualSettingsGroupView.descriptionView.setText(R.string.common_empty)
            whiteBalanceController.showCustomRuler()
            wbGroupView.focusCurrentItem()
        }
    }

    private fun isImagingRow(row: AbsFpvSettingsRowView): Boolean {
        return imagingRows.contains(row)
    }

    override fun onHistogramChanged(histogram: FloatArray) {
        histogramView.setHistogram(histogram)
    }

    /**
     * INVISIBLE rather than GONE keeps the histogram's space in the layout so rows do not shift.
     */
    override fun onHistogramVisibilityChanged(visible: Boolean) {
        histogramViewContainer.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    companion object {

        /**
         * Indices of the manual panel buttons: left is shutter speed, center-left ISO,
         * center-right white balance, right EV, as the update methods fill them.
         */
        private const val RADIO_SHUTTER_SPEED_POSITION = 0
        private const val RADIO_ISO_POSITION = 1
        private const val RADIO_WB_POSITION = 2
        private const val RADIO_EV_POSITION = 3

        /**
         * Creates a new instance of fragment.
         *
         * @return new [FpvSettingsCameraFragment] instance.
         */
        fun newInstance(): FpvSettingsCameraFragment {
            return FpvSettingsCameraFragment()
        }
    }
}
