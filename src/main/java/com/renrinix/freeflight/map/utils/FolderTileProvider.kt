/*
 * Reads tiles from a directory laid out as zoom/x/y with .png or .jpg files. The map centre comes
 * from the first .xml file in the folder that yields a bounding box, and the smallest zoom is the
 * first zoom subfolder that exists. Errors in reading tiles or the centre are caught and reported
 * as null.
 */
package com.renrinix.freeflight.map.utils

import com.google.android.gms.maps.model.LatLng
import com.renrinix.freeflight.map.MapConstants
import java.io.File
import java.io.FileInputStream

class FolderTileProvider(private val customMapFolder: File) : AbstractTileProvider() {

    override fun readTileImage(x: Int, y: Int, zoom: Int): ByteArray? {
        var tileData: ByteArray? = null
        try {
            val pngTilePath = customMapFolder.path + "/" + this.getTilePath(x, y, zoom, AbstractTileProvider.EXTENSION_PNG)
            val jpgTilePath = customMapFolder.path + "/" + this.getTilePath(x, y, zoom, AbstractTileProvider.EXTENSION_JPG)

            // When both formats exist for a tile, PNG wins.
            if (File(pngTilePath).exists()) {
                // use closes the file stream, which loadFrom leaves open.
                tileData = FileInputStream(File(pngTilePath)).use { this.loadFrom(it) }
            } else if (File(jpgTilePath).exists()) {
                tileData = FileInputStream(File(jpgTilePath)).use { this.loadFrom(it) }
            }
        } catch (e: Exception) {
            tileData = null
        }

        return tileData
    }

    override val tileCenterCoordinate: LatLng?
        get() {
            try {
                val folder = File(customMapFolder.path)

                // list() is null when the path is not a readable directory. Iterating it then
                // throws, and the catch below turns that into null. The listing order is not
                // specified, so with several XML files it is not fixed which one is used.
                for (tileName in folder.list()) {
                    if (tileName.endsWith(AbstractTileProvider.EXTENSION_XML)) {
                        val tileCenterCoordinate = FileInputStream(File(customMapFolder.path + "/" + tileName)).use { this.parseXmlFile(it) }
                        if (tileCenterCoordinate != null) {
                            return tileCenterCoordinate
                        }
                    }
                }
            } catch (e: Exception) {
            }


            return null
        }

    override val smallestZoomLevel: Int?
        get() {
            // Checks only that a path named after the zoom exists, not that it is a directory or
            // holds tiles.
            var zoom = MapConstants.ZOOM_MIN
            while (zoom <= MapConstants.ZOOM_MAX) {
                val folder = File(customMapFolder.path + "/" + zoom)
                if (folder.exists()) {
                    return zoom
                }
                zoom++
            }

            return null
        }
}
