/*
 * Counts the current drone's flights in the app preferences. setDrone subscribes to the drone's
 * flying indicators. TAKING_OFF records a start time. LANDING compares that time with the landing
 * time, increments the stored count when the flight lasted long enough, and then clears the start
 * time. A critical piloting alert also clears the start time, so that flight is not counted when
 * it lands.
 */
package com.renrinix.freeflight.piloting.controllers

import android.content.Context
import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.FlyingIndicators
import com.renrinix.freeflight.commons.interfaces.DroneSupport
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.piloting.alert.Alert
import com.renrinix.freeflight.piloting.alert.AlertLevel
import com.renrinix.freeflight.piloting.alert.PilotingAlertController
import com.renrinix.freeflight.prefs.FF6Prefs
import java.util.Date

/**
 * Controller for flight detection in order to increment flight count for this device
 */
class FlightDetectorController(context: Context) : PilotingAlertController.PilotingAlertListener, DroneSupport {

    private val ff6Prefs = FF6Prefs(context)

    private var flightStartDate: Date? = null

    private var flyingIndicatorsRef: Ref<FlyingIndicators>? = null

    override fun onNewAlert(alert: Alert) {
        if (alert.type.level == AlertLevel.CRITICAL) {
            // A critical alert cancels the flight currently being detected
            flightStartDate = null
        }
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        // Closes the previous drone's subscription so its updates stop reaching onNewFlyingState
        // after the drone changes.
        flyingIndicatorsRef?.close()
        flyingIndicatorsRef = null
        drone?.let {
            flyingIndicatorsRef = drone.getInstrument(FlyingIndicators::class.java, Ref.Observer { indicators ->
                onNewFlyingState(indicators)
            })
        }
    }

    private fun onNewFlyingState(flyingIndicators: FlyingIndicators?) {
        when (flyingIndicators?.flyingState) {
            FlyingIndicators.FlyingState.LANDING -> {
                val landingDate = Date()
                // only flights lasting at least one minute are counted
                flightStartDate?.let {
                    // Example: takeoff at 0 ms and landing at 45 000 ms gives 45 000, below 60
                    // 000, so nothing is counted; landing at 90 000 ms adds one.
                    if (landingDate.time - it.time >= 60 * 1000) {
                        ff6Prefs.incrementFlightCount()
                    }
                }

                // Cleared even when the flight was too short, so a later LANDING without a new
                // takeoff adds nothing.
                flightStartDate = null
            }
            FlyingIndicators.FlyingState.TAKING_OFF -> {
                // Repeated TAKING_OFF updates keep the first timestamp.
                if (flightStartDate == null) {
                    flightStartDate = Date()
                }
            }
            else -> {
            }
        }
    }
}
