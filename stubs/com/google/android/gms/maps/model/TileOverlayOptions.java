/* Stand-in for the maps SDK: what a tile overlay is made with. */
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {

    TileProvider mTileProvider;
    float mZIndex;

    public TileOverlayOptions tileProvider(TileProvider provider) {
        mTileProvider = provider;
        return this;
    }

    public TileOverlayOptions zIndex(float zIndex) {
        mZIndex = zIndex;
        return this;
    }

    public TileProvider getTileProvider() {
        return mTileProvider;
    }
}
