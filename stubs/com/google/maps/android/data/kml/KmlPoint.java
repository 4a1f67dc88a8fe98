/* Stand-in for the maps utilities: a KML Point. */
package com.google.maps.android.data.kml;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.data.Geometry;

public class KmlPoint implements Geometry<LatLng> {

    private final LatLng mCoordinates;

    /**
     * Null is kept here; the library throws IllegalArgumentException.
     */
    public KmlPoint(LatLng coordinates) {
        mCoordinates = coordinates;
    }

    @Override
    public String getGeometryType() {
        return "Point";
    }

    @Override
    public LatLng getGeometryObject() {
        return mCoordinates;
    }
}
