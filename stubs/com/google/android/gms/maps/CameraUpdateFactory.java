/* Stand-in for the maps SDK: the camera changes a map can make. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(map -> position);
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(map -> CameraPosition.builder(map.getCameraPosition()).target(target).build());
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(map -> CameraPosition.builder(map.getCameraPosition()).target(target).zoom(zoom).build());
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(map -> CameraPosition.builder(map.getCameraPosition()).zoom(zoom).build());
    }

    public static CameraUpdate zoomBy(float amount) {
        return new CameraUpdate(map -> CameraPosition.builder(map.getCameraPosition())
                .zoom(map.getCameraPosition().zoom + amount).build());
    }

    /** Fits the bounds in the map's own size less the padding; bearing and tilt go back to 0. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // The library throws if the map has no size yet; here a zero-size view still gives a
        // camera, its usable size held at 1 pixel at least.
        return new CameraUpdate(map -> map.fit(bounds, map.viewWidth(), map.viewHeight(), padding));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(map -> map.fit(bounds, width, height, padding));
    }
}
