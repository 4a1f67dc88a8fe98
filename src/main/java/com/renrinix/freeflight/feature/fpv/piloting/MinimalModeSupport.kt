package com.renrinix.freeflight.feature.fpv.piloting

/**
 * Implemented by piloting views or controllers that can switch to a reduced display.
 */
interface MinimalModeSupport {


    /**
     * Enables or disables minimal mode for the relevant view/viewcontroller.
     */
    fun enableMinimalMode(enabled: Boolean)
}
