/* Stand-in for the maps utilities: a KML Document or Folder, with its placemarks and sub-containers. */
package com.google.maps.android.data.kml;

import java.util.ArrayList;
import java.util.List;

public class KmlContainer {

    final List<KmlPlacemark> mPlacemarks = new ArrayList<>();
    final List<KmlContainer> mContainers = new ArrayList<>();

    public boolean hasPlacemarks() {
        return !mPlacemarks.isEmpty();
    }

    public Iterable<KmlPlacemark> getPlacemarks() {
        return mPlacemarks;
    }

    public boolean hasContainers() {
        return !mContainers.isEmpty();
    }

    public Iterable<KmlContainer> getContainers() {
        return mContainers;
    }
}
