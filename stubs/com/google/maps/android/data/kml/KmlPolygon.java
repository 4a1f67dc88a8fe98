/* Stand-in for the maps utilities: a KML Polygon, its outer boundary and its holes. */
package com.google.maps.android.data.kml;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.data.Geometry;

import java.util.ArrayList;
import java.util.List;

public class KmlPolygon implements Geometry<List<List<LatLng>>> {

    private final List<LatLng> mOuterBoundary;
    private final List<List<LatLng>> mInnerBoundaries;

    /**
     * A null outer boundary is kept here; the library throws IllegalArgumentException.
     */
    public KmlPolygon(List<LatLng> outerBoundary, List<List<LatLng>> innerBoundaries) {
        mOuterBoundary = outerBoundary;
        mInnerBoundaries = innerBoundaries;
    }

    @Override
    public String getGeometryType() {
        return "Polygon";
    }

    @Override
    public List<List<LatLng>> getGeometryObject() {
        List<List<LatLng>> rings = new ArrayList<>();
        rings.add(mOuterBoundary);
        rings.addAll(mInnerBoundaries);
        return rings;
    }

    public List<LatLng> getOuterBoundaryCoordinates() {
        return mOuterBoundary;
    }

    public List<List<LatLng>> getInnerBoundaryCoordinates() {
        return mInnerBoundaries;
    }
}
