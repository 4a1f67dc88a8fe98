package com.renrinix.freeflight.feature.calibration

import android.view.ViewGroup

import com.renrinix.freeflight.commons.AbsViewController

/**
 * Abstract base class for calibration controllers.
 *
 * This class provides a calibration-specific base view controller.
 *
 * @param rootView root view of this controller
 * @param listener controller listener
 */
abstract class AbsCalibrationController(rootView: ViewGroup, protected val listener: CalibrationControllerListener)
    : AbsViewController(rootView) {

    /** Calibration controller state. */
    protected enum class State {
        /** Idle state: no calibration in progress. */
        IDLE,
        /** Calibrating state: calibration process is in progress. */
        CALIBRATING,
        /** Error state: an error occurred during calibration. */
        ERROR,
        /** Done state: calibration process finished successfully. */
        DONE
    }

    /** Calibration controller callback. */
    interface CalibrationControllerListener {

        /** Notifies that calibration has been canceled. */
        fun onCalibrationCanceled()

        /** Notifies that calibration has finished. */
        fun onCalibrationFinished()
    }

    /** Current calibration state. */
    protected var state = State.IDLE
}
