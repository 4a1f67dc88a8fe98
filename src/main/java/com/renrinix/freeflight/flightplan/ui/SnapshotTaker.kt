/*
 * Captures the Google map and the OpenGL overlay as two bitmaps asynchronously, draws the overlay
 * onto the map image, halves its size and writes it to a cached snapshot file, then notifies a
 * listener. takeSnapshot clears both bitmap fields and starts both captures. Each callback stores
 * its bitmap and calls onSnapshotReady, which does nothing until both fields are set, so whichever
 * capture finishes second does the compositing. After writing, both bitmaps are recycled and the
 * fields reset, ready for the next call.
 */
package com.renrinix.freeflight.flightplan.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint

import com.google.android.gms.maps.GoogleMap
import com.renrinix.engine3d.listener.OnSnapshotReadyListener
import com.renrinix.freeflight.commons.util.FileUtils
import com.renrinix.freeflight.flightplan.model.SavedPlanParser
import com.renrinix.freeflight.map.MapGLRenderingView
import com.renrinix.freeflight.map.WrappedMap

class SnapshotTaker {

    private var mOpenglBitmap: Bitmap? = null
    private var mMapBitmap: Bitmap? = null

    fun takeSnapshot(wrappedMap: WrappedMap, glRenderingView: MapGLRenderingView,
                     listener: SnapshotListener) {
        // Clearing both first keeps a bitmap left over from an earlier call from pairing with only
        // one new capture.
        mOpenglBitmap = null
        mMapBitmap = null

        wrappedMap.snapshot(object : GoogleMap.SnapshotReadyCallback {
            override fun onSnapshotReady(bitmap: Bitmap?) {
                mMapBitmap = bitmap
                onSnapshotReady(listener)
            }
        })

        glRenderingView.snapshot(object : OnSnapshotReadyListener {
            override fun onSnapshotReady(bitmap: Bitmap?) {
                mOpenglBitmap = bitmap
                onSnapshotReady(listener)
            }
        })
    }

    private fun onSnapshotReady(listener: SnapshotListener) {
        // Only runs when both bitmaps are present; if either capture delivers null, nothing is
        // written and the listener is not called.
        mMapBitmap?.let { mapBitmap ->
            mOpenglBitmap?.let { openglBitmap ->
                val bitmapForPreview = superposeBitmap(mapBitmap, openglBitmap)

                // scale down the bitmap before saving it
                val tmpBitmap = Bitmap.createScaledBitmap(bitmapForPreview, (bitmapForPreview.width * SNAPSHOT_SCALE_FACTOR).toInt(), (bitmapForPreview.height * SNAPSHOT_SCALE_FACTOR).toInt(), true)

                // With the 0.5 factor, a 1080x1920 composite is written as 540x960.
                FileUtils.writeBitmap(tmpBitmap, getTemporarySnapshotFilePath())

                // The scaled copy is recycled on its own only when it is a different object from
                // the map bitmap, which is recycled just below.
                if (tmpBitmap != mMapBitmap) {
                    tmpBitmap.recycle()
                }

                mMapBitmap?.recycle()
                mMapBitmap = null
                mOpenglBitmap?.recycle()
                mOpenglBitmap = null

                listener.onSnapshotReady()
            }
        }
    }

    private fun superposeBitmap(bitmapA: Bitmap, bitmapB: Bitmap) : Bitmap {
        // Draws into bitmapA itself, so the map bitmap is changed in place and returned as the
        // result.
        val canvas = Canvas(bitmapA)
        canvas.drawBitmap(bitmapB, 0.0f, 0.0f, Paint(Paint.FILTER_BITMAP_FLAG))

        return bitmapA
    }

    interface SnapshotListener {

        fun onSnapshotReady()
    }

    companion object {

        private const val SNAPSHOT_SCALE_FACTOR = 0.5f
        private const val TEMPORARY_SNAPSHOT_NAME = "tmp_snapshot.jpeg"


        /**
         * Every snapshot uses this same fixed name inside the cached plan list folder.
         */
        fun getTemporarySnapshotFilePath() =
                FileUtils.buildPath(SavedPlanParser.CACHED_PLAN_LIST_FOLDER, TEMPORARY_SNAPSHOT_NAME)
    }

}
