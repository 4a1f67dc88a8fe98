/*
 * Shows the map preload tutorial and leads on to the preload screen. The description text depends
 * on the build flag and on whether the current drone supports offline map import. Confirming
 * records that the tutorial was seen and opens MapPreloadActivity, while back hands off to the
 * host activity.
 */
package com.renrinix.freeflight.feature.mappreload

import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.freeflight.BuildConfig
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.isFeatureAvailable
import com.renrinix.freeflight.prefs.FF6Prefs
import com.renrinix.freeflight.util.Feature

class MapPreloadTutoFragment : AbsAutoConnectionFragment() {

    @BindView(R.id.map_preload_tuto_description)
    lateinit var tutoDescription : TextView

    override fun getLayoutResId(): Int = R.layout.fragment_map_preload_tuto

    /**
     * The drone argument is not read; configureTutoDescription queries getCurrentDrone(), so the
     * text is recomputed on every call.
     */
    override fun setDrone(drone: Drone?) {
        configureTutoDescription()
    }

    private fun configureTutoDescription() {
        // If not in China and offline map import feature is available, modify the description
        tutoDescription.text = if (!BuildConfig.IS_CHINA && getCurrentDrone().isFeatureAvailable(Feature.OFFLINE_MAP_IMPORT))
            resources.getString(R.string.map_preload_description_with_kml_import)
        else
            resources.getString(R.string.map_preload_description)
    }

    @OnClick(R.id.map_preload_tuto_back)
    internal fun onButtonBackClicked() {
        activity?.onBackPressed()
    }

    @OnClick(R.id.map_preload_tuto_ok)
    internal fun endTuto() {
        // Stored before navigating, so the flag is set even when no activity is attached.
        FF6Prefs(appContext).setMapPreloadTutoDisplayed(true)
        if (activity != null) {
            startActivity(MapPreloadActivity.newIntent(appContext))        }
    }
}
