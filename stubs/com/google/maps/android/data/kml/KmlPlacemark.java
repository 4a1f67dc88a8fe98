/* Stand-in for the maps utilities: a KML Placemark, its name and its geometry (null when it has none). */
package com.google.maps.android.data.kml;

import com.google.maps.android.data.Geometry;

public class KmlPlacemark {

    private final String mName;
    private final Geometry mGeometry;

    public KmlPlacemark(String name, Geometry geometry) {
        mName = name;
        mGeometry = geometry;
    }

    public String getName() {
        return mName;
    }

    public Geometry getGeometry() {
        return mGeometry;
    }
}
