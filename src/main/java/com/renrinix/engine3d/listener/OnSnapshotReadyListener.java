/*
 * Callback that receives a Bitmap once a snapshot is ready.
 */
package com.renrinix.engine3d.listener;

import android.graphics.Bitmap;

public interface OnSnapshotReadyListener {
    public void onSnapshotReady(Bitmap bitmap);
}
