package com.renrinix.freeflight.map

import android.view.ViewGroup
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView
import com.renrinix.freeflight.map.google.GoogleMapView

object MapViewFactory {

    /**
     * Create a new map view and add it in the layout.
     *
     * @param mapViewLayout layout to add the map view.
     * @param index index to add the map view, default: -1.
     * @param applyOption flag to determine if we apply the lite mode option of GoogleMap.
     * @return a new map view.
     */
    fun createAndAddToLayout(mapViewLayout: ViewGroup, index: Int = -1, applyOption: Boolean = false): WrappedMapView {
        val context = mapViewLayout.context

        val layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)

        // applyOption only toggles Google Maps lite mode.
        val nativeMapView = when (applyOption) {
            true -> MapView(context, GoogleMapOptions().liteMode(true))
            false -> MapView(context)
        }

        nativeMapView.layoutParams = layoutParams
        // Not clickable, so the view itself does not consume clicks.
        nativeMapView.isClickable = false

        val mapView = GoogleMapView(nativeMapView)
        // Index -1 appends the view after the existing children, filling the layout through
        // MATCH_PARENT.
        mapViewLayout.addView(mapView.getView(), index)
        return mapView
    }
}
