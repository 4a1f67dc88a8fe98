/* Stand-in for the maps SDK: a tile overlay on a map, until removed. */
package com.google.android.gms.maps.model;

import java.util.List;

public final class TileOverlay {

    private final List<TileOverlay> mOwner;
    private final TileProvider mTileProvider;
    private final float mZIndex;

    /** Made by GoogleMap.addTileOverlay, which hands in the list it keeps its overlays in. */
    public TileOverlay(TileOverlayOptions options, List<TileOverlay> owner) {
        mOwner = owner;
        mTileProvider = options.mTileProvider;
        mZIndex = options.mZIndex;
    }

    public TileProvider getTileProvider() {
        return mTileProvider;
    }

    public float getZIndex() {
        return mZIndex;
    }

    public void remove() {
        mOwner.remove(this);
    }
}
