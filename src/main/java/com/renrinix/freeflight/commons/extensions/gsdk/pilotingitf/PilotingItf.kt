package com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf

import com.renrinix.drone.groundsdk.device.pilotingitf.Activable
import com.renrinix.drone.groundsdk.device.pilotingitf.AnimationItf
import com.renrinix.drone.groundsdk.device.pilotingitf.PilotingItf

/**
 * A null interface counts as inactive.
 */
fun Activable?.isActive() = this?.state == Activable.State.ACTIVE

/**
 * Activable interfaces deactivate, the animation interface aborts its current animation, and any
 * other type gives false without doing anything.
 */
fun PilotingItf.deactivate(): Boolean {
    return if (this is Activable) {
        this.deactivate()
    } else if (this is AnimationItf) {
        this.abortCurrentAnimation()
    } else {
        false
    }
}
