/*
 * Adapts a Baidu MapView to the WrappedMapView interface. Resume, pause, destroy and save-state
 * calls are forwarded to the Baidu view, while onCreate and onLowMemory do nothing. getMapAsync
 * builds the map wrapper in a task posted on the view, and onDestroy disposes of that wrapper and
 * clears it.
 */
package com.renrinix.freeflight.map.baidu

import android.os.Bundle
import android.view.View

import com.baidu.mapapi.map.MapView
import com.renrinix.freeflight.R
import com.renrinix.freeflight.map.WrappedMapView

class BaiduMapView(private val baiduMapView: MapView) : WrappedMapView {

    override fun getView(): View {
        return baiduMapView
    }

    override fun getLogoVerticalOffset(): Int {
        // Returns a dimension resource id, not a pixel value, so callers must resolve it.
        return R.dimen.map_baidu_logo_vertical_offset
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // nop
    }

    override fun onResume() {
        baiduMapView.onResume()
    }

    override fun onPause() {
        baiduMapView.onPause()
    }

    override fun onDestroy() {
        baiduMapView.onDestroy()
        mMap?.dispose()
        mMap = null
    }

    override fun onLowMemory() {
        // nop
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        baiduMapView.onSaveInstanceState(outState)
    }

    override fun getMapAsync(callback: WrappedMapView.IOnMapReadyCallback) {
        // The wrapper is created and delivered on the view's message queue after 100 ms, not
        // during this call.
        baiduMapView.postDelayed({
            mMap = BaiduMapWrapper(baiduMapView.map)
            callback.onMapReady(mMap!!)
        }, 100L)
    }

    /**
     * Stays null until the posted task in getMapAsync runs, and is reset to null by onDestroy.
     */
    private var mMap: BaiduMapWrapper? = null
}
