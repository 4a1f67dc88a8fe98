/*
 * Geometry helpers for Google Maps LatLng points. They give a zoom level for a ground width,
 * ground and three-dimensional distances, and a coordinate midpoint. They also give the point
 * reached from a start by bearing and distance, and a ground distance measured in screen pixels
 * through a map projection, which chains the bearing helper with that projection.
 */
package com.renrinix.freeflight.map.utils;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.renrinix.freeflight.commons.util.maths.GeometryUtils;
import com.renrinix.freeflight.map.WrappedMap;

public class MathForGoogleMap {

    /**
     * Zoom at which desiredMeters spans mapWidth pixels, on 256-pixel tiles with the equator length
     * (2 pi times the equatorial radius) scaled by cos(latitude). Example: latitude 0, width 256,
     * 40075035 m (the whole equator) gives log2(1)=0, clamped to 2.
     */
    public static double getZoomForMetersWide(
            double desiredMeters, double mapWidth, double latitude) {

        double EARTH_RADIUS = 6378140.0;

        double latitudeRadians = Math.toRadians(latitude);

        double zoom = Math.log(
                mapWidth * 2 * Math.PI * EARTH_RADIUS * Math.cos(latitudeRadians)
                        / (desiredMeters * 256)
            ) / Math.log(2);

        // Clamps to 2 through 21. A desiredMeters of 0 gives infinity and so 21, while a negative
        // desiredMeters gives NaN, which passes through both Math.max and Math.min.
        zoom = Math.min(Math.max(zoom, 2), 21);

        return zoom;
    }

    public static float computeDistanceBetween(LatLng from, LatLng to) {
        // Location.distanceBetween writes the distance in meters on the WGS84 ellipsoid to
        // results[0]; a one-element array leaves out the bearings that longer arrays receive.
        float[] results = new float[1];
        Location.distanceBetween(from.latitude, from.longitude,
                to.latitude, to.longitude, results);

        return results[0];
    }

    public static float computeDistanceBetween(LatLng from, float altitudeFrom, LatLng to, float altitudeTo) {
        // Treats ground distance and altitude difference as the legs of a right triangle, so 30 m
        // apart with a 40 m climb gives 50 m.
        return (float) Math.hypot(computeDistanceBetween(from, to), altitudeTo - altitudeFrom);
    }

    public static LatLng getCenter(LatLng a, LatLng b ) {
        // Plain average of each coordinate, so (10, 20) and (12, 24) give (11, 22).
        return new LatLng( ( a.latitude + b.latitude ) / 2, ( a.longitude + b.longitude ) / 2 );
    }

    /**
     * az is a bearing in degrees clockwise from north and dist is in meters. d is the angular
     * distance on a 6371000 m sphere, all in float, so from (0, 0) with az 0 and dist 111195, d is
     * about 0.01745 rad and the latitude is about 1 degree.
     */
    public static LatLng createLatLng(LatLng from, float az, float dist) {
        az = (float) Math.toRadians(az);
        float lat = (float) Math.toRadians(from.latitude);
        float lon = (float) Math.toRadians(from.longitude);
        float EARTH_RADIUS = 6371000; // meters
        float d = dist / EARTH_RADIUS;
        float latRad = (float) Math.asin(Math.sin(lat) * Math.cos(d) + Math.cos(lat) * Math.sin(d) * Math.cos(az));
        // normalize the resulting longitude into [-PI, PI)
        float lonRad = (float) ((lon + (float) Math.atan2(
                Math.sin(az) * Math.sin(d) * Math.cos(lat),
                Math.cos(d) - Math.sin(lat) * Math.sin(latRad)) +
                Math.PI * 3f) % (Math.PI * 2f) - Math.PI
        );

        return new LatLng(Math.toDegrees(latRad), Math.toDegrees(lonRad));
    }

    public static float metersToScreenDistance(WrappedMap.IProjection projection, float distanceMeters, LatLng location) {
        // Measuring to a point due north at the absolute distance makes a negative distanceMeters
        // give the same pixel length as a positive one.
        LatLng destination = createLatLng(location, 0f, Math.abs(distanceMeters));
        return GeometryUtils.dist(projection.toScreenLocation(location), projection.toScreenLocation(destination));
    }
}
