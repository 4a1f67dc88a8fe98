/*
 * A compound view that inflates the piloting indicator layout into itself and exposes its labels
 * for other controllers to update. The children are bound after inflation. The generic alert has
 * helpers that set its text and toggle its visibility.
 */
package com.renrinix.freeflight.piloting.controllers

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.freeflight.R

/**
 * Indicators view
 */
class IndicatorsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.indicator_sensor_calibration)
    lateinit var sensorCalibration: View
    @BindView(R.id.indicator_sensor_calibration_label)
    lateinit var sensorCalibrationLabel: TextView
    @BindView(R.id.indicator_sensor_calibration_progress)
    lateinit var sensorCalibrationProgress: View
    @BindView(R.id.indicator_zoom_alert)
    lateinit var zoomLabel: TextView
    @BindView(R.id.indicator_generic_alert)
    lateinit var genericAlert: TextView
    @BindView(R.id.ev_mode_indicator)
    lateinit var evLabel: TextView
    @BindView(R.id.spot_auto_exposure_mode_indicator)
    lateinit var touchAeLabel: TextView
    @BindView(R.id.full_auto_exposure_mode_indicator)
    lateinit var aeLabel: TextView
    @BindView(R.id.indicator_fpv_status)
    lateinit var fpvStatusIndicator: TextView
    @BindView(R.id.hdr_mode_indicator)
    lateinit var hdrLabel: TextView
    @BindView(R.id.precise_home_indicator)
    lateinit var preciseHomeLabel: TextView


    init {
        // Passing this as the root attaches the layout's children directly to this
        // ConstraintLayout.
        inflate(context, R.layout.view_piloting_indicators, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Android calls this after the view is inflated from XML. The init block has already added
        // the children, so ButterKnife can find every bound id here.
        ButterKnife.bind(this)
    }

    fun showGenericAlert(alert: String) {
        genericAlert.text = alert
        genericAlert.visibility = View.VISIBLE
    }

    fun hideGenericAlert() {
        // GONE, unlike INVISIBLE, frees the alert's space in the layout.
        genericAlert.visibility = View.GONE
    }

}
