/*
 * Adapts a Google Maps Marker to WrappedMarker. Each method forwards directly to the wrapped
 * marker, reading or setting position and rotation, changing the anchor, or removing it from the
 * map. GoogleMapWrapper.addMarker creates these.
 */
package com.renrinix.freeflight.map.google

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.renrinix.freeflight.map.WrappedMarker

class GoogleMarker(private val mMarker: Marker) : WrappedMarker {

    override fun getPosition(): LatLng {
        return mMarker.position
    }

    override fun setPosition(position: LatLng) {
        mMarker.position = position
    }

    override fun setAnchor(anchorU: Float, anchorV: Float) {
        mMarker.setAnchor(anchorU, anchorV)
    }

    override fun getRotation(): Float {
        return mMarker.rotation
    }

    override fun setRotation(rotation: Float) {
        mMarker.rotation = rotation
    }

    override fun remove() {
        mMarker.remove()
    }
}
