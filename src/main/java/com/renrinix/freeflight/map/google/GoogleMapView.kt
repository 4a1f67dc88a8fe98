/*
 * Adapts a Google Maps MapView to WrappedMapView, forwarding lifecycle calls and handing callers a
 * GoogleMapWrapper once the map loads.
 */
package com.renrinix.freeflight.map.google

import android.os.Bundle
import android.view.View
import com.google.android.gms.maps.MapView
import com.renrinix.freeflight.R
import com.renrinix.freeflight.map.WrappedMapView

class GoogleMapView(private val googleMapView: MapView) : WrappedMapView {

    /**
     * Set only in the getMapAsync callback; null before the map is ready and after onDestroy.
     */
    private var googleMapWrapper: GoogleMapWrapper? = null

    override fun getView(): View = googleMapView

    override fun onCreate(savedInstanceState: Bundle?) = googleMapView.onCreate(savedInstanceState)

    override fun onResume() = googleMapView.onResume()

    override fun onPause() = googleMapView.onPause()

    override fun onDestroy() {
        // Turns off the location layer before the view is destroyed; skipped if the map never
        // became ready.
        googleMapWrapper?.setMyLocationEnabled(false)
        googleMapWrapper = null
        googleMapView.onDestroy()

        if (googleMapView.childCount > 0) {
            googleMapView.removeView(googleMapView.getChildAt(0))
        }
    }

    override fun onLowMemory() = googleMapView.onLowMemory()

    override fun onSaveInstanceState(outState: Bundle?) = googleMapView.onSaveInstanceState(outState)

    override fun getMapAsync(callback: WrappedMapView.IOnMapReadyCallback) {
        googleMapView.getMapAsync {
            googleMapWrapper = GoogleMapWrapper(it)
            googleMapWrapper?.let(callback::onMapReady)
        }
    }

    /**
     * Returns the dimension's resource id, not a pixel size.
     */
    override fun getLogoVerticalOffset(): Int = R.dimen.map_google_logo_vertical_offset
}
