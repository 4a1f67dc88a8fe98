/*
 * Return-home values read from a possibly null interface.
 */
package com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf

import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf

/**
 * True only when active with a reason other than NONE or FINISHED; null gives false.
 */
val ReturnHomePilotingItf?.isRTHActive: Boolean get() = this.isActive() &&
        this?.reason !in listOf(ReturnHomePilotingItf.Reason.NONE, ReturnHomePilotingItf.Reason.FINISHED)

/**
 * Gives -1 when the interface or delay is missing; otherwise the delay is truncated to Int.
 */
val ReturnHomePilotingItf?.autoDelay: Int get() = this?.autoTriggerDelay?.toInt() ?: -1
