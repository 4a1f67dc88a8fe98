/* Stand-in for the maps SDK: a marker on a map, until removed. */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

import java.util.List;

public final class Marker {

    private final List<Marker> mOwner;
    private LatLng mPosition;
    private final BitmapDescriptor mIcon;
    private float mAnchorU;
    private float mAnchorV;
    private float mRotation;
    private boolean mVisible;
    private final String mTitle;

    /** Made by GoogleMap.addMarker, which hands in the list it keeps its markers in. */
    public Marker(MarkerOptions options, List<Marker> owner) {
        mOwner = owner;
        mPosition = options.mPosition;
        mIcon = options.mIcon;
        mAnchorU = options.mAnchorU;
        mAnchorV = options.mAnchorV;
        mRotation = options.mRotation;
        mVisible = options.mVisible;
        mTitle = options.mTitle;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public float getRotation() {
        return mRotation;
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
    }

    public void setAnchor(float u, float v) {
        mAnchorU = u;
        mAnchorV = v;
    }

    public float getAnchorU() {
        return mAnchorU;
    }

    public float getAnchorV() {
        return mAnchorV;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Unlike the SDK's Marker, which has no icon getter, this stub returns the bitmap given to
     * BitmapDescriptorFactory.fromBitmap, or null when no icon was set.
     */
    public Bitmap getIcon() {
        return mIcon != null ? mIcon.mBitmap : null;
    }

    public void remove() {
        mOwner.remove(this);
    }
}
