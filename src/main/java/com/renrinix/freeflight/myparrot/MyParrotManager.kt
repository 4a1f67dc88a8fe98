/*
 * Process-wide holder for the flight collection: one instance is created lazily, owns a background
 * HandlerThread, and reloads local flight data on that thread each time the observed
 * FlightDataManager reference changes. It also reads an unread-flight count from private shared
 * preferences.
 */
package com.renrinix.freeflight.myparrot

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.HandlerThread

import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.facility.FlightDataManager
import com.renrinix.freeflight.academy.run.RunCollection

class MyParrotManager private constructor(context: Context) : Ref.Observer<FlightDataManager> {

    companion object {
        private const val SHARED_PREFERENCES_NAME = "my_parrot_login_bg"
        private const val UNREAD_FLIGHT_COUNT_KEY = "unread_flight_count"

        @Volatile
        private var instance : MyParrotManager? = null

        /**
         * Double-checked locking on the volatile field keeps concurrent callers to one instance;
         * only the first caller's context is used.
         */
        fun getInstance(context: Context) =
                instance ?: synchronized(this) {
                    instance ?: MyParrotManager(context).also { instance = it }
                }
    }

    val flightCollection = RunCollection()
    var listener: MyParrotListener? = null
        set(value) {
            // Setting a listener calls its onChange at once, so it need not wait for the next
            // change.
            field = value
            field?.onChange()
        }

    private var flightDataManager: FlightDataManager? = null
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
    private val offlineThread = HandlerThread("MyParrotManager")
    private val offlineHandler: Handler

    init {
        offlineThread.start()
        offlineHandler = Handler(offlineThread.looper)
    }

    /**
     * Gives 0 when no count has been stored.
     */
    fun getUnReadFlightCount(): Int {
        return sharedPreferences.getInt(UNREAD_FLIGHT_COUNT_KEY, 0)
    }

    override fun onChanged(value: FlightDataManager?) {
        flightDataManager = value
        // Loading runs on the background thread, off the caller's thread.
        offlineHandler.post(mCheckTaskRunnable)
    }

    interface MyParrotListener {
        fun onChange()
    }

    /**
     * Initialized during construction, after the init block, so it is set before any onChanged
     * call can post it.
     */
    private val mCheckTaskRunnable = Runnable { flightCollection.loadLocalData() }
}
