/*
 * Small UI helpers: a snackbar whose action opens the Wi-Fi settings, a mapping from GPS fix and
 * satellite count to an image level, and tablet detection read from a boolean resource.
 */
package com.renrinix.freeflight.commons.util.ui

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.renrinix.drone.groundsdk.device.instrument.Gps
import com.renrinix.freeflight.R

object UIUtils {

    @JvmStatic
    fun showConnectToInternetSnackbar(rootView: View) =
        Snackbar.make(
            rootView,
            rootView.context.getString(R.string.connect_to_internet),
            Snackbar.LENGTH_LONG
        ).setAction(rootView.context.getString(R.string.device_settings))
        { rootView.context.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS)) }
            .show()

    @JvmStatic
    fun getGpsImageLevel(gps: Gps): Int {
        // No fix gives 1; with a fix, 9 satellites give 2, 20 give 5 and 21 or more give 6.
        return when {
            gps.isFixed.not() -> 1
            gps.satelliteCount < 10 -> 2
            gps.satelliteCount < 14 -> 3
            gps.satelliteCount < 18 -> 4
            gps.satelliteCount < 21 -> 5
            else -> 6
        }
    }

    /**
     * The resource system picks the is_tablet value for the current configuration.
     */
    @JvmStatic
    fun isTablet(context: Context): Boolean =
        context.resources.getBoolean(R.bool.is_tablet)

    @JvmStatic
    fun isNotTablet(context: Context): Boolean = !isTablet(context)
}
