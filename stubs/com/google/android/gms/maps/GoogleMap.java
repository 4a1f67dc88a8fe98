/*
 * Stand-in for the maps SDK: the map of a MapView. It draws no tiles; it keeps its camera
 * (moved at once, listeners told as the SDK tells them), projects through Web Mercator, and
 * holds the markers, lines, polygons and tile overlays added to it.
 */
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    /**
     * Fixed limits, where the library's zoom range depends on the map type and the camera's
     * position.
     */
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final MapView mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
    private float mMinZoom = MIN_ZOOM;
    private float mMaxZoom = MAX_ZOOM;
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mMyLocationEnabled;
    private boolean mBuildingsEnabled = true;
    private boolean mTrafficEnabled;
    private boolean mIndoorEnabled = true;
    private int mPaddingLeft;
    private int mPaddingTop;
    private int mPaddingRight;
    private int mPaddingBottom;
    private OnMapClickListener mOnMapClickListener;
    private OnMapLongClickListener mOnMapLongClickListener;
    private OnCameraMoveListener mOnCameraMoveListener;
    private OnCameraIdleListener mOnCameraIdleListener;
    private OnMapLoadedCallback mOnMapLoadedCallback;
    private final Runnable mIdle = () -> {
        if (mOnCameraIdleListener != null) {
            mOnCameraIdleListener.onCameraIdle();
        }
    };
    final List<Marker> mMarkers = new ArrayList<>();
    final List<Polyline> mPolylines = new ArrayList<>();
    final List<Polygon> mPolygons = new ArrayList<>();
    final List<TileOverlay> mTileOverlays = new ArrayList<>();

    GoogleMap(MapView view) {
        mView = view;
    }

    int viewWidth() {
        return mView.getWidth();
    }

    int viewHeight() {
        return mView.getHeight();
    }

    float density() {
        return mView.getResources().getDisplayMetrics().density;
    }

    /** The camera that shows the bounds whole in a width x height zone less the padding. */
    CameraPosition fit(LatLngBounds bounds, int width, int height, int padding) {
        double spanX = Projection.mercatorX(bounds.northeast.longitude) - Projection.mercatorX(bounds.southwest.longitude);
        if (spanX < 0) {
            spanX += 1;
        }
        double spanY = Projection.mercatorY(bounds.southwest.latitude) - Projection.mercatorY(bounds.northeast.latitude);
        double usableWidth = Math.max(1, width - 2 * padding);
        double usableHeight = Math.max(1, height - 2 * padding);
        double zoomX = spanX > 0 ? log2(usableWidth / (Projection.TILE_SIZE * density() * spanX)) : mMaxZoom;
        double zoomY = spanY > 0 ? log2(usableHeight / (Projection.TILE_SIZE * density() * spanY)) : mMaxZoom;
        double centerY = (Projection.mercatorY(bounds.southwest.latitude) + Projection.mercatorY(bounds.northeast.latitude)) / 2;
        double centerX = Projection.mercatorX(bounds.southwest.longitude) + spanX / 2;
        LatLng center = new LatLng(Projection.latitude(centerY), Projection.longitude(centerX > 1 ? centerX - 1 : centerX));
        return new CameraPosition(center, (float) Math.min(zoomX, zoomY), 0f, 0f);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private CameraPosition clamp(CameraPosition position) {
        float zoom = Math.max(mMinZoom, Math.min(mMaxZoom, position.zoom));
        LatLng target = position.target != null ? position.target : mCamera.target;
        float bearing = ((position.bearing % 360) + 360) % 360;
        return new CameraPosition(target, zoom, Math.max(0f, Math.min(90f, position.tilt)), bearing);
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public Projection getProjection() {
        return new Projection(mCamera, density(), viewWidth(), viewHeight(),
                mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = clamp(update.mChange.apply(this));
        mView.invalidate();
        if (mOnCameraMoveListener != null) {
            mOnCameraMoveListener.onCameraMove();
        }
        mHandler.removeCallbacks(mIdle);
        mHandler.post(mIdle);
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** The camera gets where it goes at once; the callback is told it finished after that. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        // durationMs is ignored; the library moves the camera over that many milliseconds.
        moveCamera(update);
        if (callback != null) {
            mHandler.post(callback::onFinish);
        }
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, 0, callback);
    }

    /**
     * Empty here, so onCancel is never sent, where the library cancels a running animation with
     * it.
     */
    public void stopAnimation() {
    }

    public void setMinZoomPreference(float zoom) {
        mMinZoom = Math.max(MIN_ZOOM, Math.min(zoom, mMaxZoom));
    }

    public void setMaxZoomPreference(float zoom) {
        mMaxZoom = Math.min(MAX_ZOOM, Math.max(zoom, mMinZoom));
    }

    public void resetMinMaxZoomPreference() {
        mMinZoom = MIN_ZOOM;
        mMaxZoom = MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return mMinZoom;
    }

    public float getMaxZoomLevel() {
        return mMaxZoom;
    }

    public int getMapType() {
        return mMapType;
    }

    public void setMapType(int type) {
        mMapType = type;
        mView.invalidate();
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only stores the flag: no location dot and no permission check, where the library throws
        // SecurityException without location permission.
        mMyLocationEnabled = enabled;
    }

    public boolean isBuildingsEnabled() {
        return mBuildingsEnabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        // Only stored; nothing here draws buildings, traffic or indoor maps as the library does.
        mBuildingsEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return mTrafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        mTrafficEnabled = enabled;
    }

    public boolean isIndoorEnabled() {
        return mIndoorEnabled;
    }

    public boolean setIndoorEnabled(boolean enabled) {
        mIndoorEnabled = enabled;
        // Always true here, where the library gives false when indoor maps could not be enabled.
        return true;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mOnMapLongClickListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        mOnCameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mOnCameraIdleListener = listener;
    }

    /** With no tiles to fetch, the map counts as loaded once it is laid out. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mOnMapLoadedCallback = callback;
        if (callback != null) {
            mView.post(() -> {
                if (mOnMapLoadedCallback == callback) {
                    mOnMapLoadedCallback = null;
                    callback.onMapLoaded();
                }
            });
        }
    }

    /** The map view drawn into a bitmap of its size, handed on from the main thread. */
    public void snapshot(SnapshotReadyCallback callback) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, viewWidth()), Math.max(1, viewHeight()), Bitmap.Config.ARGB_8888);
        mView.draw(new Canvas(bitmap));
        mHandler.post(() -> callback.onSnapshotReady(bitmap));
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mMarkers);
        mMarkers.add(marker);
        mView.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, mPolylines);
        mPolylines.add(polyline);
        mView.invalidate();
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, mPolygons);
        mPolygons.add(polygon);
        mView.invalidate();
        return polygon;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(options, mTileOverlays);
        mTileOverlays.add(overlay);
        mView.invalidate();
        return overlay;
    }

    public void clear() {
        mMarkers.clear();
        mPolylines.clear();
        mPolygons.clear();
        mTileOverlays.clear();
        mView.invalidate();
    }

    void click(LatLng latLng) {
        if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(latLng);
        }
    }

    void longClick(LatLng latLng) {
        if (mOnMapLongClickListener != null) {
            mOnMapLongClickListener.onMapLongClick(latLng);
        }
    }
}
