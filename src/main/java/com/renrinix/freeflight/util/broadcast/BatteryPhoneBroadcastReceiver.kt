/*
 * Turns each battery broadcast into a whole-number percentage and a charging flag, and forwards
 * both to every registered listener in registration order.
 */
package com.renrinix.freeflight.util.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager

class BatteryPhoneBroadcastReceiver : BroadcastReceiver() {

    interface BatteryPhoneLevelListener {
        fun notifyBatteryLevel(level: Int, isCharging: Boolean)
    }

    private val listeners = mutableListOf<BatteryPhoneLevelListener>()

    fun registerListener(listener: BatteryPhoneLevelListener) {
        listeners += listener
    }

    fun unregisterListener(listener: BatteryPhoneLevelListener) {
        listeners -= listener
    }

    override fun onReceive(context: Context, intent: Intent) {
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        // Both charging and full count as charging; any other status, including the -1 default for
        // a missing extra, counts as not charging.
        val isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL
        // Integer division truncates, so level 37 with scale 200 gives 3700 / 200 = 18.
        val batteryPct = level * 100 / scale

        listeners.forEach {
            it.notifyBatteryLevel(batteryPct, isCharging)
        }
    }
}
