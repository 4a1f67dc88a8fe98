/*
 * Turns taps on the blending bar's full-thermal and full-visible buttons, and drags of its slider,
 * into a rendering mode and a blending rate. Both values go to the video and picture TProc
 * instances held by ThermalController. Values the user enters are also saved to
 * ThermalSettingsPrefs and restart a 3-second auto-collapse. setDrone watches the ThermalControl
 * peripheral so the widgets can follow the thermal state. Each state change ends in updateView,
 * which redraws the bar and palette button from the current fields.
 */
package com.renrinix.freeflight.feature.thermal.blending

import android.view.ViewGroup
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isThermalStarted
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.util.ui.UIUtils
import com.renrinix.freeflight.commons.view.BlendingBar
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.feature.thermal.palette.PaletteGradientEnum
import com.renrinix.freeflight.libtproc.TProc
import com.renrinix.freeflight.prefs.settings.ThermalSettingsPrefs
import com.renrinix.freeflight.util.ThermalRenderingMode
import kotlin.LazyThreadSafetyMode

class BlendingController(
        rootView: ViewGroup
) : AbsViewController(rootView),
        BlendingBar.BlendingBarListener {

    @BindView(R.id.layout_blending_bar)
    lateinit var blendingBar: BlendingBar

    @BindView(R.id.view_thermal_blending_color_button)
    lateinit var paletteImageButton: ImageButton

    /**
     * Mode and rate are read from these prefs once, at construction; currentGradient reads them
     * again on every access.
     */
    private val thermalPrefs = ThermalSettingsPrefs(rootView.context)

    private var currentRenderingMode = thermalPrefs.thermalRenderingMode
    private var currentThermalControl: ThermalControl? = null
    /**
     * The rate is kept as a fraction; updateView multiplies it by 100, so 0.35 shows as progress
     * 35.
     */
    private var currentBlendingRate: Double = thermalPrefs.thermalBlendingRate
    private val currentGradient: PaletteGradientEnum
        get() = thermalPrefs.paletteGradient

    /**
     * When true, the bar and palette button show only while thermal is started; when false, the
     * thermal state is ignored.
     */
    private var syncVisibilityWithThermalState: Boolean = false
    private var widgetIsVisible = true

    /**
     * One lazily built Runnable is posted and removed each time, because removeCallbacks matches
     * by instance and a fresh Runnable could not be cancelled.
     */
    private val autoClose by lazy(LazyThreadSafetyMode.NONE) {
        Runnable {
            collapseBar(true)
        }
    }

    /**
     * The setter redraws at once so the palette button follows the flag.
     */
    var isPaletteImageHidden: Boolean = false
        set(value) {
            field = value
            updateView()
        }

    var expandCollapseListener: ExpandCollapseListener? = null

    init {
        // Binding must come before the listener assignment and updateView, which both touch the
        // lateinit views.
        ButterKnife.bind(this, rootView)
        blendingBar.listener = this
        updateView()
    }

    interface ExpandCollapseListener {
        fun onBlendingCollapse()
        fun onBlendingExpand()
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        if (drone != null) {
            // The observer calls updateThermalControl on peripheral changes; the ref is handed to
            // referenceCapabilities, and get() applies the current value straight away.
            drone.getPeripheral(ThermalControl::class.java, Ref.Observer(::updateThermalControl)).apply {
                referenceCapabilities.addRef(this)
                updateThermalControl(get())
            }
        }
    }

    private fun updateThermalControl(thermalCtrl: ThermalControl?) {
        currentThermalControl = thermalCtrl
        updateView()
    }

    /**
     * updating is true while the slider is mid-drag; input marks user origin, which saves the mode
     * and restarts the auto-close timer.
     */
    private fun setRenderingMode(renderingMode: ThermalRenderingMode, updating: Boolean = false, input: Boolean = false) {
        currentRenderingMode = renderingMode
        updateView()

        val tprocRendering = when (renderingMode) {
            ThermalRenderingMode.VISIBLE -> TProc.RenderingMode.VISIBLE
            ThermalRenderingMode.THERMAL -> TProc.RenderingMode.THERMAL
            ThermalRenderingMode.BLENDED -> TProc.RenderingMode.BLENDED
            ThermalRenderingMode.MONOCHROME -> TProc.RenderingMode.MONOCHROME
        }

        ThermalController.tprocVideo.setRenderingMode(tprocRendering)
        ThermalController.tprocPicture.setRenderingMode(tprocRendering)

        // sendRendering is skipped only for a mid-drag switch into BLENDED; any other mode, or a
        // finished change, always sends.
        if (!updating || renderingMode != ThermalRenderingMode.BLENDED) {
            ThermalController.sendRendering()
        }

        if (input) {
            scheduleAutoClose()
            saveRenderingMode(renderingMode)
        }

    }

    private fun setBlendingRate(blendingRate: Double, updating: Boolean = false, input: Boolean = false) {
        currentBlendingRate = blendingRate
        updateView()

        ThermalController.tprocVideo.setBlendingRate(blendingRate)
        ThermalController.tprocPicture.setBlendingRate(blendingRate)
        // Mid-drag rates reach both TProc instances, but sendRendering waits until the drag is no
        // longer updating.
        if (!updating) {
            ThermalController.sendRendering()
        }

        if (input) {
            scheduleAutoClose()
            saveBlendingRate(blendingRate)
        }
    }

    fun syncVisibilityWithThermalState(sync: Boolean) {
        syncVisibilityWithThermalState = sync
        updateView()
    }

    fun show() {
        widgetIsVisible = true
        updateView()
    }

    fun hide() {
        // Collapsing first cancels the pending auto-close and tells the listener before the widget
        // hides.
        collapseBar()
        widgetIsVisible = false
        updateView()
    }

    fun release() {
        // Removing the pending Runnable stops a collapse from firing after release.
        cancelAutoClose()
        expandCollapseListener = null
    }

    // region Bar expand / collapse

    fun collapseBar(animated: Boolean = false) {
        beginDelayedTransition(animated)

        cancelAutoClose()

        val context = rootView.context

        // Only on phones is the bar's height constraint rewritten, here to WRAP_CONTENT; on
        // tablets the layout height stays as it is.
        if (UIUtils.isNotTablet(context)) {
            ConstraintSet().apply {
                clone(rootView as ConstraintLayout)

                constrainHeight(R.id.layout_blending_bar, ConstraintSet.WRAP_CONTENT)

                applyTo(rootView as ConstraintLayout)
            }
        }

        blendingBar.collapse()

        expandCollapseListener?.onBlendingCollapse()
    }


    private fun expandBar(animated: Boolean = true) {
        beginDelayedTransition(animated)

        val context = rootView.context

        if (UIUtils.isNotTablet(context)) {
            ConstraintSet().apply {
                clone(rootView as ConstraintLayout)

                // MATCH_CONSTRAINT lets the expanded bar stretch between its constraints.
                constrainHeight(R.id.layout_blending_bar, ConstraintSet.MATCH_CONSTRAINT)

                applyTo(rootView as ConstraintLayout)
            }
        }

        blendingBar.expand()

        scheduleAutoClose()

        expandCollapseListener?.onBlendingExpand()
    }


    private fun scheduleAutoClose() {
        // Cancelling first makes each input restart the 3,000 ms countdown instead of queuing a
        // second collapse.
        cancelAutoClose()
        blendingBar.postDelayed(autoClose, 3_000)
    }


    private fun cancelAutoClose() = blendingBar.removeCallbacks(autoClose)

    //endregion

    private fun toggleBlendingBarVisibility() {
        if (!blendingBar.isExpanded) {
            // show
            expandBar()
        } else {
            // collapse
            collapseBar(true)
        }
    }

    private fun updateView() {
        blendingBar.setProgress((currentBlendingRate * 100).toInt())
        blendingBar.setBlended(currentRenderingMode == ThermalRenderingMode.BLENDED)
        blendingBar.setFullThermal(currentRenderingMode == ThermalRenderingMode.THERMAL)
        blendingBar.setFullVisible(currentRenderingMode == ThermalRenderingMode.VISIBLE)

        // Shown only if the widget is visible and either thermal is started or syncing is off; for
        // example, with sync on and thermal stopped, it is hidden.
        blendingBar.isVisible = widgetIsVisible && (currentThermalControl.isThermalStarted() || !syncVisibilityWithThermalState)
        // Same rule as the bar, further gated by isPaletteImageHidden.
        paletteImageButton.isVisible = !isPaletteImageHidden && widgetIsVisible && (currentThermalControl.isThermalStarted() || !syncVisibilityWithThermalState)
    }

    private fun saveRenderingMode(renderingMode: ThermalRenderingMode) {
        thermalPrefs.setThermalRenderingMode(renderingMode)
    }

    private fun saveBlendingRate(blendingRate: Double) {
        thermalPrefs.setThermalBlendingRate(blendingRate)
    }

    private fun changePaletteColor() {
        // Moves to the next gradient and wraps: with 3 values, ordinal 2 gives (2 + 1) % 3 = 0.
        // Only the pref changes here; updateView is not called.
        thermalPrefs.setPaletteGradient(PaletteGradientEnum.values().let { it[(currentGradient.ordinal + 1) % it.size] })
    }

    //region Listeners

    @OnClick(R.id.view_thermal_blending_button)
    fun onBlendingButtonClick() = toggleBlendingBarVisibility()

    @OnClick(R.id.view_thermal_blending_color_button)
    fun onPaletteColorClicked() = changePaletteColor()

    override fun onFullThermalClicked() {
        // Works as a toggle: tapping full thermal while already THERMAL returns to BLENDED.
        setRenderingMode(if (currentRenderingMode == ThermalRenderingMode.THERMAL)
            ThermalRenderingMode.BLENDED else ThermalRenderingMode.THERMAL, input = true)
    }

    override fun onFullVisibleClicked() {
        // Same toggle for VISIBLE: a second tap goes back to BLENDED.
        setRenderingMode(if (currentRenderingMode == ThermalRenderingMode.VISIBLE)
            ThermalRenderingMode.BLENDED else ThermalRenderingMode.VISIBLE, input = true)

    }

    override fun onBlendingRateChanged(blendingRate: Double, isUpdating: Boolean) {
        // The rate is set first, so both TProc instances hold the new rate before any mode switch;
        // moving the slider forces BLENDED if another mode was active.
        setBlendingRate(blendingRate, isUpdating, true)

        if (currentRenderingMode != ThermalRenderingMode.BLENDED) {
            setRenderingMode(ThermalRenderingMode.BLENDED, isUpdating, true)
        }
    }

    //endregion
}
