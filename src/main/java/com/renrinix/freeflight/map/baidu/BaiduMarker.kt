/*
 * Exposes a Baidu marker as a WrappedMarker. Positions are converted between Google and Baidu
 * LatLng on each get and set, while anchor, rotation and removal go straight to the Baidu marker.
 */
package com.renrinix.freeflight.map.baidu

import com.baidu.mapapi.map.Marker
import com.google.android.gms.maps.model.LatLng
import com.renrinix.freeflight.map.WrappedMarker

class BaiduMarker(private val mMarker: Marker) : WrappedMarker {

    override fun setPosition(latlng: LatLng) {
        mMarker.position = latlng.toBaiduLatLng()
    }

    /**
     * Builds a new Google LatLng on each call from the Baidu marker's current position.
     */
    override fun getPosition() = mMarker.position.toGmsLatLng()

    override fun setAnchor(anchorU: Float, anchorV: Float) {
        mMarker.setAnchor(anchorU, anchorV)
    }

    override fun setRotation(angle: Float) {
        mMarker.rotate = angle
    }

    override fun getRotation() = mMarker.rotate

    override fun remove() {
        mMarker.remove()
    }
}
