/* Stand-in for the maps SDK: screen pixels <-> coordinates (Web Mercator) for one camera position. */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Only target, zoom and bearing are used; tilt is ignored both ways, where the library projects a
 * tilted camera in perspective.
 */
public final class Projection {

    /** The width of the world at zoom 0, in pixels per density unit. */
    static final double TILE_SIZE = 256;

    private final CameraPosition mCamera;
    private final double mWorldSize;
    private final double mCenterX;
    private final double mCenterY;
    private final int mWidth;
    private final int mHeight;

    Projection(CameraPosition camera, float density, int width, int height,
            int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        mCamera = camera;
        mWorldSize = worldSize(camera.zoom, density);
        mWidth = width;
        mHeight = height;
        mCenterX = (paddingLeft + width - paddingRight) / 2.0;
        mCenterY = (paddingTop + height - paddingBottom) / 2.0;
    }

    static double worldSize(float zoom, float density) {
        return TILE_SIZE * density * Math.pow(2, zoom);
    }

    /** x in [0, 1) from west to east. */
    static double mercatorX(double longitude) {
        return longitude / 360.0 + 0.5;
    }

    /** y in [0, 1] from north to south. */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double mercatorX) {
        return (mercatorX - 0.5) * 360.0;
    }

    static double latitude(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh((0.5 - mercatorY) * 2 * Math.PI)));
    }

    public Point toScreenLocation(LatLng location) {
        double dx = (mercatorX(location.longitude) - mercatorX(mCamera.target.longitude));
        dx -= Math.rint(dx);
        dx *= mWorldSize;
        double dy = (mercatorY(location.latitude) - mercatorY(mCamera.target.latitude)) * mWorldSize;
        double angle = Math.toRadians(-mCamera.bearing);
        double sx = dx * Math.cos(angle) - dy * Math.sin(angle);
        double sy = dx * Math.sin(angle) + dy * Math.cos(angle);
        return new Point((int) Math.round(mCenterX + sx), (int) Math.round(mCenterY + sy));
    }

    public LatLng fromScreenLocation(Point point) {
        double sx = point.x - mCenterX;
        double sy = point.y - mCenterY;
        double angle = Math.toRadians(mCamera.bearing);
        double dx = sx * Math.cos(angle) - sy * Math.sin(angle);
        double dy = sx * Math.sin(angle) + sy * Math.cos(angle);
        double x = mercatorX(mCamera.target.longitude) + dx / mWorldSize;
        double y = mercatorY(mCamera.target.latitude) + dy / mWorldSize;
        double longitude = longitude(x);
        longitude = ((longitude + 180) % 360 + 360) % 360 - 180;
        return new LatLng(latitude(y), longitude);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, mHeight));
        LatLng nearRight = fromScreenLocation(new Point(mWidth, mHeight));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(mWidth, 0));
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(nearLeft).include(nearRight).include(farLeft).include(farRight);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, builder.build());
    }
}
