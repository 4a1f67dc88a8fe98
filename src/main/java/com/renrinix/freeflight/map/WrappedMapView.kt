/*
 * Wraps a map view whose lifecycle methods mirror the host's; getMapAsync delivers a WrappedMap
 * through IOnMapReadyCallback.
 */
package com.renrinix.freeflight.map

import android.os.Bundle
import android.view.View

interface WrappedMapView {
	interface IOnMapReadyCallback {
		fun onMapReady(wrappedMap: WrappedMap)
	}

	fun getView(): View

	fun getMapAsync(callback: IOnMapReadyCallback)
	fun getLogoVerticalOffset(): Int

	fun onCreate(savedInstanceState: Bundle?)
	fun onResume()
	fun onPause()
	fun onDestroy()
	fun onLowMemory()
	fun onSaveInstanceState(outState: Bundle?)
}
