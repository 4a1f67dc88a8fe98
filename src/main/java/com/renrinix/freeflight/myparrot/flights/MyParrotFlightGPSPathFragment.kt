/*
 * Draws a flight's GPS track on a map, with each stretch of the line coloured by altitude and "S"
 * and "E" markers at the two ends, then fits the camera to the track. The map arrives
 * asynchronously: MapReadyListener passes it to setMap, which applies the saved map type and calls
 * displayFlight, and onResume calls displayFlight too. displayFlight runs filterData, which fills
 * the shared latitude, longitude and altitude extremes, then draws and sets mBounds. moveCamera
 * acts only once both mBounds is set and layout has happened, so whichever of displayFlight or the
 * global layout listener comes second moves the camera.
 */
package com.renrinix.freeflight.myparrot.flights

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.util.TypedValue
import android.view.ViewTreeObserver
import android.widget.ImageButton

import butterknife.BindDimen
import butterknife.BindView

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.renrinix.freeflight.R
import com.renrinix.freeflight.academy.model.ARAcademyRunDetailData
import com.renrinix.freeflight.commons.util.media.MediaSharingHelper
import com.renrinix.freeflight.map.MapViewFactory
import com.renrinix.freeflight.map.WrappedMap
import com.renrinix.freeflight.map.WrappedMapView

import java.lang.ref.WeakReference

class MyParrotFlightGPSPathFragment : AbsFlightFragment() {

    // Butterknife annotations

    @BindDimen(R.dimen.toolbar_height)
    @JvmField var topMapPadding: Int = 0

    @BindView(R.id.flight_details_gps_button)
    lateinit var mMapTypeButton: ImageButton

    // Internal state

    private lateinit var mMapView: WrappedMapView
    /**
     * Stays null until onMapReady, so every map operation first checks it.
     */
    private var mMap: WrappedMap? = null

    private var mIsLayoutRendered: Boolean = false   // Set once the root view has been laid out
    /**
     * The minimum starts at the largest legal coordinates and the maximum at the smallest, so the
     * first valid point, e.g. (48.8, 2.3), replaces both corners.
     */
    private val mMinLatLng = MutableLatLng(MAX_LATITUDE.toDouble(), MAX_LONGITUDE.toDouble())
    private val mMaxLatLng = MutableLatLng(-MAX_LATITUDE.toDouble(), -MAX_LONGITUDE.toDouble())
    private var mCurrentMapType = MAP_TYPE_HYBRID_LEVEL

    /**
     * These start at the Int extremes so the first kept altitude becomes both the minimum and the
     * maximum; getColorForAltitude scales colours against them.
     */
    private var mMinAltitude = Int.MAX_VALUE.toFloat()
    private var mMaxAltitude = Int.MIN_VALUE.toFloat()

    /**
     * Set only by displayFlight when at least two valid points exist, and read by moveCamera.
     */
    private var mBounds: LatLngBounds? = null

    private var mSharedPreferences: SharedPreferences? = null

    private var mExtremityTextSize: Float = 0.toFloat()

    private var mLineWidth: Float = 0.toFloat()

    /**
     * The listener removes itself, so it runs once. It then retries moveCamera for the case where
     * the path was drawn before layout.
     */
    private val mOnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            mIsLayoutRendered = true
            moveCamera()
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_myparrot_flight_gpspath

    override fun initData() {
        super.initData()

        mSharedPreferences = context?.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)

        mExtremityTextSize = resources.getDimension(R.dimen.my_flights_details_gps_extremity_text_size)

        // Converts the 2 dp line width to pixels, e.g. 6 px at density 3.
        mLineWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            LINE_WIDTH.toFloat(),
            resources.displayMetrics)

        // Bind map buttons
        mMapTypeButton.setOnClickListener {
            // Cycles normal, then satellite, then hybrid, then back to normal; any other current
            // type leaves the button with no effect.
            when (mCurrentMapType) {
                GoogleMap.MAP_TYPE_NORMAL -> updateMapType(GoogleMap.MAP_TYPE_SATELLITE, true)
                GoogleMap.MAP_TYPE_SATELLITE -> updateMapType(GoogleMap.MAP_TYPE_HYBRID, true)
                GoogleMap.MAP_TYPE_HYBRID -> updateMapType(GoogleMap.MAP_TYPE_NORMAL, true)
            }
        }

        // Initialize the map view
        mMapView = MapViewFactory.createAndAddToLayout(rootView, 0)
        mMapView.onCreate(null) // TODO : Check if we can use S.I.

        // The map is delivered later through the listener, which also carries the top padding.
        mMapView.getMapAsync(MapReadyListener(this, topMapPadding))

        // Lets moveCamera run once the view has a size, since fitting bounds needs real
        // dimensions.
        rootView.viewTreeObserver.addOnGlobalLayoutListener(mOnGlobalLayoutListener)
    }

    override fun onResume() {
        super.onResume()
        // The map view must receive each fragment lifecycle event that is forwarded here.
        mMapView.onResume()
        // Does nothing until mMap is set; setMap calls it again when the map is ready.
        displayFlight()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMapView.onSaveInstanceState(outState)
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mMapView.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mMapView.onLowMemory()
    }

    override fun onShareClicked() {
        shareMap()
    }

    // region Actions

    private fun displayFlight() {
        val runData = runDetails

        if (runData != null) {
            mMap?.let { map ->
                val details = runData.detailsData
                if (details != null && !details.isEmpty()) {
                    // Also widens the coordinate and altitude extremes as a side effect.
                    val pos = filterData(details)
                    val dataCount = pos.size

                    // Compute data sampling
                    var step = 1
                    // Thins the points to about 200, e.g. 450 points gives a step of 450/200+1 = 3
                    // and draws indices 0, 3, …, 447, which is 150 points; 200 points or fewer
                    // keep a step of 1.
                    if (dataCount > MAX_NUMBER_OF_POINTS_DISPLAYED) {
                        step = dataCount / MAX_NUMBER_OF_POINTS_DISPLAYED + 1
                    }

                    // Display extremities markers and path
                    if (pos.size > 1) {
                        // Departure marker
                        addExtremityMarker(map, pos[0], true)

                        // Path
                        val latLngs = ArrayList<LatLng>(pos.size / step)
                        val pathColors = ArrayList<Int>(pos.size / step)
                        // The step may skip the last point; the destination marker below still
                        // uses the true last point.
                        for (i in pos.indices step step) {
                            val data = pos[i]
                            latLngs.add(
                                LatLng(
                                    data.productGpsLatitude,
                                    data.productGpsLongitude))
                            // Gives one colour per vertex, in the same order as latLngs.
                            pathColors.add(getColorForAltitude(data.altitude.toFloat(), true))
                        }

                        map.addPolyline(true, mLineWidth, latLngs, pathColors)

                        // Destination marker
                        addExtremityMarker(map, pos[pos.size - 1], false)

                        // The minimum corner is the southwest corner and the maximum corner is the
                        // northeast corner of the track.
                        mBounds = LatLngBounds(
                            mMinLatLng.latLng,
                            mMaxLatLng.latLng)
                        // Has no effect until the layout has rendered; the layout listener repeats
                        // the call then.
                        moveCamera()
                    }
                }
            }
        }
    }

    private fun moveCamera() {
        val map = mMap

        if (map != null) {
            val bounds = mBounds

            if (bounds != null) {
                // The camera can only be fitted to the bounds once the layout has been rendered
                if (mIsLayoutRendered) {
                    // Fits the bounds with 100 px of padding around them.
                    map.moveCamera(bounds, MAP_BOUNDS_PADDING, false)
                }
            }
        }
    }

    // endregion Actions

    // region Helper functions

    private fun addExtremityMarker(map: WrappedMap, data: ARAcademyRunDetailData, startingExtremity: Boolean) {
        // Generate bitmap
        val bitmap = BitmapFactory.decodeResource(resources, R.drawable.common_icn_default).copy(Bitmap.Config.ARGB_8888, true)

        // The decoded icon is copied as mutable ARGB_8888 because a Canvas can only draw into a
        // mutable bitmap.
        val canvas = Canvas(bitmap)
        val textPaint = Paint()
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.textSize = mExtremityTextSize
        // The letter takes the altitude colour of that end point.
        textPaint.color = getColorForAltitude(data.altitude.toFloat(), true)

        // Centres the text box vertically. For example, ascent −30 and descent 10 give a height of
        // 40 and an offset of −10, so a 100 px bitmap puts the baseline at y = 50 + 10 = 60.
        val textHeight = textPaint.descent() - textPaint.ascent()
        val textOffset = textPaint.descent() - textHeight / 2

        val y = bitmap.height / 2 - textOffset

        if (startingExtremity) {
            canvas.drawText(START_EXTREMITY, (bitmap.width / 2).toFloat(), y, textPaint)
        } else {
            canvas.drawText(END_EXTREMITY, (bitmap.width / 2).toFloat(), y, textPaint)
        }

        map.addMarker(LatLng(data.productGpsLatitude, data.productGpsLongitude), bitmap, 0f)
    }

    /**
     * @param altitude Value of the altitude.
     * @param counterClockwise if true, the hue transition will be made in the counterclockwise direction.
     * @return Color value defined for the altitude given in parameter.
     */
    private fun getColorForAltitude(altitude: Float, counterClockwise: Boolean): Int {
        // Compute altitude ratio
        val diff = mMaxAltitude - mMinAltitude
        // When all altitudes are equal the ratio stays 1, which yields the maximum-altitude
        // colour.
        var ratio = 1f
        if (mMaxAltitude != mMinAltitude) {
            ratio = (altitude - mMinAltitude) / diff
        }

        val color = FloatArray(3)
        val min = FloatArray(3)
        val max = FloatArray(3)

        // Compute hsv colors
        Color.colorToHSV(MIN_ALTITUDE_COLOR, min)
        Color.colorToHSV(MAX_ALTITUDE_COLOR, max)

        // Interpolate saturation & value
        for (i in 1..2) {
            // Indices 1 and 2 are saturation and value; both are interpolated linearly.
            color[i] = min[i] + (max[i] - min[i]) * ratio
        }

        // Separate case for hue because of the color wheel. This can cause sharp transition using interpolation.
        val hueMin = min[0]
        val hueMax = max[0]

        // With these colours, the minimum hue is about 124 and the maximum about 359, so the
        // counterclockwise branch below is the one used. At ratio 0.5 it gives (483.9 − 62.6) %
        // 360 ≈ 61, a yellow, rather than passing through blue.
        if (hueMin <= hueMax) {
            if (!counterClockwise) {
                color[0] = hueMin + ratio * (hueMax - hueMin)
            } else {
                // Lowers the hue from hueMin, wrapping past 0 to reach hueMax, which covers 360 −
                // (hueMax − hueMin) degrees.
                color[0] = (hueMin + 360f - ratio * (360f - (hueMax - hueMin))) % 360f
            }
        } else {
            if (!counterClockwise) {
                // Raises the hue from hueMin, wrapping past 360 to reach hueMax.
                color[0] = (hueMin + ratio * (360f - (hueMin - hueMax))) % 360f
            } else {
                // Lowers the hue directly from hueMin to hueMax without wrapping.
                color[0] = hueMin - ratio * (hueMin - hueMax)
            }
        }

        return Color.HSVToColor(color)
    }

    /**
     * Browse all data and check positions for each item.
     * Filter out invalid positions and duplicates.
     */
    private fun filterData(dataList: List<ARAcademyRunDetailData>): List<ARAcademyRunDetailData> {
        val list = ArrayList<ARAcademyRunDetailData>()
        // Starting at MAX_VALUE means the first valid point can never count as a duplicate.
        var previousLatitude = java.lang.Double.MAX_VALUE
        var previousLongitude = java.lang.Double.MAX_VALUE

        for (data in dataList) {
            val latitude = data.productGpsLatitude
            val longitude = data.productGpsLongitude
            val altitude = data.altitude.toFloat()

            // Check position validity
            if (isPositionInvalid(latitude, longitude)) {
                continue
            }

            // Check duplicates
            if (latitude == previousLatitude && longitude == previousLongitude) {
                // This data has already been considered, skip it
                continue
            }

            // Update the bounds of the path
            updateLatLngBounds(latitude, longitude)

            // Update altitude bounds
            updateAltitudeBounds(altitude)

            list.add(data)

            previousLatitude = latitude
            previousLongitude = longitude
        }

        return list
    }

    /**
     * Update min & max (inner lat, lng bounds) using passed coordinates.
     *
     * @param latitude Coordinate to consider.
     * @param longitude Coordinate to consider.
     */
    private fun updateLatLngBounds(latitude: Double, longitude: Double) {
        // Each of the four checks is independent, so a single point can set both the minimum and
        // the maximum of an axis.
        if (latitude < mMinLatLng.latitude) {
            mMinLatLng.latitude = latitude
        }
        if (latitude > mMaxLatLng.latitude) {
            mMaxLatLng.latitude = latitude
        }

        if (longitude < mMinLatLng.longitude) {
            mMinLatLng.longitude = longitude
        }
        if (longitude > mMaxLatLng.longitude) {
            mMaxLatLng.longitude = longitude
        }
    }

    private fun updateAltitudeBounds(altitude: Float) {
        if (altitude < mMinAltitude) {
            mMinAltitude = altitude
        }
        if (altitude > mMaxAltitude) {
            mMaxAltitude = altitude
        }
    }

    private fun updateMapType(mapType: Int, commitEdit: Boolean) {
        mCurrentMapType = mapType
        // Every call stores the type, including the restore made from setMap.
        val editor = mSharedPreferences?.edit()

        if (editor != null) {
            editor.putInt(SAVED_MAP_TYPE, mapType).apply()
            editor.apply()
        }

        val map = mMap
        if (map != null) {
            // The button's drawable level follows the type, but only after the map exists.
            map.mapType = mCurrentMapType
            val drawable = mMapTypeButton.drawable

            when (mCurrentMapType) {
                GoogleMap.MAP_TYPE_NORMAL -> drawable.level = MAP_TYPE_NORMAL_LEVEL
                GoogleMap.MAP_TYPE_SATELLITE -> drawable.level = MAP_TYPE_SATELLITE_LEVEL
                GoogleMap.MAP_TYPE_HYBRID -> drawable.level = MAP_TYPE_HYBRID_LEVEL
            }
        }
    }

    // endregion Helper functions

    // region IOnMapReady implementation

    private class MapReadyListener(fragment: MyParrotFlightGPSPathFragment, val topMapPadding: Int) : WrappedMapView.IOnMapReadyCallback {
        /**
         * A weak reference, so the pending map callback does not keep the fragment reachable. If
         * the fragment is gone, the map is set up but never stored.
         */
        private val mFragment: WeakReference<MyParrotFlightGPSPathFragment> = WeakReference(fragment)

        override fun onMapReady(wrappedMap: WrappedMap) {
            wrappedMap.setMapToolbarEnabled(false)
            // Top padding equals the toolbar height dimension, so the map content starts below
            // that inset.
            wrappedMap.setPadding(0, topMapPadding, 0, 0)

            val fragment = mFragment.get()
            if (fragment != null) {
                fragment.setMap(wrappedMap)
            }
        }
    }

    private fun setMap(map: WrappedMap) {
        mMap = map
        // Uses the saved type, or hybrid if none is saved or the preferences are unavailable.
        updateMapType(mSharedPreferences?.getInt(SAVED_MAP_TYPE, GoogleMap.MAP_TYPE_HYBRID) ?: GoogleMap.MAP_TYPE_HYBRID, false)
        // Draws the path now that a map exists; this path is needed when onResume ran before the
        // map was ready.
        displayFlight()
    }

    // endregion IOnMapReady implementation

    // region Share map

    private fun shareMap() {
        val context = context

        if (context != null) {
            val map = mMap
            if (map != null) {
                // The snapshot arrives asynchronously. The title is drawn onto the captured bitmap
                // before it is shared.
                map.snapshot(GoogleMap.SnapshotReadyCallback { bitmap ->
                    val canvas = Canvas(bitmap)
                    setTitleOnScreenshot(canvas)

                    // Send image to user
                    MediaSharingHelper.shareBitmap(context, R.string.common_share, bitmap)
                })
            }
        }
    }

    // endregion Share map

    private class MutableLatLng(var latitude: Double, var longitude: Double) {

        /**
         * Builds a new LatLng on each read from the current mutable values.
         */
        val latLng: LatLng
            get() = LatLng(latitude, longitude)
    }

    private fun isPositionInvalid(latitude: Double, longitude: Double): Boolean {
        // Treats exact zero on either axis as "no fix", not as a real position.
        return (latitude == 0.0 || latitude < -MAX_LATITUDE || latitude > MAX_LATITUDE
                || longitude == 0.0 || longitude < -MAX_LONGITUDE || longitude > MAX_LONGITUDE)
    }

    companion object {
        // Texts drawn on the extremity markers
        private const val START_EXTREMITY = "S"
        private const val END_EXTREMITY = "E"

        private val MIN_ALTITUDE_COLOR = Color.rgb(51, 189, 60)
        private val MAX_ALTITUDE_COLOR = Color.rgb(235, 10, 15)

        // Map view parameters
        private const val MAP_BOUNDS_PADDING = 100

        // Line parameters
        private const val LINE_WIDTH = 2
        private const val MAX_NUMBER_OF_POINTS_DISPLAYED = 200  // Max number of point displayed on the map

        /**
         * The chosen map type is kept in this private preferences file under SAVED_MAP_TYPE.
         */
        private const val SHARED_PREFERENCES_NAME = "my flights details map preferences"
        private const val SAVED_MAP_TYPE = "saved map type"

        // Max value in latitude and longitude
        private const val MAX_LATITUDE = 90
        private const val MAX_LONGITUDE = 180

        // Drawable levels of the map type button
        private const val MAP_TYPE_NORMAL_LEVEL = 0
        /**
         * These levels are set on the button drawable's level in updateMapType, one for each
         * GoogleMap type.
         */
        private const val MAP_TYPE_SATELLITE_LEVEL = 1
        private const val MAP_TYPE_HYBRID_LEVEL = 2
    }
}
