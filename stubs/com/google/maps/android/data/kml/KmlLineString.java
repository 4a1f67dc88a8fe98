/* Stand-in for the maps utilities: a KML LineString. */
package com.google.maps.android.data.kml;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.data.Geometry;

import java.util.List;

public class KmlLineString implements Geometry<List<LatLng>> {

    private final List<LatLng> mCoordinates;

    /**
     * Null is kept here; the library's constructor throws IllegalArgumentException.
     */
    public KmlLineString(List<LatLng> coordinates) {
        mCoordinates = coordinates;
    }

    @Override
    public String getGeometryType() {
        return "LineString";
    }

    @Override
    public List<LatLng> getGeometryObject() {
        return mCoordinates;
    }
}
