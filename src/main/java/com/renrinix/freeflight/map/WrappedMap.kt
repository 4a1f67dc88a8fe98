/*
 * Declares a map abstraction in Google Maps model types: camera moves and listeners, file-based
 * tile and KML layers, polylines, polygons, markers, screen projection, padding, and toggles for
 * map UI and gestures. Shapes and markers come back as handles: addPolygonWithHole returns an
 * index that removePolygonAtIndex takes, and addMarker returns a WrappedMarker for later moves or
 * removal.
 */
package com.renrinix.freeflight.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

import java.io.File

interface WrappedMap {

	companion object {
		/**
		 * Largest absolute latitude and longitude in degrees, 90 and 180.
		 */
		const val MAX_BOUND_LATITUDE = 90
		const val MAX_BOUND_LONGITUDE = 180
	}

	/**
	 * Shared by both the idle and the move listener setters.
	 */
	interface ICameraChangeListener {
		fun onCameraChanged()
	}

	interface IProjection {
		fun fromScreenLocation(point: Point): LatLng
		fun toScreenLocation(latLng: LatLng): Point
	}

	/**
	 * zoomIn defaults to false for both layer builders.
	 */
	fun createTileProvider(file: File, zoomIn: Boolean = false)
	fun createKmlLayer(file: File, context: Context, zoomIn: Boolean = false)

	val cameraPosition: CameraPosition
	fun setOnCameraIdleListener(listener: ICameraChangeListener?)
	fun setOnCameraMoveListener(listener: ICameraChangeListener?)
	fun moveCamera(cameraPosition: CameraPosition, animate: Boolean)
	fun moveCamera(latitude: Double, longitude: Double, animate: Boolean)
	/**
	 * Overloads cover a full CameraPosition, a point, a point with zoom and bearing, and bounds
	 * with padding, optionally sized by width and height.
	 */
	fun moveCamera(position: LatLng, zoom: Float, bearing: Float, animate: Boolean)
	fun moveCamera(bounds: LatLngBounds, padding: Int, animate: Boolean)
	fun moveCamera(bounds: LatLngBounds, width: Int, height: Int, padding: Int, animate: Boolean)

	val bound: LatLngBounds
	fun getNormalizedZoom(zoom: Float): Float

	fun addPolyline(geodesic: Boolean, width: Float, locations: List<LatLng>, colors: List<Int>)
	fun addPolygonWithHole(latitude: Double, longitude: Double, radius: Double, color: Int): Int
	fun removePolygonAtIndex(polygonIndex: Int)
	fun clear()
	fun zoomTo(zoom: Int)

	fun snapshot(callback: GoogleMap.SnapshotReadyCallback)

	fun addMarker(position: LatLng, icon: Bitmap, rotation: Float): WrappedMarker
	val projection: IProjection

	fun setPadding(left: Int, top: Int, right: Int, bottom: Int)

	fun setOnMapLoadedCallback(loadedCallback: GoogleMap.OnMapLoadedCallback?)
	val isMapLoadMayBeFailed: Boolean

	fun setOnMapClickListener(listener: GoogleMap.OnMapClickListener)
	fun setOnMapLongClickListener(listener: GoogleMap.OnMapLongClickListener)

	fun setBuildingsEnabled(enabled: Boolean)
	fun setIndoorEnabled(enabled: Boolean)
	fun setTrafficEnabled(enabled: Boolean)
	fun setMapToolbarEnabled(enabled: Boolean)
	fun setMyLocationEnabled(enabled: Boolean)
	fun setCompassEnabled(enabled: Boolean)
	fun setRotateGesturesEnabled(enabled: Boolean)
	fun setTiltGesturesEnabled(enabled: Boolean)
	fun setScrollGesturesEnabled(enabled: Boolean)
	fun setAllGesturesEnabled(enabled: Boolean)
	var mapType: Int

}
