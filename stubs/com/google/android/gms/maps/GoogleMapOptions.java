/* Stand-in for the maps SDK: the options a MapView is made with. */
package com.google.android.gms.maps;

public final class GoogleMapOptions {

    private boolean mLiteMode;

    public GoogleMapOptions liteMode(boolean enabled) {
        mLiteMode = enabled;
        return this;
    }

    public Boolean getLiteMode() {
        return mLiteMode;
    }
}
