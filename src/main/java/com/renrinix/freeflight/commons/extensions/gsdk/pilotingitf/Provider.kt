/*
 * Looks up a piloting interface from a provider, keeps its reference, and returns the current
 * value, with later changes sent to the observer.
 */
package com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf

import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.pilotingitf.PilotingItf
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities

/**
 * With no provider, no reference or no current interface, observer gets null once here and null is
 * returned.
 */
fun <P : PilotingItf> PilotingItf.Provider?.getPilotingItf(
    pilotingItfClass: Class<P>,
    referenceCapabilities: ReferenceCapabilities?,
    observer: (P?) -> Unit
): P? {
    this?.getPilotingItf(
        pilotingItfClass,
        Ref.Observer { observer(it) })?.let { ref ->
        referenceCapabilities?.addRef(ref)
        ref.get()?.let {
            return it
        }
    }
    observer(null)
    return null
}
