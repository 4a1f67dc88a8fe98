/*
 * Drives a gimbal roll-offset calibration screen. When a drone is set, the controller subscribes
 * to its Gimbal peripheral, and every gimbal update goes through updateGimbal. For a new gimbal,
 * updateGimbal starts the gimbal's offsets correction process and rebuilds a ruler of tick views
 * from the roll offset's min to its max; on every update it refreshes the label and the scroll
 * position. The plus and minus buttons write the roll offset back one step at a time and then
 * refresh the view. All reads and writes go through the gimbal's offsetCorrectionProcess and yield
 * null when there is no gimbal, no process, or roll is not correctable.
 */
package com.renrinix.freeflight.feature.calibration

import android.annotation.SuppressLint
import androidx.core.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindColor
import butterknife.BindDimen
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.Gimbal
import com.renrinix.drone.groundsdk.device.peripheral.Gimbal.Axis
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.piloting.controllers.AbsViewController

import kotlin.jvm.JvmField
import kotlin.math.roundToInt

internal class CameraCalibrationController(rootView: ViewGroup) : AbsViewController(rootView) {

    companion object {
        /**
         * One press of plus or minus moves the roll offset by this amount, and the ruler places
         * one marking per step.
         */
        private const val ROLL_CORRECTION_STEP = 0.1
        /**
         * Markings at i = 0, 5, 10 and so on are tall and white; the rest are short and gray.
         */
        private const val ROLL_CORRECTION_RULER_BIG_MARKING_REPETITION = 5
    }

    @BindView(R.id.gimbal_calibration_roll_correction)
    lateinit var rollCorrection: TextView

    /**
     * Half of this width pads each end of the ruler, so the first and last markings can be
     * scrolled under the middle of the bar.
     */
    @BindDimen(R.dimen.roll_correction_bar_width)
    @JvmField
    var rollCorrectionBarWidth: Int = 0

    @BindView(R.id.gimbal_calibration_ruler)
    lateinit var rollCorrectionRuler: LinearLayout

    @BindView(R.id.gimbal_calibration_ruler_scrollview)
    lateinit var rollCorrectionRulerScrollView: HorizontalScrollView

    @BindDimen(R.dimen.ruler_marking_in_between)
    @JvmField
    var rulerMarkingMargin: Int = 0

    @BindDimen(R.dimen.ruler_marking_width)
    @JvmField
    var rulerMarkingWidth: Int = 0

    @BindDimen(R.dimen.ruler_small_marking_height)
    @JvmField
    var rulerSmallMarkingHeight: Int = 0

    @BindDimen(R.dimen.ruler_big_marking_height)
    @JvmField
    var rulerBigMarkingHeight: Int = 0

    @BindColor(R.color.gray)
    @JvmField
    var rulerSmallMarkingColor: Int = 0

    @BindColor(R.color.white)
    @JvmField
    var rulerBigMarkingColor: Int = 0

    @BindView(R.id.gimbal_calibration_roll_minus)
    lateinit var rollMinusBtn: ImageView

    @BindView(R.id.gimbal_calibration_roll_plus)
    lateinit var rollPlusBtn: ImageView


    /**
     * Every correction value read or written below comes from this gimbal; it stays null until a
     * drone with a gimbal is set.
     */
    private var gimbal: Gimbal? = null


    /**
     * Binding runs in the constructor, so every lateinit view and dimension is ready before
     * setDrone is called.
     */
    init {
        ButterKnife.bind(this, rootView)
    }

    /**
     * A null drone only reaches super; the previous gimbal is kept.
     */
    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)

        if (drone != null) {
            // The listener runs updateGimbal again each time the peripheral reference changes.
            val peripheralRef = drone.getPeripheral(Gimbal::class.java) { updateGimbal(it) }

            // The reference is registered with referenceCapabilities rather than held in this
            // class.
            referenceCapabilities.addRef(peripheralRef)

            // Applies the current value at once instead of waiting for the first change.
            updateGimbal(peripheralRef.get())
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.gimbal_calibration_roll_plus)
    internal fun increaseRoll() {
        // Null when roll is not correctable or no process runs, and then the click does nothing.
        val correction = getCurrentCorrectionForAxis(Axis.ROLL)

        correction?.let {
            // For example, 1.2 becomes about 1.3; the ruler index is rounded later, so
            // floating-point drift does not shift the marking.
            setCurrentCorrectionForAxis(Axis.ROLL, it + ROLL_CORRECTION_STEP)
            updateRollCorrectionView()
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.gimbal_calibration_roll_minus)
    internal fun decreaseRoll() {
        val correction = getCurrentCorrectionForAxis(Axis.ROLL)

        correction?.let {
            setCurrentCorrectionForAxis(Axis.ROLL, it - ROLL_CORRECTION_STEP)
            updateRollCorrectionView()
        }
    }

    private fun updateGimbal(gimbal: Gimbal?) {
        // A different gimbal, or none, starts the process on the new one and clears the ruler,
        // since its min and max may differ.
        if (gimbal != this.gimbal) {
            this.gimbal = gimbal

            startCalibration()
            destroyRollCorrectionRuler()
        }

        // The ruler is built only when it is empty, so a build skipped for lack of min or max is
        // retried on the next update.
        if (isRollCorrectionRulerNotCreated()) {
            createRollCorrectionRuler()
        }

        updateRollCorrectionView()
    }

    private fun isRollCorrectionRulerNotCreated(): Boolean {
        return rollCorrectionRuler.childCount == 0
    }

    private fun destroyRollCorrectionRuler() {
        rollCorrectionRuler.removeAllViews()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun createRollCorrectionRuler() {
        val min = getMinCorrectionForAxis(Axis.ROLL)
        val max = getMaxCorrectionForAxis(Axis.ROLL)

        if (min != null && max != null) {

            /* Spacer at the beginning of the ruler */
            val startSpacer = View(rootView.context)
            startSpacer.layoutParams = LinearLayout.LayoutParams(rollCorrectionBarWidth / 2, LinearLayout.LayoutParams.MATCH_PARENT)

            rollCorrectionRuler.addView(startSpacer)

            val paramsBig = LinearLayout.LayoutParams(rulerMarkingWidth, rulerBigMarkingHeight)
            paramsBig.gravity = Gravity.BOTTOM
            paramsBig.setMargins(0, 0, rulerMarkingMargin, 0)

            val paramsSmall = LinearLayout.LayoutParams(rulerMarkingWidth, rulerSmallMarkingHeight)
            paramsSmall.gravity = Gravity.BOTTOM
            paramsSmall.setMargins(0, 0, rulerMarkingMargin, 0)

            // Example: min -5 and max 5 give 100, so the loop adds 101 markings, 21 of them big.
            // Child 0 is the start spacer, the markings are children 1 to 101, and the end spacer
            // comes last.
            val nbMarkings = ((max - min) / ROLL_CORRECTION_STEP).roundToInt()
            for (i in 0..nbMarkings) {
                if ((i % ROLL_CORRECTION_RULER_BIG_MARKING_REPETITION) == 0) {
                    val c = View(rootView.context)
                    c.setBackgroundColor(rulerBigMarkingColor)
                    c.layoutParams = paramsBig

                    rollCorrectionRuler.addView(c)
                } else {
                    val c = View(rootView.context)
                    c.setBackgroundColor(rulerSmallMarkingColor)
                    c.layoutParams = paramsSmall

                    rollCorrectionRuler.addView(c)
                }
            }

            /* Spacer at the end of the ruler */
            val endSpacer = View(rootView.context)
            // The last marking already carries a right margin, so subtracting it keeps the end
            // padding at half the bar width.
            endSpacer.layoutParams = LinearLayout.LayoutParams(rollCorrectionBarWidth / 2 - rulerMarkingMargin, LinearLayout.LayoutParams.MATCH_PARENT)

            rollCorrectionRuler.addView(endSpacer)

            // Returning true consumes every touch, so the ruler cannot be dragged and only moves
            // through the scroll calls in updateRollCorrectionView.
            rollCorrectionRulerScrollView.setOnTouchListener { _, _ -> true }
        }
    }

    private fun updateRollCorrectionView() {
        val value = getCurrentCorrectionForAxis(Axis.ROLL)

        // No value shows the bare label in white, exactly zero shows the formatted value in white,
        // and any other value shows it in green turquoise.
        if (value == null) {
            rollCorrection.setText(R.string.drone_gimbal_calibration_correction)
            rollCorrection.setTextColor(ContextCompat.getColor(rollCorrection.rootView.context, R.color.white))
        } else if (value == 0.0) {
            rollCorrection.text = formatRollCorrectionText(value)
            rollCorrection.setTextColor(ContextCompat.getColor(rollCorrection.rootView.context, R.color.white))
        } else {
            rollCorrection.text = formatRollCorrectionText(value)
            rollCorrection.setTextColor(ContextCompat.getColor(rollCorrection.rootView.context, R.color.green_turquoise))
        }

        // Both buttons are disabled whenever roll cannot be read.
        rollMinusBtn.isEnabled = value != null
        rollPlusBtn.isEnabled = value != null

        if (value != null) {
            getMinCorrectionForAxis(Axis.ROLL)?.let { rollMin ->
                // We need half of the ruler width at the beginning of the ruler because
                // we need scrollX=0 to display the 0 position at the middle of the screen
                val emptyOffset = rootView.context.resources.getDimensionPixelOffset(R.dimen.roll_correction_bar_width) / 2

                // The +1 is because there is a view at the beginning of the ruler
                val targetIndex = ((value - rollMin) / ROLL_CORRECTION_STEP).roundToInt()
                // getChildAt returns null for an index outside the ruler, for instance when it was
                // never built, and the scroll is then skipped.
                val targetView = rollCorrectionRuler.getChildAt(targetIndex + 1)

                targetView?.let {
                    // Posted so that it runs after layout, when the marking's left and width are
                    // known.
                    rollCorrectionRulerScrollView.post {
                        // The marking's centre minus half the bar width; scrolling there puts the
                        // marking in the middle of the bar.
                        val offset = targetView.left + targetView.width / 2
                        rollCorrectionRulerScrollView.smoothScrollTo(offset - emptyOffset, 0)
                    }
                }
            }
        }
    }

    private fun formatRollCorrectionText(value: Double): String {
        // The label, then the value with two decimals and digit grouping, then the degree unit.
        // The space flag gives positive values a leading space where negative values get a minus
        // sign.
        return rootView.context.getText(R.string.drone_gimbal_calibration_correction).toString() +
                " %, .2f".format(value) +
                rootView.context.getText(R.string.unit_degree).toString()
    }

    /**
     * With no gimbal the call is skipped and null is returned.
     */
    private fun startCalibration() = gimbal?.startOffsetsCorrectionProcess()

    /**
     * Called by the fragment when it is destroyed.
     */
    internal fun stopCalibration() = gimbal?.stopOffsetsCorrectionProcess()

    /**
     * The value, min and max readers share this chain, and each returns null when any link is
     * missing or the axis is not in correctableAxes.
     */
    private fun getCurrentCorrectionForAxis(axis: Axis): Double? {
        return gimbal?.offsetCorrectionProcess

                        // Ignore axes that aren't correctable
                        ?.takeIf { it.correctableAxes.contains(axis) }

                        ?.getOffset(axis)?.value
    }

    private fun getMinCorrectionForAxis(axis: Axis): Double? {
        return gimbal?.offsetCorrectionProcess

                // Ignore axes that aren't correctable
                ?.takeIf { it.correctableAxes.contains(axis) }

                ?.getOffset(axis)?.min
    }

    private fun getMaxCorrectionForAxis(axis: Axis): Double? {
        return gimbal?.offsetCorrectionProcess

                // Ignore axes that aren't correctable
                ?.takeIf { it.correctableAxes.contains(axis) }

                ?.getOffset(axis)?.max
    }

    private fun setCurrentCorrectionForAxis(axis: Axis, value: Double) {
        gimbal?.offsetCorrectionProcess

                // Ignore axes that aren't correctable
                ?.takeIf { it.correctableAxes.contains(axis) }

                ?.let {
                    // Only reached for a correctable axis; otherwise the write is dropped without
                    // notice.
                    it.getOffset(axis).value = value
                }
    }
}
