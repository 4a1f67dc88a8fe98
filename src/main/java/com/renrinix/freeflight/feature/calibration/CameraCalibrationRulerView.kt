/*
 * Draws a horizontal ruler of tick marks covering a correction range in 0.1 steps and scrolls it
 * so the current correction sits under the view's center, next to a label and plus/minus buttons.
 * configureRuler fills the ruler and updateCorrection then updates the label, the buttons' enabled
 * state and the scroll position, so updateCorrection only scrolls once the ruler has been filled.
 * configureRuler only appends views, so resetRuler must run before the ruler is rebuilt. Touches
 * on the two buttons go to the Listener; the scroll view ignores all touches.
 */
package com.renrinix.freeflight.feature.calibration

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import butterknife.BindColor
import butterknife.BindDimen
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnTouch

import com.renrinix.freeflight.R

import kotlin.math.roundToInt

class CameraCalibrationRulerView : ConstraintLayout {

    companion object {
        // 90 degrees
        const val ROTATION_ANGLE = 90f

        // correction covered by one ruler marking
        const val CORRECTION_STEP = 0.1

        /**
         * With CORRECTION_STEP at 0.1, this makes one big marking for every 0.5 of correction,
         * counted from minCorrection.
         */
        private const val CORRECTION_RULER_BIG_MARKING_REPETITION = 5

    }

    /**
     * While min or max is null, configureRuler adds no views, so isConfigured stays false.
     */
    var minCorrection: Double? = null
    var maxCorrection: Double? = null
    /**
     * A null value shows the plain label and disables both buttons.
     */
    var currentCorrection: Double? = null
    private var listener: Listener? = null

    @BindView(R.id.gimbal_calibration_ruler_scrollview)
    lateinit var correctionRulerScrollView: HorizontalScrollView

    @BindView(R.id.gimbal_calibration_ruler_correction)
    lateinit var correctionRulerText: TextView

    @BindView(R.id.gimbal_calibration_ruler)
    lateinit var correctionRuler: LinearLayout

    @BindColor(R.color.white)
    @JvmField
    var rulerBigMarkingColor = 0

    @BindColor(R.color.gray)
    @JvmField
    var rulerSmallMarkingColor = 0

    @BindDimen(R.dimen.ruler_marking_width)
    @JvmField
    var rulerMarkingWidth = 0

    @BindDimen(R.dimen.ruler_big_marking_height)
    @JvmField
    var rulerBigMarkingHeight = 0

    @BindDimen(R.dimen.ruler_small_marking_height)
    @JvmField
    var rulerSmallMarkingHeight = 0

    @BindDimen(R.dimen.ruler_marking_in_between)
    @JvmField
    var rulerMarkingMargin = 0

    @BindDimen(R.dimen.roll_correction_bar_width)
    @JvmField
    var correctionBarWidth = 0

    @BindView(R.id.gimbal_calibration_ruler_minus_button)
    lateinit var minusButton: ImageView

    @BindView(R.id.gimbal_calibration_ruler_plus_button)
    lateinit var plusButton: ImageView

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    fun init(context: Context) {
        // Inflating must come before ButterKnife.bind, because the bound views and resources are
        // looked up in the inflated layout.
        RadioGroup.inflate(context, R.layout.view_camera_horizon_calibration_ruler, this)
        ButterKnife.bind(this)
    }


    fun configureRuler(min: Double?, max: Double?) {
        this.minCorrection = min
        this.maxCorrection = max
        createRollCorrectionRuler()
    }

    /**
     * True once createRollCorrectionRuler has added its views, and false again after resetRuler.
     */
    fun isConfigured(): Boolean = this.correctionRuler.childCount != 0

    fun resetRuler() {
        correctionRuler.removeAllViews()
    }

    fun updateCorrection(value: Double?) {
        currentCorrection = value
        updateCorrectionView()
    }

    fun setListener(calibrationListener: Listener) {
        this.listener = calibrationListener
    }

    fun rotateMinusButton() {
        minusButton.rotation = ROTATION_ANGLE
    }

    /**
     * Returning true consumes every touch event on the button, so the listener gets the whole
     * sequence of down, move and up events, not just a click.
     */
    @OnTouch(R.id.gimbal_calibration_ruler_plus_button)
    fun onIncreaseClicked(motionEvent: MotionEvent): Boolean {
        listener?.onIncrease(motionEvent)
        return true
    }

    @OnTouch(R.id.gimbal_calibration_ruler_minus_button)
    fun onDecreaseClicked(motionEvent: MotionEvent): Boolean {
        listener?.onDecrease(motionEvent)
        return true
    }

    private fun createRollCorrectionRuler() {
        if(minCorrection == null || maxCorrection == null)
            return
        // add a margin to start
        val marginView = View(rootView.context)
        // The leading spacer is half the bar width, which lets the first marking sit under the
        // ruler's center when the scroll position is zero; updateCorrectionView subtracts the same
        // half width.
        marginView.layoutParams = LinearLayout.LayoutParams((correctionBarWidth / 2), ViewGroup.LayoutParams.MATCH_PARENT)
        correctionRuler.addView(marginView)

        // add big markers
        val bigMarkerLayoutParams = LinearLayout.LayoutParams(rulerMarkingWidth, rulerBigMarkingHeight)
        bigMarkerLayoutParams.gravity = Gravity.BOTTOM
        bigMarkerLayoutParams.setMargins(0, 0, rulerMarkingMargin, 0)

        // small markers
        val smallMarkerLayoutParams = LinearLayout.LayoutParams(rulerMarkingWidth, rulerSmallMarkingHeight)
        smallMarkerLayoutParams.gravity = Gravity.BOTTOM
        smallMarkerLayoutParams.setMargins(0, 0, rulerMarkingMargin, 0)

        // Example: min -2.0 and max 2.0 give 40, so the loop adds 41 markings (i = 0..40), with
        // big ones at 0, 5, …, 40; the ruler then holds 43 children, counting both spacers.
        var numberMarkings = ((maxCorrection!!.minus(minCorrection!!)) / CORRECTION_STEP).roundToInt()
        for (i in 0..numberMarkings) {
            // every 5th marking is a big one
            if (i % CORRECTION_RULER_BIG_MARKING_REPETITION == 0) {
                val correctionView = View(rootView.context)
                correctionView.setBackgroundColor(rulerBigMarkingColor)
                correctionView.layoutParams = bigMarkerLayoutParams
                correctionRuler.addView(correctionView)
            } else {
                val correctionView = View(rootView.context)
                correctionView.setBackgroundColor(rulerSmallMarkingColor)
                correctionView.layoutParams = smallMarkerLayoutParams
                correctionRuler.addView(correctionView)
            }
        }

        // add a margin to end
        val endMarginView = View(rootView.context)
        // The last marking already carries a right margin of rulerMarkingMargin, so it is taken
        // off here to keep the trailing space at half the bar width.
        endMarginView.layoutParams = LinearLayout.LayoutParams((correctionBarWidth / 2) - rulerMarkingMargin, ViewGroup.LayoutParams.MATCH_PARENT)
        correctionRuler.addView(endMarginView)

        // remove touch event from scrollview
        correctionRulerScrollView.setOnTouchListener(View.OnTouchListener { view, motionEvent ->
            true
        })
    }

    private fun updateCorrectionView() {
        // Current value under the center of the ruler and in the label
        val correction = currentCorrection

        // If the correction value is the default one, use the default label text
        if (correction == null) {
            correctionRulerText.setText(R.string.camera_horizon_correction_correction)
            correctionRulerText.setTextColor(ContextCompat.getColor(correctionRulerText.rootView.context, R.color.white))
        } else if (correction == 0.0) {
            correctionRulerText.text = formatRollCorrectionText(correction)

            correctionRulerText.setTextColor(ContextCompat.getColor(correctionRulerText.rootView.context, R.color.white))
        } else {
            correctionRulerText.text = formatRollCorrectionText(correction)

            correctionRulerText.setTextColor(ContextCompat.getColor(correctionRulerText.rootView.context, R.color.green_turquoise))
        }

        minusButton.isEnabled = correction != null
        plusButton.isEnabled = correction != null

        correction?.let {
            minCorrection?.let { minCorrection ->
                // Half the bar width, matching the leading margin view
                val emptyOffset =
                    rootView.context.resources.getDimensionPixelOffset(R.dimen.roll_correction_bar_width) / 2

                // Example: correction 0.3 with min -2.0 gives (2.3 / 0.1) rounded = 23, so the
                // child at index 24 is used.
                val currentLabelPosition: Int =
                    ((correction.minus(minCorrection)) / CORRECTION_STEP).roundToInt()

                // +1 skips the leading margin view
                val markingView = correctionRuler.getChildAt(currentLabelPosition + 1)
                markingView?.let {
                    // Posting defers the work until after layout, when the marking's left and
                    // width are set.
                    correctionRulerScrollView.post(Runnable {
                        // Scrolls to the marking's center, less the leading half-bar offset, so
                        // the marking lands where the first marking sits at scroll zero.
                        val targetScrollPosition = markingView.left + markingView.width / 2

                        // Adjust so that the current marking will be under the ruler's center
                        correctionRulerScrollView.smoothScrollTo(targetScrollPosition - emptyOffset, 0)
                    })
                }
            }
        }
    }

    private fun formatRollCorrectionText(value: Double): String {
        // The format pads positive values with a space and prints one decimal with grouping; for
        // example, -0.3 prints " -0.3" between the label text and the degree unit text, with the
        // decimal separator taken from the default locale.
        return "${rootView.context.getText(R.string.camera_horizon_correction_correction)}${
            String.format(" %, .1f", value)
        }${rootView.context.getText(R.string.unit_degree)}"
    }

    /**
     * Receives the raw touch events from the plus and minus buttons.
     */
    interface Listener {
        fun onIncrease(motionEvent: MotionEvent)
        fun onDecrease(motionEvent: MotionEvent)
    }
}
