/*
 * Routes the base white-balance controller's preset and custom actions to an optional listener
 * instead of running them, and exposes showPresets and showCustomRuler so the listener's owner can
 * run the base behavior afterwards.
 */
package com.renrinix.freeflight.feature.fpv.settings.controller

import com.renrinix.freeflight.commons.view.WhiteBalanceListView
import com.renrinix.freeflight.commons.view.WhiteBalanceRulerView
import com.renrinix.freeflight.commons.viewcontroller.WhiteBalanceController

class FpvWhiteBalanceController(whiteBalanceListView: WhiteBalanceListView, whiteBalanceRulerView: WhiteBalanceRulerView):
    WhiteBalanceController(whiteBalanceListView, whiteBalanceRulerView)
{
    var listener: FpvWhiteBalanceControllerListener? = null

    interface FpvWhiteBalanceControllerListener {
        fun onPresetClicked()
        fun onCustomClicked()
    }

    fun showPresets(): Unit = super.onPresetClicked()
    fun showCustomRuler(): Unit = super.switchToCustomWhiteBalance()

    /**
     * With no listener set, this override and the next one do nothing, so the base action runs
     * only through showPresets or showCustomRuler.
     */
    override fun onPresetClicked(): Unit = listener?.onPresetClicked() ?: Unit
    override fun switchToCustomWhiteBalance(): Unit = listener?.onCustomClicked() ?: Unit

}
