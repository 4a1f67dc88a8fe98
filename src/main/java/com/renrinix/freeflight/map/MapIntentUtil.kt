package com.renrinix.freeflight.map

import android.content.Intent
import android.net.Uri

/**
 * Create an intent opening Google Maps at the given location.
 *
 * @param latitude the latitude of the location.
 * @param longitude the longitude of the location.
 * @param label the label of the location.
 */
fun openMapAtLocationIntent(latitude: Double, longitude: Double, label: String): Intent {
    val uriBuilder = Uri.Builder()
    uriBuilder.scheme("geo")
    // For 48.5, 2.25 and "Home" this builds geo:48.5,2.25?q=48.5,2.25(Home).
    uriBuilder.opaquePart("$latitude,$longitude")
    uriBuilder.appendQueryParameter("q", "$latitude,$longitude($label)")

    val intent = Intent(Intent.ACTION_VIEW, uriBuilder.build())

    // Specifies the Google Maps package name
    intent.setPackage("com.google.android.apps.maps")

    return intent
}
