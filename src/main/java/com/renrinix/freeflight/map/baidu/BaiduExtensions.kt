/*
 * Converts a Baidu map camera state and coordinates to their Google Maps equivalents and back,
 * copying latitude and longitude unchanged.
 */
package com.renrinix.freeflight.map.baidu

import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.model.LatLng
import com.google.android.gms.maps.model.CameraPosition

fun MapStatus.toCameraPosition(): CameraPosition {
    // Baidu overlook is negated to give the Google tilt, and rotate is passed as the bearing.
    return CameraPosition(target.toGmsLatLng(), zoom, -overlook, rotate)
}

fun LatLng.toGmsLatLng(): com.google.android.gms.maps.model.LatLng {
    return com.google.android.gms.maps.model.LatLng(latitude, longitude)
}

fun com.google.android.gms.maps.model.LatLng.toBaiduLatLng(): LatLng {
    return LatLng(latitude, longitude)
}
