/*
 * Parses a UTM string made of a zone, a hemisphere, an easting and a northing, and converts it to
 * LatLng through WorldWind's UTMCoord. The zone and hemisphere may be joined or separated by a
 * space. A one-letter N or S hemisphere is mapped to WorldWind's hemisphere key before the
 * conversion.
 */
package com.renrinix.freeflight.util.coordinatesConverter

import com.google.android.gms.maps.model.LatLng
import gov.nasa.worldwind.avlist.AVKey
import gov.nasa.worldwind.geom.coords.UTMCoord

private const val NORTH = "gov.nasa.worldwind.avkey.North"
private const val NORTH_SHORT = "N"
// the library's own key: it spells it differently from NORTH
private const val SOUTH = AVKey.SOUTH
private const val SOUTH_SHORT = "S"

open class UtmToLatLng {
    fun utmToLatLng(utmString: String) : LatLng {
        val utmParts = utmString.split(" ")
        val zone: Int
        val hemisphere: String
        val easting: Double
        val northing: Double
        when(utmParts.size){
            3 -> {// 30N 506028 4410715
                // In the three-part form, the second character of the whole string tells a
                // two-digit zone from a one-digit one: "30N ..." splits at 2 and "5N ..." splits
                // at 1.
                val splitPoint = if(utmString[1].isDigit()) 2 else 1
                zone = utmParts[0].substring(0,splitPoint).toInt()
                hemisphere = utmParts[0].substring(splitPoint)
                easting = utmParts[1].toDouble()
                northing = utmParts[2].toDouble()
            }
            4 -> {// 30 N 506028 4410715
                zone = utmParts[0].toInt()
                hemisphere = utmParts[1]
                easting = utmParts[2].toDouble()
                northing = utmParts[3].toDouble()
            }
            else -> throw IllegalArgumentException("malformed UTM string")
        }
        // N or S to the worldWindHemisphere string
        val worldWindHemisphere = when (hemisphere) {
            // Only uppercase N and S are mapped; any other text, such as lowercase n, reaches
            // UTMCoord unchanged.
            NORTH_SHORT -> NORTH
            SOUTH_SHORT -> SOUTH
            else -> hemisphere
        }

        val coordinate = UTMCoord.fromUTM(zone, worldWindHemisphere,easting, northing)

        return LatLng(
            coordinate.latitude.degrees,coordinate.longitude.degrees
        )

    }
}
