/*
 * Base viewer page: on attach it looks up a swipe listener, and when given a drone it turns
 * streaming off and calls stopThermal on thermal control.
 */
package com.renrinix.freeflight.feature.gallery.viewer

import android.content.Context
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.streamServer
import com.renrinix.freeflight.commons.extensions.gsdk.device.thermalControl
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.stopThermal

abstract class AbsViewerFragment : AbsAutoConnectionFragment() {

    interface PagerSwipeListener {
        fun setSwipeEnabled(enabled: Boolean)
    }

    protected var pagerListener: PagerSwipeListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment wins over the activity; if it is not a PagerSwipeListener, the safe
        // cast leaves the listener null.
        pagerListener = (parentFragment ?: activity) as? PagerSwipeListener
    }

    override fun setDrone(drone: Drone?) {
        drone?.streamServer?.enableStreaming(false)
        drone?.thermalControl.stopThermal()
    }
}
