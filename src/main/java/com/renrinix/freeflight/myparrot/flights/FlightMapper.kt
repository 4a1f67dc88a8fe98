/*
 * Turns parsed Pud flight records into app model objects. fromPud builds a Flight summary and
 * converts the date string to epoch milliseconds. getDetailsFromPud turns each data row into a
 * FlightDetails by matching row positions to header names.
 */
package com.renrinix.freeflight.myparrot.flights

import com.renrinix.freeflight.myparrot.model.Flight
import com.renrinix.freeflight.myparrot.model.FlightDetails
import com.renrinix.freeflight.myparrot.model.Pud

import java.util.Date

object FlightMapper {
    /**
     * Create a Flight object from Pud data.
     *
     * @param pud the input Pud object
     * @return a new Flight object
     */
    fun fromPud(pud: Pud): Flight {
        // Parsed with the date format carried by the Pud itself, so each record decides how its
        // date string is read.
        val flightDate: Date = pud.flightDateFormat.parse(pud.date)

        return Flight(
            uuid = pud.uuid,
            datetime = flightDate.getTime(),
            controllerModel = pud.controllerModel,
            crash = pud.crash,
            totalRunTime = pud.totalRunTime,
            gpsLatitude = pud.gpsLatitude,
            gpsLongitude = pud.gpsLongitude
        )
    }

    /**
     * Each row in detailsData is read by column index against detailsHeaders. For example, headers
     * ["time", "x", "speed"] and row [1.0, 7, 3.0] give time = 1.0 and speed = 3.0, and the value
     * in column "x" is ignored. Empty detailsData yields an empty list.
     */
    fun getDetailsFromPud(pud: Pud): List<FlightDetails> {
        // Ten is only an initial capacity, and the list grows to hold one entry per row.
        val ret: MutableList<FlightDetails> = ArrayList(10)
        for (array in pud.detailsData) {
            val details = FlightDetails()
            var i = 0
            for (header in pud.detailsHeaders) {
                // Each matched header casts its value with as, so a value whose runtime type
                // differs throws ClassCastException; unknown headers leave the details unchanged.
                when (header) {
                    "speed_vx" -> details.speedVx = array.get(i) as Double
                    "speed_vy" -> details.speedVy = array.get(i) as Double
                    "speed_vz" -> details.speedVz = array.get(i) as Double
                    "wifi_signal" -> details.wifiSignal = array.get(i) as Double
                    "controller_gps_latitude" -> details.controllerGpsLatitude = array.get(i) as Double
                    "flying_state" -> details.flyingState = array.get(i) as Double
                    "battery_level" -> details.batteryLevel = array.get(i) as Double
                    "angle_phi" -> details.anglePhi = array.get(i) as Double
                    "angle_psi" -> details.anglePsi = array.get(i) as Double
                    "alert_state" -> details.alertState = array.get(i) as Double
                    "product_gps_available" -> details.productGpsAvailable = array.get(i) as Boolean
                    "time" -> details.time = array.get(i) as Double
                    "product_gps_latitude" -> details.productGpsLatitude = array.get(i) as Double
                    "speed" -> details.speed = array.get(i) as Double
                    "controller_gps_longitude" -> details.controllerGpsLongitude = array.get(i) as Double
                    "product_gps_longitude" -> details.productGpsLongitude = array.get(i) as Double
                    "product_gps_position_error" -> details.productGpsPositionError = array.get(i) as Double
                    "flip_type" -> details.flipType = array.get(i) as Double
                    "angle_theta" -> details.angleTheta = array.get(i) as Double
                    "altitude" -> details.altitude = array.get(i) as Double
                }
                // The index advances for every header, matched or not, keeping columns aligned
                // with the row values.
                i++
            }
            // Rows are added in their input order, one FlightDetails per row.
            ret.add(details)
        }
        return ret
    }
}
