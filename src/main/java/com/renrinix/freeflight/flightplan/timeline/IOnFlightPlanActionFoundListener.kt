/*
 * Declares a typed callback for each of nine flight-plan action kinds. A caller that knows an
 * action's concrete type can hand it over without casts. None of the methods has a default body,
 * so an implementer must provide all nine.
 */
package com.renrinix.freeflight.flightplan.timeline

import com.renrinix.freeflight.flightplan.model.action.DelayAction
import com.renrinix.freeflight.flightplan.model.action.LandingAction
import com.renrinix.freeflight.flightplan.model.action.PanoramaAction
import com.renrinix.freeflight.flightplan.model.action.StartImageCaptureAction
import com.renrinix.freeflight.flightplan.model.action.StartVideoCaptureAction
import com.renrinix.freeflight.flightplan.model.action.StopImageCaptureAction
import com.renrinix.freeflight.flightplan.model.action.StopVideoCaptureAction
import com.renrinix.freeflight.flightplan.model.action.TakeOffAction
import com.renrinix.freeflight.flightplan.model.action.TiltAction

/**
 * A new action kind needs its own method here, and every implementer must then add that method.
 */
interface IOnFlightPlanActionFoundListener {
    fun onLandingActionFound(action: LandingAction)
    fun onPanoramaActionFound(action: PanoramaAction)
    fun onDelayActionFound(action: DelayAction)
    fun onTakeOffActionFound(action: TakeOffAction)
    fun onStartImageActionFound(action: StartImageCaptureAction)
    fun onStartVideoActionFound(action: StartVideoCaptureAction)
    fun onStopImageActionFound(action: StopImageCaptureAction)
    fun onStopVideoActionFound(action: StopVideoCaptureAction)
    fun onTiltActionFound(action: TiltAction)
}
