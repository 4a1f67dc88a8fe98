/*
 * Relays the airplane-mode broadcast to registered listeners: onReceive reads the boolean "state"
 * extra, treats a missing extra as false, and passes the value to every listener in registration
 * order.
 */
package com.renrinix.freeflight.util.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class AirplaneModeBroadcastReceiver : BroadcastReceiver() {

    interface AirplaneModeStateListener {
        fun notifyAirplaneModeChanged(isEnabled: Boolean)
    }

    /**
     * Registering the same listener twice adds it twice, and one unregister call removes only one
     * copy.
     */
    private val listeners = mutableListOf<AirplaneModeStateListener>()

    fun registerListener(listener: AirplaneModeStateListener) {
        listeners += listener
    }

    fun unregisterListener(listener: AirplaneModeStateListener) {
        listeners -= listener
    }

    override fun onReceive(context: Context, intent: Intent) {
        val isEnabled = intent.getBooleanExtra("state", false)

        listeners.forEach {
            it.notifyAirplaneModeChanged(isEnabled)
        }
    }
}
