/* Stand-in for the maps SDK: a camera change, worked out against the map it is applied to. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Change {
        CameraPosition apply(GoogleMap map);
    }

    final Change mChange;

    CameraUpdate(Change change) {
        mChange = change;
    }
}
