package com.renrinix.freeflight.map

import android.util.Log

// Fallback run when the map loaded callback may never be called
internal class MapLoadTimeoutRunnable(
    private val wrappedMap: WrappedMap,
    private val mapController: MapController
) : Runnable {
    override fun run() {
        Log.d("MapController", "onMapLoadHandler")
        // Detaching the callback stops a late load from running the load actions a second time.
        wrappedMap.setOnMapLoadedCallback(null)
        mapController.mMapLoadHandler = null
        mapController.doActionsOnMapLoaded()
    }
}
