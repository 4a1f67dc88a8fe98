/* Stand-in for the maps utilities: the shape of a placemark (a point, a line, a polygon). */
package com.google.maps.android.data;

public interface Geometry<T> {

    String getGeometryType();

    T getGeometryObject();
}
