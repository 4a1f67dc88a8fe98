package com.renrinix.freeflight.map

import android.content.Context
import android.location.Geocoder
import android.os.AsyncTask
import com.google.android.gms.maps.model.LatLng
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.util.concurrent.ExecutorStore
import java.io.IOException
import kotlin.LazyThreadSafetyMode

class MapSearcher(val context: Context) {

    private var searchTask: SearchTask? = null

    /**
     * Make a location search.
     *
     * @param search the location to search.
     * @param searchListener listener to notify.
     */
    fun search(search: String, searchListener: SearchListener) {
        // The previous task gets onCancelled, so its listener receives onSearchFinished(null)
        // before the new search starts.
        cancelSearch()

        searchTask = SearchTask(context).also {
            it.setListener(searchListener)
            // The listener is set before execution because onPreExecute reads it.
            it.executeOnExecutor(ExecutorStore.getDefaultExecutor(), search)
        }
    }

    /**
     * Cancel current search.
     */
    fun cancelSearch() {
        // After cancel, onPostExecute is not called, only onCancelled, so the listener is notified
        // once with null.
        searchTask?.cancel(true)
    }

    /**
     * Check if is currently searching something.
     *
     * @return TRUE if a search is in progress, otherwise FALSE.
     */
    val isSearching: Boolean
        get() = searchTask?.isSearching ?: false

    /**
     * A simple interface to handle a search listener.
     *
     */
    interface SearchListener {
        /**
         * Notify search has started.
         */
        fun onSearchStarted()

        /**
         * Notify search has finished.
         *
         * @param result result, can be null if nothing found or error raised.
         */
        fun onSearchFinished(result: LatLng?)
    }

    /**
     * Provides searching place functionality.
     *
     */
    private class SearchTask(context: Context) : AsyncTask<String, Void, LatLng?>() {
        private var searchListener: SearchListener? = null

        /**
         * Not synchronized: it is only touched from doInBackground on a single worker thread.
         */
        private val geocoder: Geocoder by lazy(LazyThreadSafetyMode.NONE) {
            Geocoder(context)
        }

        var isSearching: Boolean = false

        /**
         * Set the search listener
         *
         * @param searchListener the searchListener to set.
         */
        fun setListener(searchListener: SearchListener) {
            this.searchListener = searchListener
        }

        override fun onPreExecute() {
            super.onPreExecute()

            searchListener?.let {
                it.onSearchStarted()
                // Only set when a listener exists; without one isSearching stays false.
                isSearching = true
            }
        }

        override fun doInBackground(vararg strings: String?): LatLng? {
            // No argument, a null string or an empty string gives a null result without calling
            // the geocoder.
            if (strings.isNotEmpty() && strings[0]?.isNotEmpty() == true) {
                try {
                    // Only the first match is requested. An IOException is logged and yields null.
                    val addresses = geocoder.getFromLocationName(strings[0], NUMBER_OF_WANTED_SEARCH_RESULTS)
                    if (addresses != null && addresses.isNotEmpty()) {
                        val address = addresses.first()
                        return LatLng(address.latitude, address.longitude)
                    }
                } catch (e: IOException) {
                    ULog.e(Logging.TAG_APP, "error during search of place")
                }
            }

            return null
        }

        override fun onCancelled() {
            super.onCancelled()
            stop(null)
        }

        override fun onPostExecute(result: LatLng?) {
            super.onPostExecute(result)
            stop(result)
        }

        private fun stop(result: LatLng?) {
            searchListener?.let {
                it.onSearchFinished(result)
                isSearching = false
            }
        }

        companion object {
            private const val NUMBER_OF_WANTED_SEARCH_RESULTS = 1
        }
    }
}
