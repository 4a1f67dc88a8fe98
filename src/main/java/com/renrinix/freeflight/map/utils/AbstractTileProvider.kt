/*
 * Serves map tiles from a TMS-style zoom/x/y layout, leaving the actual byte source to subclasses
 * through readTileImage. getTile turns missing bytes into NO_TILE. getTilePath builds the relative
 * path with the y axis flipped. loadFrom drains a stream into memory. parseXmlFile finds the first
 * BoundingBox element and returns its centre, interpreted as lat/lng or, failing that, as
 * spherical Mercator metres.
 */
package com.renrinix.freeflight.map.utils

import android.util.Xml
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import com.renrinix.freeflight.commons.extensions.isValid
import org.xmlpull.v1.XmlPullParser
import java.io.ByteArrayOutputStream
import java.io.InputStream

abstract class AbstractTileProvider : TileProvider {

    /**
     * Returns null when no tile exists for these coordinates.
     */
    abstract fun readTileImage(x: Int, y: Int, zoom: Int): ByteArray?
    abstract val tileCenterCoordinate: LatLng?
    abstract val smallestZoomLevel: Int?

    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        val tileData = this.readTileImage(x, y, zoom) ?: return TileProvider.NO_TILE
        return Tile(AbstractTileProvider.TILE_WIDTH, AbstractTileProvider.TILE_HEIGHT, tileData)
    }

    fun getTilePath(x: Int, y: Int, zoom: Int, extension: String): String {
        val sb = StringBuilder()

        sb.append(zoom)
        sb.append("/")
        sb.append(x)
        sb.append("/")
        // Flips the row index from the map's top-origin scheme to TMS bottom-origin. For example,
        // zoom 2 with y 0 gives 4 - 0 - 1 = 3, so the path is "2/x/3.png".
        sb.append(Math.pow(2.0, zoom.toDouble()).toInt() - y - 1)
        sb.append(extension)

        return sb.toString()
    }

    /**
     * Reads in 16 KiB chunks until read returns -1. The stream is not closed here, so callers must
     * close it.
     */
    fun loadFrom(inputStream: InputStream): ByteArray {
        val output = ByteArrayOutputStream()

        val buffer = ByteArray(AbstractTileProvider.BUFFER_SIZE)

        var len: Int = inputStream.read(buffer, 0, buffer.size)
        while (len != -1) {
            output.write(buffer, 0, len)
            len = inputStream.read(buffer, 0, buffer.size)
        }
        output.flush()

        return output.toByteArray()
    }

    fun parseXmlFile(xmlStream: InputStream): LatLng? {
        var parser = Xml.newPullParser()
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(xmlStream, null)

        var eventType = parser.eventType
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (parser.name.equals(AbstractTileProvider.BOUNDING_BOX_TAG_NAME, ignoreCase = true)) {
                var minY = parser.getAttributeValue(null, AbstractTileProvider.MIN_Y_NAME).toDouble()
                var maxY = parser.getAttributeValue(null, AbstractTileProvider.MAX_Y_NAME).toDouble()
                var minX = parser.getAttributeValue(null, AbstractTileProvider.MIN_X_NAME).toDouble()
                var maxX = parser.getAttributeValue(null, AbstractTileProvider.MAX_X_NAME).toDouble()

                // Reuses minX and minY to hold the midpoints. For example, minx 2 and maxx 4 give
                // 3.
                minX += maxX
                minX /= 2.0

                minY += maxY
                minY /= 2.0

                return this.convertXYtoLatLng(minX, minY)
            }

            parser.next()

            eventType = parser.eventType
        }

        return null
    }

    private fun convertXYtoLatLng(x: Double, y: Double): LatLng? {
        // We first convert assuming that coordinates are lat/lng
        val latLng1 = LatLng(y, x).takeIf { it.isValid() }
        if (latLng1 != null) {
            return latLng1
        }

        // If the conversion failed, we try again assuming that coordinates are Mercator x/y
        val lng = x / AbstractTileProvider.ORIGIN_SHIFT * 180.0
        var lat = y / AbstractTileProvider.ORIGIN_SHIFT * 180.0
        lat = 180.0 / Math.PI * (2 * Math.atan(Math.exp(lat * Math.PI / 180.0)) - Math.PI / 2.0)
        val latLng2 = LatLng(lat, lng).takeIf { it.isValid() }

        return latLng2
    }

    companion object {

        const val EXTENSION_JPG = ".jpg"
        const val EXTENSION_PNG = ".png"
        const val EXTENSION_XML = ".xml"

        private const val TILE_WIDTH = 256
        private const val TILE_HEIGHT = 256
        private const val BUFFER_SIZE = 16384

        private const val MIN_Y_NAME = "miny"
        private const val MAX_Y_NAME = "maxy"
        private const val MIN_X_NAME = "minx"
        private const val MAX_X_NAME = "maxx"
        private const val BOUNDING_BOX_TAG_NAME = "BoundingBox"

        private const val ORIGIN_SHIFT = 2.0037517767567202E7
    }

}
