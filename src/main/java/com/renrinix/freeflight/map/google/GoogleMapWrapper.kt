/*
 * Adapts a GoogleMap to the WrappedMap interface. Most members pass settings, listeners and camera
 * moves straight to the map, but a few keep their own state. Padding given to setPadding is stored
 * and later added to the explicit size used when fitting bounds. Moves that fit bounds cap the max
 * zoom at 17 during the move and put it back to 22 afterwards. Polygons with a circular hole are
 * kept in polygonList so callers can refer to them by the index returned, and clear empties that
 * list along with the map. Tile folders or zips and KML files become map layers, and the camera
 * can optionally move to their content.
 */
package com.renrinix.freeflight.map.google

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.maps.android.data.kml.KmlContainer
import com.google.maps.android.data.kml.KmlLayer
import com.google.maps.android.data.kml.KmlLineString
import com.google.maps.android.data.kml.KmlPlacemark
import com.google.maps.android.data.kml.KmlPoint
import com.google.maps.android.data.kml.KmlPolygon
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.commons.extensions.hasPermission
import com.renrinix.freeflight.map.WrappedMap
import com.renrinix.freeflight.map.WrappedMarker
import com.renrinix.freeflight.map.utils.AbstractTileProvider
import com.renrinix.freeflight.map.utils.FolderTileProvider
import com.renrinix.freeflight.map.utils.ZipTileProvider
import java.io.File
import java.io.FileInputStream

class GoogleMapWrapper(private val googleMap: GoogleMap) : WrappedMap {

    /**
     * Shared by every call to moveCamera(latLng, zoom, heading, animate). Each call sets target,
     * zoom and bearing, so any other builder field, such as tilt, keeps the builder's default.
     */
    private val mCameraPositionBuilder: CameraPosition.Builder = CameraPosition.builder()
    /**
     * Last padding passed to setPadding. Only the moveCamera overload that takes an explicit width
     * and height reads these values.
     */
    private var mPaddingTop: Int = 0
    private var mPaddingBottom: Int = 0
    private var mPaddingLeft: Int = 0
    private var mPaddingRight: Int = 0
    /**
     * Polygons added by addPolygonWithHole, where a polygon's position is the index given to
     * callers. removePolygonAtIndex leaves entries in place, so indexes stay stable until clear
     * empties the list.
     */
    private val polygonList: MutableList<Polygon> = mutableListOf()

    override val isMapLoadMayBeFailed: Boolean = true

    override var mapType: Int
        get() = googleMap.mapType
        set(googleMapType) {
            googleMap.mapType = googleMapType
        }

    override val projection: WrappedMap.IProjection
        get() {
            // The returned object keeps the projection fetched by this getter call, so fetch it
            // again after the camera moves.
            val projection = googleMap.projection
            return object : WrappedMap.IProjection {
                override fun fromScreenLocation(point: Point): LatLng {
                    return projection.fromScreenLocation(point)
                }

                override fun toScreenLocation(latLng: LatLng): Point {
                    return projection.toScreenLocation(latLng)
                }
            }
        }

    override val cameraPosition: CameraPosition
        get() = googleMap.cameraPosition

    override val bound: LatLngBounds
        get() {
            return googleMap.projection.visibleRegion.latLngBounds
        }

    override fun setCompassEnabled(isEnable: Boolean) {
        googleMap.uiSettings.isCompassEnabled = isEnable
    }

    override fun setMyLocationEnabled(isEnable: Boolean) {
        // The location layer is only toggled when coarse or fine location permission is granted.
        // Without either, the call does nothing, which avoids the SecurityException the map raises
        // when the permission is missing.
        if (FF6Application.appContext.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                || FF6Application.appContext.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            googleMap.isMyLocationEnabled = isEnable
        }
    }

    override fun setBuildingsEnabled(buildingsEnabled: Boolean) {
        googleMap.isBuildingsEnabled = buildingsEnabled
    }

    override fun setTrafficEnabled(isEnable: Boolean) {
        googleMap.isTrafficEnabled = isEnable
    }

    override fun setIndoorEnabled(isEnable: Boolean) {
        googleMap.isIndoorEnabled = isEnable
    }

    override fun setMapToolbarEnabled(mapToolbarEnabled: Boolean) {
        googleMap.uiSettings.isMapToolbarEnabled = mapToolbarEnabled
    }

    override fun setScrollGesturesEnabled(isEnable: Boolean) {
        googleMap.uiSettings.isScrollGesturesEnabled = isEnable
    }

    override fun setRotateGesturesEnabled(isEnable: Boolean) {
        googleMap.uiSettings.isRotateGesturesEnabled = isEnable
    }

    override fun setTiltGesturesEnabled(isEnable: Boolean) {
        googleMap.uiSettings.isTiltGesturesEnabled = isEnable
    }

    override fun setOnMapLoadedCallback(googleMapOnMapLoadedCallback: GoogleMap.OnMapLoadedCallback?) {
        googleMap.setOnMapLoadedCallback(googleMapOnMapLoadedCallback)
    }

    override fun setAllGesturesEnabled(isEnable: Boolean) {
        googleMap.uiSettings.setAllGesturesEnabled(isEnable)
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        mPaddingTop = top
        mPaddingBottom = bottom
        mPaddingLeft = left
        mPaddingRight = right
        googleMap.setPadding(left, top, right, bottom)
    }

    override fun setOnMapClickListener(googleMapOnMapClickListener: GoogleMap.OnMapClickListener) {
        googleMap.setOnMapClickListener(googleMapOnMapClickListener)
    }

    override fun setOnMapLongClickListener(googleMapOnMapLongClickListener: GoogleMap.OnMapLongClickListener) {
        googleMap.setOnMapLongClickListener(googleMapOnMapLongClickListener)
    }

    override fun setOnCameraIdleListener(listener: WrappedMap.ICameraChangeListener?) {
        // A null listener still installs a lambda, one that does nothing. This silences callbacks
        // rather than unregistering them.
        googleMap.setOnCameraIdleListener { if (listener != null) listener.onCameraChanged() }
    }

    override fun setOnCameraMoveListener(listener: WrappedMap.ICameraChangeListener?) {
        googleMap.setOnCameraMoveListener { if (listener != null) listener.onCameraChanged() }
    }

    override fun moveCamera(cameraPosition: CameraPosition, animate: Boolean) {

        val update = CameraUpdateFactory.newCameraPosition(cameraPosition)
        if (animate) {
            googleMap.animateCamera(update)
        } else {
            googleMap.moveCamera(update)
        }
    }

    override fun moveCamera(latitude: Double, longitude: Double, animate: Boolean) {
        val update = CameraUpdateFactory.newLatLng(LatLng(latitude, longitude))
        if (animate)
            googleMap.animateCamera(update)
        else
            googleMap.moveCamera(update)
    }

    /**
     * Capping the max zoom at 17 before fitting stops a tiny bounds, such as a single point, from
     * zooming in to 22. The cap is lifted once the 300 ms animation finishes or is cancelled, or
     * right after an instant move.
     */
    override fun moveCamera(bounds: LatLngBounds, padding: Int, animate: Boolean) {
        val update = CameraUpdateFactory.newLatLngBounds(bounds, padding)
        googleMap.setMaxZoomPreference(GOOGLE_MAP_MAX_AUTO_ZOOM_LEVEL)
        if (animate)
            googleMap.animateCamera(update, 300, object : GoogleMap.CancelableCallback {
                override fun onFinish() {
                    googleMap.setMaxZoomPreference(GOOGLE_MAP_MAX_ZOOM_LEVEL)
                }

                override fun onCancel() {
                    googleMap.setMaxZoomPreference(GOOGLE_MAP_MAX_ZOOM_LEVEL)
                }
            })
        else {
            googleMap.moveCamera(update)
            googleMap.setMaxZoomPreference(GOOGLE_MAP_MAX_ZOOM_LEVEL)
        }
    }

    /**
     * The stored map padding is added to the given size. For example, boundsWidth 1000 with left
     * padding 40 and right padding 60 passes a width of 1100 pixels to newLatLngBounds. The zoom
     * cap works as in the overload above.
     */
    override fun moveCamera(bounds: LatLngBounds, boundsWidth: Int, boundsHeight: Int, padding: Int, animate: Boolean) {
        val update = CameraUpdateFactory.newLatLngBounds(bounds,
                boundsWidth + mPaddingLeft + mPaddingRight,
                boundsHeight + mPaddingTop + mPaddingBottom,
                padding)
        googleMap.setMaxZoomPreference(GOOGLE_MAP_MAX_AUTO_ZOOM_LEVEL)
        if (animate)
            googleMap.animateCamera(update, 300, object : GoogleMap.CancelableCallback {
                override fun onFinish() {
                    googleMap.setMaxZoomPreference(GOOGLE_MAP_MAX_ZOOM_LEVEL)
                }

                override fun onCancel() {
                    googleMap.setMaxZoomPreference(GOOGLE_MAP_MAX_ZOOM_LEVEL)
                }
            })
        else {
            googleMap.moveCamera(update)
            googleMap.setMaxZoomPreference(GOOGLE_MAP_MAX_ZOOM_LEVEL)
        }
    }

    override fun moveCamera(latLng: LatLng, zoom: Float, heading: Float, animate: Boolean) {
        mCameraPositionBuilder.target(latLng).zoom(zoom).bearing(heading).build()

        // Built from the shared builder, so the target, zoom and bearing just set are used. The
        // animated path runs for 250 ms with no completion callback.
        val update = CameraUpdateFactory.newCameraPosition(mCameraPositionBuilder.build())
        if (animate)
            googleMap.animateCamera(update, 250, null)
        else
            googleMap.moveCamera(update)
    }

    override fun zoomTo(zoom: Int) {
        googleMap.moveCamera(CameraUpdateFactory.zoomTo(zoom.toFloat()))
    }

    override fun snapshot(callback: GoogleMap.SnapshotReadyCallback) {
        googleMap.snapshot(callback)
    }

    override fun addMarker(position: LatLng, icon: Bitmap, rotation: Float): WrappedMarker {
        val options = MarkerOptions()
        // An anchor of (0.5, 0.5) centres the icon on the position, and rotation turns it about
        // that centre.
        options.position(position)
                .icon(BitmapDescriptorFactory.fromBitmap(icon))
                .anchor(0.5f, 0.5f)
                .rotation(rotation)

        return GoogleMarker(googleMap.addMarker(options))
    }

    override fun addPolyline(geodesic: Boolean, width: Float, positions: List<LatLng>, colors: List<Int>) {
        // Each consecutive pair of points is drawn as its own two-point polyline, so segment i
        // gets colors[i]. For example, 3 positions with 2 colors draw 0→1 in colors[0] and 1→2 in
        // colors[1]. Fewer than 2 positions, or too few colors, draws nothing, and extra colors
        // are ignored.
        if (positions.size > 1 && colors.size >= positions.size - 1) {

            for (i in 0 until positions.size - 1) {
                val options = PolylineOptions()
                        .width(width)
                        .geodesic(geodesic)
                        .add(positions[i])
                        .add(positions[i + 1])
                        .color(colors[i])

                googleMap.addPolyline(options)
            }
        }
    }

    override fun addPolygonWithHole(latitude: Double, longitude: Double, radius: Double, color: Int): Int {
        val polygon = googleMap.addPolygon(
                createPolygonWithCircle(
                        latLng = LatLng(latitude, longitude),
                        radius = radius.toFloat(),
                        color = color
                )
        )
        polygonList.add(polygon)
        // The new polygon's position in polygonList. Callers pass this value to
        // removePolygonAtIndex.
        return polygonList.indexOf(polygon)
    }

    override fun removePolygonAtIndex(polygonIndex: Int) {
        // An index outside polygonList throws IndexOutOfBoundsException. The entry stays in the
        // list after its polygon leaves the map.
        polygonList[polygonIndex].remove()
    }

    override fun createTileProvider(file: File, isZoomIn: Boolean) {

        // Holds the whole path. endsWith is case-sensitive, so only a lowercase ".zip" suffix
        // picks the zip provider. Any path that is neither a .zip nor a directory adds no overlay.
        val extension = file.path
        var tileProvider: AbstractTileProvider? = null

        if (extension.endsWith(".zip"))
            tileProvider = ZipTileProvider(file)
        else if (file.isDirectory)
            tileProvider = FolderTileProvider(file)

        if (tileProvider != null) {
            googleMap.addTileOverlay(TileOverlayOptions()
                    .tileProvider(tileProvider)
                    .zIndex(-1f))
            if (isZoomIn) {
                val centerCoordinate = tileProvider.tileCenterCoordinate
                val smallestZoomLevel = tileProvider.smallestZoomLevel
                // The camera only jumps when the provider reports both a center and a smallest
                // zoom level. Otherwise it stays where it is.
                if (centerCoordinate != null && smallestZoomLevel != null) {
                    googleMap.moveCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                    centerCoordinate,
                                    smallestZoomLevel.toFloat()
                            )
                    )
                }
            }
        }
    }

    override fun createKmlLayer(file: File, context: Context, isZoomIn: Boolean) {
        // The layer reads the file's stream. The camera moves only after the layer is on the map.
        val layer = KmlLayer(googleMap, FileInputStream(file), context)
        layer.addLayerToMap()
        if (isZoomIn) {
            moveCameraToKml(layer)
        }
    }

    /**
     * Gathers coordinates depth-first: a container's own placemarks come before those of its
     * nested containers, with recursion for each level of nesting.
     */
    private fun accessContainers(kmlContainer: Iterable<KmlContainer>): List<LatLng> {
        val list = mutableListOf<LatLng>()
        kmlContainer.forEach { container ->
            if (container.hasPlacemarks()) {
                list.addAll(accessPlacemarks(container.placemarks))
            }
            if (container.hasContainers()) {
                list.addAll(accessContainers(container.containers))
            }
        }
        return list
    }

    /**
     * Only coordinates found through the layer's containers count toward the bounds.
     */
    private fun moveCameraToKml(kmlLayer: KmlLayer) {
        //retrieve nested Containers
        val containers = kmlLayer.containers

        val coordinateList = accessContainers(containers)

        // With no coordinates the camera stays put, since LatLngBounds.Builder.build throws when
        // nothing has been included. Otherwise the bounds are fitted with 1 pixel of padding.
        if (coordinateList.isNotEmpty()) {
            val location = LatLngBounds.Builder()

            coordinateList.forEach { latLng ->
                location.include(latLng)
            }

            googleMap.run {
                moveCamera(CameraUpdateFactory.newLatLngBounds(location.build(), 1))
            }
        }
    }

    private fun accessPlacemarks(kmlPlacemarks: Iterable<KmlPlacemark>): MutableList<LatLng> {
        val list = mutableListOf<LatLng>()
        kmlPlacemarks.forEach { placemark ->
            //retrieve the (Geometry) object of the placemark
            val geometry = placemark.geometry
            // Only polygon outer boundaries, points and line strings add coordinates. Other
            // geometry types and a null geometry add nothing. Inner boundaries lie inside the
            // outer one, so they could not widen the bounds.
            if (geometry is KmlPolygon) {
                geometry.outerBoundaryCoordinates.forEach { latLng ->
                    list.add(latLng)
                }
            } else if (geometry is KmlPoint) {
                list.add(geometry.geometryObject)
            } else if (geometry is KmlLineString) {
                geometry.geometryObject.forEach { latLng ->
                    list.add(latLng)
                }
            }
        }
        return list
    }

    /**
     * The fill covers almost the whole world except a circle around latLng, shading everything
     * outside the radius. A stroke width of 0 hides the outline.
     */
    private fun createPolygonWithCircle(latLng: LatLng, radius: Float, color: Int): PolygonOptions {

        val polygon = PolygonOptions()
                .fillColor(color)
                .addAll(createOuterBounds())
                .addHole(createHole(latLng, radius))
                .strokeWidth(0.0f)

        return polygon
    }

    /**
     * A closed ring inset by 0.01 degrees from the WrappedMap latitude and longitude limits. It
     * starts at the north-west corner, runs down the west side, east along the south, up the east
     * side and back west along the north. Extra points at latitude 0 and longitude 0 split each
     * side in two, and the last point repeats the first.
     */
    private fun createOuterBounds(): List<LatLng> {
        var outerCoordinates = mutableListOf<LatLng>()
        val bias = 0.01f
        val maxLat = WrappedMap.MAX_BOUND_LATITUDE - bias
        val minLat = -WrappedMap.MAX_BOUND_LATITUDE + bias
        val maxLon = WrappedMap.MAX_BOUND_LONGITUDE - bias
        val minLon = -WrappedMap.MAX_BOUND_LONGITUDE + bias

        outerCoordinates.add(LatLng(maxLat.toDouble(), minLon.toDouble()))
        outerCoordinates.add(LatLng(0.0, minLon.toDouble()))
        outerCoordinates.add(LatLng(minLat.toDouble(), minLon.toDouble()))
        outerCoordinates.add(LatLng(minLat.toDouble(), 0.0))
        outerCoordinates.add(LatLng(minLat.toDouble(), maxLon.toDouble()))
        outerCoordinates.add(LatLng(0.0, maxLon.toDouble()))
        outerCoordinates.add(LatLng(maxLat.toDouble(), maxLon.toDouble()))
        outerCoordinates.add(LatLng(maxLat.toDouble(), 0.0))
        outerCoordinates.add(LatLng(maxLat.toDouble(), minLon.toDouble()))
        return outerCoordinates
    }

    private fun createHole(latLng: LatLng, radius: Float): Iterable<LatLng> {

        val _semiAxis = 6371000 // m
        // The radius in metres is divided by a 6371000 m sphere radius to get an angle, which is
        // converted to degrees. For example, 1000 m gives 1000 / 6371000 ≈ 1.5696e-4 rad ≈
        // 0.008993°.
        val R: Double = Math.toDegrees((radius / _semiAxis).toDouble())
        // Longitude degrees shrink with cos(latitude), so the east-west half-width is widened to
        // stay circular on the ground. At latitude 60°, where cos is 0.5, the 0.008993° example
        // becomes about 0.017986°.
        val k: Double = R / Math.cos(Math.toRadians(latLng.latitude))

        val pointsNumber = 50
        // The angle step is 2π / 50 ≈ 0.1257 rad, or 7.2°. Point 0 lies due east of the center, at
        // longitude center + k.
        val numberAnchor = 2 * Math.PI / pointsNumber

        var innerCoordinates = mutableListOf<LatLng>()
        // Points approximating the circle
        for(i in 0 until pointsNumber)
        {
            var lat = latLng.latitude + R * Math.sin(i*numberAnchor)
            var lon = latLng.longitude + k * Math.cos(i*numberAnchor)
            innerCoordinates.add(LatLng(lat, lon))
        }

        return innerCoordinates
    }

    /*
     * Clear map
     */
    override fun clear() {
        // Emptying the list makes the next addPolygonWithHole return index 0 again.
        // googleMap.clear then removes every marker, polyline, polygon and overlay from the map.
        polygonList.clear()
        googleMap.clear()
    }

    override fun getNormalizedZoom(zoom: Float): Float {
        // Google zoom levels are used as they are.
        return zoom
    }

    companion object {
        /**
         * Max zoom allowed while a bounds fit runs. The max zoom goes back to 22, the value below,
         * afterwards.
         */
        private const val GOOGLE_MAP_MAX_AUTO_ZOOM_LEVEL: Float = 17.0f
        private const val GOOGLE_MAP_MAX_ZOOM_LEVEL: Float = 22.0f
    }
}
