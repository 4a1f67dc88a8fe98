/*
 * Runs a flat-trim (level calibration) screen. It watches the drone's attitude indicator, asks for
 * a level calibration when the validate button is pressed, and reports a successful result to the
 * listener. A failure recolours the description text instead. setDrone must be called before the
 * indicator is observed; until then, pressing validate only shows the error colour.
 */
package com.renrinix.freeflight.feature.calibration

import androidx.core.content.ContextCompat
import android.view.ViewGroup
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.AttitudeIndicator
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.piloting.controllers.AbsViewController

class FlatTrimController(
    rootView: ViewGroup,
    val listener: FlatTrimInterfaceListener
) : AbsViewController(rootView) {

    interface FlatTrimInterfaceListener {
        fun onCanceled()
        fun onValidated()
    }

    /**
     * Latest indicator from the observer. It is null before setDrone or when the drone has none,
     * and in that case validating shows the error state.
     */
    private var attitudeIndicator: AttitudeIndicator? = null

    @BindView(R.id.flat_trim_additional_info)
    lateinit var descriptionView: TextView

    init {
        ButterKnife.bind(this, rootView)
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        currentDrone?.apply {
            // The observer runs updateAttitudeIndicator again on every indicator change. The
            // returned reference goes to referenceCapabilities, and get() is applied once straight
            // away so the current state is read without waiting for a change.
            getInstrument(AttitudeIndicator::class.java) {
                updateAttitudeIndicator(it)
            }?.apply {
                referenceCapabilities.addRef(this)
                updateAttitudeIndicator(this.get())
            }
        }
    }

    private fun updateAttitudeIndicator(indicator: AttitudeIndicator?) {
        attitudeIndicator = indicator
        // Only SUCCESS and FAILURE act here; a null result or any other value leaves the screen as
        // it is.
        attitudeIndicator?.calibrationResult?.apply {
            when (this) {
                AttitudeIndicator.CalibrationResult.SUCCESS -> listener.onValidated()
                AttitudeIndicator.CalibrationResult.FAILURE -> flatTrimOnError()
            }
        }
    }

    private fun flatTrimOnError() {
        val context = rootView.context
        // Failure is signalled only by recolouring the description text.
        descriptionView.setTextColor(ContextCompat.getColor(context, R.color.red_torch))
    }

    @OnClick(R.id.flat_trim_validate_button)
    protected fun onOkClicked() {
        // no indicator or calibration request refused
        if (attitudeIndicator?.calibrateLevel() != true) {
            flatTrimOnError()
        }
    }

    @OnClick(R.id.flat_trim_cancel_button)
    protected fun onCancelClicked() {
        // Cancel goes straight to the listener, with no calibration request.
        listener.onCanceled()
    }
}
