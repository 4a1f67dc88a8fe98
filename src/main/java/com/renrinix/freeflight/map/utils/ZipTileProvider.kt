/*
 * Reads tiles, the centre coordinate and the smallest zoom from a zip archive with the zoom/x/y
 * layout at its root. Each call opens the archive anew and closes it before returning. Tile and
 * centre failures come back as null, while smallestZoomLevel lets exceptions reach the caller.
 */
package com.renrinix.freeflight.map.utils

import com.google.android.gms.maps.model.LatLng
import com.renrinix.freeflight.map.MapConstants
import java.io.File
import java.util.zip.ZipFile

class ZipTileProvider(private val customMapZip: File) : AbstractTileProvider() {

    override fun readTileImage(x: Int, y: Int, zoom: Int): ByteArray? {
        var tileData: ByteArray? = null
        var file: ZipFile? = null
        try {
            // Opened on every tile request, so no archive handle stays held between calls.
            file = ZipFile(customMapZip.path)

            // Entry names are looked up from the archive root, unlike the folder provider, which
            // prefixes its directory path.
            val pngTileEntry = file.getEntry(this.getTilePath(x, y, zoom, AbstractTileProvider.EXTENSION_PNG))
            val jpgTileEntry = file.getEntry(this.getTilePath(x, y, zoom, AbstractTileProvider.EXTENSION_JPG))

            if (pngTileEntry != null) {
                // The entry stream is not closed directly; closing the ZipFile closes the streams
                // it handed out.
                tileData = this.loadFrom(file.getInputStream(pngTileEntry))
            } else if (jpgTileEntry != null) {
                tileData = this.loadFrom(file.getInputStream(jpgTileEntry))
            }

            file.close()
        } catch (e: Exception) {
            // runCatching keeps a failing close from replacing the original error. The tile is
            // then reported as absent.
            runCatching { file?.close() }
            tileData = null
        }

        return tileData
    }

    override val tileCenterCoordinate: LatLng?
        get() {
            var file: ZipFile? = null
            try {
                file = ZipFile(customMapZip.path)
                var tileCenterCoordinate: LatLng? = null

                // Entries are scanned in archive order, and the first XML file that yields a valid
                // centre ends the loop.
                val entries = file.entries()
                while (entries.hasMoreElements()) {
                    val entry = entries.nextElement()
                    val filePath = entry.name
                    if (filePath.endsWith(AbstractTileProvider.EXTENSION_XML)) {
                        tileCenterCoordinate = this.parseXmlFile(file.getInputStream(entry))

                        if (tileCenterCoordinate != null) {
                            break
                        }
                    }
                }

                file.close()
                return tileCenterCoordinate
            } catch (e: Exception) {
                runCatching { file?.close() }
                return null
            }
        }

    override val smallestZoomLevel: Int?
        get() {
            var zoom = MapConstants.ZOOM_MIN
            val file = ZipFile(customMapZip.path)
            while (zoom <= MapConstants.ZOOM_MAX) {
                // Looks up an entry named exactly after the zoom number, such as "3".
                val entry = file.getEntry(zoom.toString())
                if (entry != null) {
                    file.close()
                    return zoom
                }
                zoom++
            }

            file.close()
            return null
        }

}
