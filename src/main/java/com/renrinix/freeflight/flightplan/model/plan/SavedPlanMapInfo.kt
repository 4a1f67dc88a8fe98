/*
 * Holds a snapshot of a map view: center, visible span, zoom, tilt, rotation and map type, so that
 * a saved plan can bring its map back. buildFromMap takes the snapshot from a WrappedMap. The
 * snapshot travels between components as a Parcelable and is stored through the JSON methods. The
 * parcel constructor must read the fields in exactly the order writeToParcel writes them. equals
 * and hashCode use all eight values, so two snapshots are equal only when every field matches.
 */
package com.renrinix.freeflight.flightplan.model.plan

import android.os.Parcel
import android.os.Parcelable

import com.renrinix.freeflight.commons.interfaces.IJsonAble
import com.renrinix.freeflight.map.WrappedMap

import org.json.JSONObject

class SavedPlanMapInfo: IJsonAble, Parcelable {
    companion object {
        private val PROPERTY_MAP_TYPE     = "mapType"
        private val PROPERTY_ZOOM_LEVEL   = "zoomLevel"
        private val PROPERTY_LONGITUDE    = "longitude"
        private val PROPERTY_LATITUDE     = "latitude"
        private val PROPERTY_LONGITUDE_DELTA = "longitudeDelta"
        private val PROPERTY_LATITUDE_DELTA = "latitudeDelta"
        private val PROPERTY_ROTATION     = "rotation"
        private val PROPERTY_TILT         = "tilt"

        /**
         * The spans come from the visible bounds, northeast minus southwest: for example,
         * latitudes 48.9 and 48.8 give a latitude delta of about 0.1. The camera bearing is stored
         * as rotation.
         */
        fun buildFromMap(wrappedMap: WrappedMap): SavedPlanMapInfo {
            val cameraPosition = wrappedMap.cameraPosition
            val bound = wrappedMap.bound
            // The argument order must follow the constructor: latitude comes before longitude, and
            // deltas come before zoom, tilt and rotation.
            return SavedPlanMapInfo(
                cameraPosition.target.latitude,
                cameraPosition.target.longitude,
                bound.northeast.latitude - bound.southwest.latitude,
                bound.northeast.longitude - bound.southwest.longitude,
                cameraPosition.zoom,
                cameraPosition.tilt,
                cameraPosition.bearing,
                wrappedMap.mapType)
        }

        @JvmField val CREATOR: Parcelable.Creator<SavedPlanMapInfo> = object : Parcelable.Creator<SavedPlanMapInfo> {
            override fun createFromParcel(parcel: Parcel): SavedPlanMapInfo {
                return SavedPlanMapInfo(parcel)
            }

            // Returns a null-filled array for the framework to fill.
            override fun newArray(size: Int): Array<SavedPlanMapInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The no-argument constructor leaves mapType at 2, whereas initWithJsonObject sets it to 0
     * when the key is missing.
     */
    var mapType:Int       = 2
    var centerLat:Double  = 0.0
    var centerLng:Double  = 0.0
    /**
     * Height of the visible area, taken as northeast latitude minus southwest latitude.
     */
    var latitudeDelta:Double = 0.0
    var longitudeDelta:Double = 0.0
    var zoom:Float = 0.toFloat()
    var tilt:Float = 0.toFloat()
    var rotation:Float = 0.toFloat()

    constructor() {}
    constructor(centerLat:Double, centerLng:Double, deltaLat:Double, deltaLng:Double, zoom:Float, tilt:Float, rotation: Float, mapType:Int) {
        this.centerLat     = centerLat
        this.centerLng     = centerLng
        this.latitudeDelta = deltaLat
        this.longitudeDelta = deltaLng
        this.zoom          = zoom
        this.tilt          = tilt
        this.rotation      = rotation
        this.mapType       = mapType
    }
    /**
     * Reads four doubles, then three floats, then one int, in the same order as writeToParcel.
     * Changing one side without the other shifts the values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readInt()
    )

    /**
     * 0 declares that no special contents, such as file descriptors, are written to the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(centerLat)
        dest.writeDouble(centerLng)
        dest.writeDouble(latitudeDelta)
        dest.writeDouble(longitudeDelta)
        dest.writeFloat(zoom)
        dest.writeFloat(tilt)
        dest.writeFloat(rotation)
        dest.writeInt(mapType)
    }

    /**
     * JSON is read back by key name, so the order of these puts does not have to match the parcel
     * order.
     */
    override fun saveToJsonObject(jsonData: JSONObject) {
        jsonData.put(PROPERTY_LONGITUDE,  centerLng)
        jsonData.put(PROPERTY_LATITUDE,   centerLat)
        jsonData.put(PROPERTY_LONGITUDE_DELTA, longitudeDelta)
        jsonData.put(PROPERTY_LATITUDE_DELTA,  latitudeDelta)
        jsonData.put(PROPERTY_ZOOM_LEVEL,      zoom)
        jsonData.put(PROPERTY_ROTATION,        rotation)
        jsonData.put(PROPERTY_TILT,            tilt)
        jsonData.put(PROPERTY_MAP_TYPE,        mapType)
    }

    /**
     * Each missing key falls back to zero instead of throwing, so an object that lacks some keys
     * still loads. A key that is present but cannot be turned into a number still raises
     * JSONException.
     */
    override fun initWithJsonObject(jsonData: JSONObject) {
        centerLat      = if (jsonData.has(PROPERTY_LATITUDE))  jsonData.getDouble(PROPERTY_LATITUDE) else 0.0
        centerLng      = if (jsonData.has(PROPERTY_LONGITUDE)) jsonData.getDouble(PROPERTY_LONGITUDE) else 0.0
        // Float fields are read with getDouble and then narrowed with toFloat.
        zoom           = if (jsonData.has(PROPERTY_ZOOM_LEVEL))    jsonData.getDouble(PROPERTY_ZOOM_LEVEL).toFloat() else 0f
        latitudeDelta  = if (jsonData.has(PROPERTY_LATITUDE_DELTA))  jsonData.getDouble(PROPERTY_LATITUDE_DELTA) else 0.0
        longitudeDelta = if (jsonData.has(PROPERTY_LONGITUDE_DELTA)) jsonData.getDouble(PROPERTY_LONGITUDE_DELTA) else 0.0
        rotation       = if (jsonData.has(PROPERTY_ROTATION))       jsonData.getDouble(PROPERTY_ROTATION).toFloat() else 0f
        tilt           = if (jsonData.has(PROPERTY_TILT))       jsonData.getDouble(PROPERTY_TILT).toFloat() else 0f
        mapType        = if (jsonData.has(PROPERTY_MAP_TYPE))      jsonData.getInt(PROPERTY_MAP_TYPE) else 0
    }

    /**
     * Uses compareTo rather than ==, so NaN equals NaN and 0.0 differs from -0.0. For the doubles
     * this matches the bit-based hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Comparing javaClass means an instance of a subclass is never equal to an instance of
        // this class.
        if (other == null || javaClass != other.javaClass) {
            return false
        }

        val info = other as SavedPlanMapInfo
        return info.centerLat.compareTo(centerLat) == 0 && info.centerLng.compareTo(centerLng) == 0
            && info.latitudeDelta.compareTo(latitudeDelta) == 0 && info.longitudeDelta.compareTo(longitudeDelta) == 0
            && info.zoom.compareTo(zoom) == 0 && info.tilt.compareTo(tilt) == 0 && info.rotation.compareTo(rotation) == 0
            && mapType == info.mapType
    }

    /**
     * Combines the fields in the same order as equals, multiplying by 31 at each step. Each double
     * is folded from 64 to 32 bits by XORing its upper half into its lower half.
     */
    override fun hashCode(): Int {
        var result: Int
        var temp: Long = java.lang.Double.doubleToLongBits(centerLat)
        result = (temp xor temp.ushr(32)).toInt()
        temp = java.lang.Double.doubleToLongBits(centerLng)
        result = 31 * result + (temp xor temp.ushr(32)).toInt()
        temp = java.lang.Double.doubleToLongBits(latitudeDelta)
        result = 31 * result + (temp xor temp.ushr(32)).toInt()
        temp = java.lang.Double.doubleToLongBits(longitudeDelta)
        result = 31 * result + (temp xor temp.ushr(32)).toInt()
        // Because -0.0f != 0f is false, both zeros add 0 here; any other value adds its raw float
        // bits.
        result = 31 * result + if (zoom != 0F) java.lang.Float.floatToIntBits(zoom) else 0
        result = 31 * result + if (tilt != 0F) java.lang.Float.floatToIntBits(tilt) else 0
        result = 31 * result + if (rotation != 0F) java.lang.Float.floatToIntBits(rotation) else 0
        result = 31 * result + mapType
        return result
    }
}
