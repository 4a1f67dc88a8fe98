package com.renrinix.freeflight.flightplan.timeline.action

/**
 * The kinds of timeline actions: each TimelineAction subclass reports one.
 */
enum class TimelineActionType {
    ACTION_TAKEOFF,
    ACTION_LANDING,
    ACTION_PHOTO,
    ACTION_RECORD,
    ACTION_ROTATE,
    ACTION_WAIT,
    ACTION_TILT
}
