/*
 * Shows signal quality as a level-list icon in the top bar, flagging quality 1 as warning and 0 as
 * critical.
 */
package com.renrinix.freeflight.piloting.topbar

import android.content.Context
import android.support.annotation.IntRange
import android.util.AttributeSet

import com.renrinix.freeflight.R

class PilotingTopBarWifiItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PilotingTopBarItem(context, attrs, defStyleAttr) {

    fun setWifiState(@IntRange(from = -1, to = 4) signalQuality: Int) {
        warningState = signalQuality == 1
        criticalState = signalQuality == 0
        setIcon(R.drawable.piloting_top_bar_wifi_level_list)
        // Shifts the range -1..4 to icon levels 0..5, so quality -1 gives level 0.
        iconView.setImageLevel(signalQuality + 1)
    }
}
