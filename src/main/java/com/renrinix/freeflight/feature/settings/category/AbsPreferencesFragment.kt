/*
 * Base for every category page: it remembers the uid of the drone the page first received and
 * keeps that drone's manual piloting interface for subclasses.
 */
package com.renrinix.freeflight.feature.settings.category

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.pilotingitf.ManualCopterPilotingItf
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.manualCopterItf

abstract class AbsPreferencesFragment : AbsAutoConnectionFragment() {

    //region Fields
    protected var manualCopterPilotingItf: ManualCopterPilotingItf? = null
    private var lastDroneUid: String = ""
    //endregion

    //region Connection Listener
    override fun setDrone(drone: Drone?) {
        // Once a uid has been stored, a null drone or one with a different uid finishes the host
        // activity.
        if (lastDroneUid.isNotEmpty() && lastDroneUid != drone?.uid) {
            activity?.finish()
            return
        }
        drone?.let {
            lastDroneUid = it.uid
            manualCopterPilotingItf = it.manualCopterItf
        }
    }
    //endregion
}
