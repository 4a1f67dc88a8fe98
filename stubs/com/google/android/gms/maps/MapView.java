/*
 * Stand-in for the maps SDK: a view that holds a GoogleMap. It paints a plain ground (a colour a
 * map type), the polygons, lines and markers added to the map, and turns taps, long presses and
 * drags into the map's click, long-click and camera events.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

public class MapView extends FrameLayout {

    private final GoogleMap mMap = new GoogleMap(this);
    private final GoogleMapOptions mOptions;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestures;

    public MapView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, new GoogleMapOptions());
    }

    public MapView(Context context, GoogleMapOptions options) {
        this(context, null, options);
    }

    private MapView(Context context, AttributeSet attrs, GoogleMapOptions options) {
        super(context, attrs);
        mOptions = options;
        setWillNotDraw(false);
        // Only taps, long presses and one-finger drags are handled; no pinch zoom, rotation or
        // tilt, which the library supports.
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                mMap.click(mMap.getProjection().fromScreenLocation(new Point((int) e.getX(), (int) e.getY())));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mMap.longClick(mMap.getProjection().fromScreenLocation(new Point((int) e.getX(), (int) e.getY())));
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!mMap.getUiSettings().isScrollGesturesEnabled()) {
                    return false;
                }
                Point center = new Point(getWidth() / 2 + Math.round(distanceX), getHeight() / 2 + Math.round(distanceY));
                mMap.moveCamera(CameraUpdateFactory.newLatLng(mMap.getProjection().fromScreenLocation(center)));
                return true;
            }
        });
        mGestures.setIsLongpressEnabled(true);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        post(() -> callback.onMapReady(mMap));
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            CameraPosition camera = CameraPosition.builder()
                    .target(new LatLng(savedInstanceState.getDouble("map.latitude"), savedInstanceState.getDouble("map.longitude")))
                    .zoom(savedInstanceState.getFloat("map.zoom", 2f))
                    .bearing(savedInstanceState.getFloat("map.bearing"))
                    .build();
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(camera));
        }
    }

    /**
     * These lifecycle calls do nothing here, where the library starts, pauses and stops the map's
     * rendering through them.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        mMap.clear();
    }

    public void onLowMemory() {
    }

    /**
     * Tilt is not saved, so a camera restored in onCreate comes back flat, unlike the library's
     * full restore.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            CameraPosition camera = mMap.getCameraPosition();
            outState.putDouble("map.latitude", camera.target.latitude);
            outState.putDouble("map.longitude", camera.target.longitude);
            outState.putFloat("map.zoom", camera.zoom);
            outState.putFloat("map.bearing", camera.bearing);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (Boolean.TRUE.equals(mOptions.getLiteMode())) {
            return super.onTouchEvent(event);
        }
        mGestures.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (mMap.getMapType()) {
            case GoogleMap.MAP_TYPE_NONE:
                canvas.drawColor(Color.WHITE);
                break;
            case GoogleMap.MAP_TYPE_SATELLITE:
            case GoogleMap.MAP_TYPE_HYBRID:
                canvas.drawColor(Color.rgb(0x3B, 0x4A, 0x32));
                break;
            default:
                canvas.drawColor(Color.rgb(0xE8, 0xE4, 0xD8));
                break;
        }
        // Tile overlays added to the map are not painted, and polygons get a fill but no outline,
        // unlike the library.
        Projection projection = mMap.getProjection();
        for (Polygon polygon : mMap.mPolygons) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(polygon.getFillColor());
            Path path = path(projection, polygon.getPoints(), true);
            for (List<LatLng> hole : polygon.getHoles()) {
                path.addPath(path(projection, hole, true));
            }
            path.setFillType(Path.FillType.EVEN_ODD);
            canvas.drawPath(path, mPaint);
        }
        for (Polyline polyline : mMap.mPolylines) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(polyline.getColor());
            mPaint.setStrokeWidth(polyline.getWidth());
            canvas.drawPath(path(projection, polyline.getPoints(), false), mPaint);
        }
        // A marker with no icon is not drawn, where the library shows its default pin; info
        // windows are never drawn here.
        for (Marker marker : mMap.mMarkers) {
            if (marker.getIcon() != null && marker.isVisible()) {
                Point point = projection.toScreenLocation(marker.getPosition());
                canvas.save();
                canvas.rotate(marker.getRotation(), point.x, point.y);
                canvas.drawBitmap(marker.getIcon(), point.x - marker.getAnchorU() * marker.getIcon().getWidth(),
                        point.y - marker.getAnchorV() * marker.getIcon().getHeight(), null);
                canvas.restore();
            }
        }
    }

    private static Path path(Projection projection, List<LatLng> points, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point point = projection.toScreenLocation(points.get(i));
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        if (close) {
            path.close();
        }
        return path;
    }
}
