/*
 * Hosts an altitude slider and a speed slider, and the show methods make at most one of them
 * visible. Slider progress counts up from an offset: altitude maps through MathUtils.easeInQuad
 * between altitudeOffset and the slider max, and incoming altitudes go back through
 * reverseEaseInQuad, while speed is linear with speedOffset. Values the user drags are shown,
 * passed through metricsServant.getValueInMetricSystem and reported to the listener. Views are
 * bound in onFinishInflate, and showAltitudeSlider sets the offset and max, so both must happen
 * before altitude updates give meaningful positions.
 */
package com.renrinix.freeflight.piloting

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.util.maths.MathUtils
import com.renrinix.freeflight.commons.util.ui.MetricsServant
import kotlin.math.roundToInt

class AltitudeSpeedSlidersLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.layout_slider_altitude)
    lateinit var altitudeView: View

    @BindView(R.id.layout_slider_speed)
    lateinit var speedView: View

    @BindView(R.id.slider_altitude)
    lateinit var altitudeSlider: SeekBar

    @BindView(R.id.slider_speed)
    lateinit var speedSlider: SeekBar

    @BindView(R.id.slider_altitude_value)
    lateinit var altitudeTextView: TextView

    @BindView(R.id.slider_speed_value)
    lateinit var speedTextView: TextView

    private val metricsServant: MetricsServant = MetricsServant(context)
    /**
     * This is set by showAltitudeSlider from the minimum altitude; altitude progress 0 stands for
     * this value.
     */
    private var altitudeOffset = 0
    /**
     * Speed progress 0 stands for this offset; for example, with an offset of 1, progress 4 is
     * shown and sent as speed 5.
     */
    private val speedOffset = metricsServant.convertDistance(1f).roundToInt()

    /**
     * This is true from touch start to touch release; while either flag is set,
     * updateCurrentAltitudeTarget ignores incoming values so they do not move the slider under the
     * user's finger.
     */
    private var isUserInteractingOnUI = false
    private var isUserInteractingOnBg = false

    var listener: AltitudeSpeedSlidersLayoutListener? = null


    override fun onFinishInflate() {
        super.onFinishInflate()
        ButterKnife.bind(this)

        altitudeSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // This remembers whether the user changed the value since the last release, so a touch
            // without any movement sends no final update.
            var changeFromUser: Boolean = false
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    changeFromUser = true
                    // Intermediate drag values are reported with false, and only the release below
                    // sends true.
                    updateAltitudeSliderValue(false)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isUserInteractingOnUI = true
                isUserInteractingOnBg = false
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (changeFromUser) {
                    changeFromUser = false
                    updateAltitudeSliderValue(true)
                }
                isUserInteractingOnUI = false
            }
        })

        // Updating max speed
        speedSlider.max = metricsServant.convertSpeed(11f).roundToInt() - speedOffset

        // Setting the listener
        speedSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Progress plus speedOffset is the displayed speed, converted through
            // getValueInMetricSystem before it reaches the listener.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val targetSpeed = progress + speedOffset
                    speedTextView.text = targetSpeed.toString()
                    listener?.speedTargetChange(metricsServant.getValueInMetricSystem(targetSpeed.toFloat()))
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }

    fun showSpeedSlider() {
        altitudeView.visibility = GONE
        speedView.visibility = VISIBLE
    }

    fun hideSpeedSlider() {
        speedView.visibility = GONE
    }

    fun showAltitudeSlider(minAltitude: Float, maxAltitude: Float) {
        altitudeView.visibility = VISIBLE
        speedView.visibility = GONE
        // The offset must be set before setMaxAltitude, which subtracts it.
        altitudeOffset = metricsServant.convertDistance(minAltitude).roundToInt()
        setMaxAltitude(metricsServant.convertDistance(maxAltitude).roundToInt())
    }

    fun hideAltitudeSlider() {
        altitudeView.visibility = GONE
        isUserInteractingOnBg = false
    }

    fun hideAll() {
        hideAltitudeSlider()
        hideSpeedSlider()
    }

    fun updateCurrentAltitudeTarget(altitude: Double) {
        if (!isUserInteractingOnUI && !isUserInteractingOnBg) {
            altitudeTextView.text = metricsServant.formatAltitudeString(altitude.toFloat(), false)

            // The incoming altitude is mapped back onto the slider's eased scale, then converted
            // with convertDistance and shifted down by the offset to get the progress.
            val transformedValueFromAltitude = MathUtils.reverseEaseInQuad(
                altitude,
                altitudeOffset.toDouble(),
                altitudeSlider.max.toDouble()
            ).roundToInt()

            altitudeSlider.progress = metricsServant.convertDistance(
                transformedValueFromAltitude.toFloat()
            ).roundToInt() - altitudeOffset

        }
    }

    fun updateMaxAltitude(maxAltitude: Float) {
        // This truncates with toInt, unlike the roundToInt used in showAltitudeSlider, then
        // re-reports the current slider position with false so the listener sees the target under
        // the new max.
        setMaxAltitude(metricsServant.convertDistance(maxAltitude).toInt())
        updateAltitudeSliderValue(false)
    }

    fun updateCurrentSpeedTarget(speed: Float) {
        speedTextView.text = metricsServant.formatSpeedString(speed, false, false)
        // Progress is the value from convertDistance minus speedOffset, the inverse of the mapping
        // in the speed listener.
        speedSlider.progress = metricsServant.convertDistance(speed).roundToInt() - speedOffset
    }

    /**
     * Set the altitude slider max value relative to the altitude offset.
     *
     * @param altitude maximum altitude
     */
    private fun setMaxAltitude(altitude: Int) {
        // With offset 30, an altitude of 150 gives max 120; an altitude of 20, below the offset,
        // falls back to max 30.
        val maxAltitude = if (altitude < altitudeOffset) altitudeOffset else (altitude - altitudeOffset)
        altitudeSlider.max = maxAltitude
    }

    /**
     * Calls are synchronized on this layout instance, so concurrent calls run one at a time.
     */
    @Synchronized
    private fun updateAltitudeSliderValue(shouldUpdatePoi: Boolean) {
        // The eased, rounded value is what the text shows; only the listener receives it converted
        // by getValueInMetricSystem.
        val newAltitudeValue = MathUtils.easeInQuad(
            altitudeSlider.progress.toDouble(),
            altitudeOffset.toDouble(),
            altitudeSlider.max.toDouble()
        ).roundToInt()
        altitudeTextView.text = newAltitudeValue.toString()
        val newAltitude = metricsServant.getValueInMetricSystem(newAltitudeValue.toFloat()).toDouble()
        listener?.altitudeTargetChange(newAltitude, shouldUpdatePoi)
    }


    /**
     * The altitude callback gets true only on release after a drag; the speed callback fires on
     * every user-driven progress change.
     */
    interface AltitudeSpeedSlidersLayoutListener {
        fun altitudeTargetChange(newAltitudeTarget: Double, hasUserFinished: Boolean)

        fun speedTargetChange(newSpeedTarget: Float)
    }
}
