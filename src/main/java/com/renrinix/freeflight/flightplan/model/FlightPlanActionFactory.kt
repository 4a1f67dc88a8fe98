/*
 * Turns a saved action type name or a MAVLink command into a new FlightPlanAction of the matching
 * class. When no match exists it returns null and logs the value. Each call builds a new default
 * instance, and neither method sets any parameters on it.
 */
package com.renrinix.freeflight.flightplan.model

import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.flightplan.mavlink.MavlinkCommand
import com.renrinix.freeflight.flightplan.model.action.DelayAction
import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction
import com.renrinix.freeflight.flightplan.model.action.LandingAction
import com.renrinix.freeflight.flightplan.model.action.PanoramaAction
import com.renrinix.freeflight.flightplan.model.action.StartImageCaptureAction
import com.renrinix.freeflight.flightplan.model.action.StartVideoCaptureAction
import com.renrinix.freeflight.flightplan.model.action.StopImageCaptureAction
import com.renrinix.freeflight.flightplan.model.action.StopVideoCaptureAction
import com.renrinix.freeflight.flightplan.model.action.TakeOffAction
import com.renrinix.freeflight.flightplan.model.action.TiltAction

object FlightPlanActionFactory {

    /**
     * Matching is exact and case-sensitive: "TakeOff" gives a TakeOffAction, but "takeoff" falls
     * to the else branch and returns null.
     */
    fun createAction(type: String): FlightPlanAction? = when (type) {
        "Delay" -> DelayAction()
        "Landing" -> LandingAction()
        "Panorama" -> PanoramaAction()
        "TakeOff" -> TakeOffAction()
        "Tilt" -> TiltAction()
        "ImageStartCapture" -> StartImageCaptureAction()
        "ImageStopCapture" -> StopImageCaptureAction()
        "VideoStartCapture" -> StartVideoCaptureAction()
        "VideoStopCapture" -> StopVideoCaptureAction()
        else -> null.also { ULog.e(Logging.TAG_FP, "no action found for type : $type") }
    }

    /**
     * This overload has no mapping to TiltAction or PanoramaAction, so commands for those actions
     * cannot be turned into actions here.
     */
    fun createAction(command: MavlinkCommand): FlightPlanAction? = when (command) {
        MavlinkCommand.MAV_CMD_NAV_TAKEOFF -> TakeOffAction()
        MavlinkCommand.MAV_CMD_NAV_LAND -> LandingAction()
        MavlinkCommand.MAV_CMD_CONDITION_DELAY -> DelayAction()
        // The panorama command alone does not tell a panorama from a tilt here, so it yields null,
        // logged at debug level rather than as an error.
        MavlinkCommand.MAV_CMD_PANORAMA_CREATE -> {
            ULog.d(Logging.TAG_FP, "Panorama or Tilt action ???")
            null
        }
        MavlinkCommand.MAV_CMD_IMAGE_START_CAPTURE -> StartImageCaptureAction()
        MavlinkCommand.MAV_CMD_VIDEO_START_CAPTURE -> StartVideoCaptureAction()
        MavlinkCommand.MAV_CMD_VIDEO_STOP_CAPTURE -> StopVideoCaptureAction()
        MavlinkCommand.MAV_CMD_IMAGE_STOP_CAPTURE -> StopImageCaptureAction()
        else -> null.also { ULog.e(Logging.TAG_FP, "no action found for this ARMavlinkCommandEnum : $command") }
    }
}
