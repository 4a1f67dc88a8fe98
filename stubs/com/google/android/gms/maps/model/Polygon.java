/* Stand-in for the maps SDK: a polygon on a map, until removed. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {

    private final List<Polygon> mOwner;
    private final List<LatLng> mPoints;
    private final List<List<LatLng>> mHoles;
    private final int mFillColor;

    /** Made by GoogleMap.addPolygon, which hands in the list it keeps its polygons in. */
    public Polygon(PolygonOptions options, List<Polygon> owner) {
        mOwner = owner;
        mPoints = new ArrayList<>(options.mPoints);
        mHoles = new ArrayList<>(options.mHoles);
        mFillColor = options.mFillColor;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public List<List<LatLng>> getHoles() {
        return mHoles;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void remove() {
        mOwner.remove(this);
    }
}
