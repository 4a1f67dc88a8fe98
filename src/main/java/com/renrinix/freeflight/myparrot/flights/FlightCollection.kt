package com.renrinix.freeflight.myparrot.flights

import android.support.annotation.WorkerThread

import com.google.gson.Gson
import com.renrinix.drone.groundsdk.facility.FlightDataManager
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.myparrot.model.Flight
import com.renrinix.freeflight.myparrot.model.Pud

import java.io.File
import java.io.FileReader

class FlightCollection {

    /**
     * Internal map containing all currently loaded flights.
     * It is indexed by flight UUID.
     */
    private val flightsMap = HashMap<String, Flight>()

    /**
     * Load local flight data, from an instance of
     * [FlightDataManager].
     *
     * @param flightDataManager the flight data manager
     *
     */
    @WorkerThread
    fun loadLocalData(flightDataManager: FlightDataManager?) {

        // Cleared first so a reload replaces the collection instead of merging into it.
        flightsMap.clear()
        val gson = Gson()
        // A null manager, or one with no files, leaves the collection empty.
        flightDataManager?.files()?.forEach { file: File ->
            val pud = FileReader(file).use { reader -> gson.fromJson(reader, Pud::class.java) }
            // A file that parses to null or has no UUID is deleted from the manager. A read or
            // JSON error is not caught here.
            if (pud != null && pud.uuid != null) {
                // flight
                val flight = FlightMapper.fromPud(pud)
                addFlight(flight)
            } else {

                flightDataManager.delete(file)
            }

        }

    }

    /**
     * Get immediately available flights list, sorted by date.
     *
     * @return an immediately available flights list
     */
    @WorkerThread
    fun getFlights(): List<Flight> {
        return flightsMap.values.toMutableList().apply {
            // Descending datetime, so the newest flight comes first and equal dates keep no
            // defined order.
            sortWith(kotlin.Comparator { f1, f2 ->
                if (f2.datetime < f1.datetime) -1
                else if (f2.datetime == f1.datetime) 0
                else 1
            })
        }

    }


    /**
     * Get flight for a given UUID.
     *
     * @param uuid the UUID of the wanted flight
     *
     * @return the flight that matches provided UUID, or {@null} if it was not found
     */
    fun getFlightByUuid(uuid: String): Flight? {
        return flightsMap[uuid]
    }

    /**
     * Add a flight to collection.
     *
     * @param flight flight to add to collection
     */
    private fun addFlight(flight: Flight) {
        flight.uuid?.let {
            // A second flight with the same UUID replaces the first; a flight without a UUID is
            // never stored.
            flightsMap.put(it, flight)
            ULog.i(Logging.TAG_APP, "add flight : $flight")
        }
    }

    /**
     * Remove a flight form collection.
     *
     * @param uuid the UUID of flight to remove
     */
    @WorkerThread
    fun removeFlight(uuid: String) {
        removeFlight(getFlightByUuid(uuid))
    }

    /**
     * Remove a flight form collection.
     *
     * @param flight flight to remove
     */
    private fun removeFlight(flight: Flight?) {
        // An unknown UUID is ignored.
        flight ?: return

        if (flight.id > 0) {

        }
    }

}
