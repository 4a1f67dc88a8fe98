package com.renrinix.freeflight.map

import com.google.android.gms.maps.model.LatLng

/**
 * Handle returned by WrappedMap.addMarker. getPosition may return null.
 */
interface WrappedMarker {
	/**
	 * Set marker in the specified location.
	 *
	 */
	fun setPosition(position: LatLng)

	/**
	 * Return marker position.
	 *
	 */
	fun getPosition(): LatLng?

	/**
	 * Set marker rotation angle.
	 *
	 */
	fun setRotation(rotation: Float)

	/**
	 * Return marker rotation angle.
	 *
	 */
	fun getRotation(): Float

	fun setAnchor(anchorU: Float, anchorV : Float)
	/**
	 * Remove marker from the map.
	 *
	 */
	fun remove()
}
