/*
 * Builds web links from the device locale: a store page picked by country code, a privacy policy
 * page per country or region, and a user guide page per drone model with a language parameter. It
 * also builds a partnership page keyed by a serial number. Every method is stateless and returns
 * an android Uri. The locale-based methods read Locale.getDefault() on each call, so a locale
 * change shows up on the next call.
 */
package com.renrinix.freeflight.commons.util

import android.net.Uri
import com.renrinix.drone.groundsdk.device.Drone
import java.util.Locale

object WebUrlBuilder {

    @JvmStatic
    fun buildStoreUrl(): Uri {
        val locale = Locale.getDefault()
        // Countries without their own store fall back to "global", and several share another
        // country's store, e.g. "AT" maps to "de" and "CA" maps to "us".
        val storeName = when (locale.country) {
            "DE" -> "de"
            "FR" -> "fr"
            "ES" -> "es"
            "IT" -> "it"
            "US" -> "us"
            "GB" -> "uk"
            "CZ" -> "uk"
            "LV" -> "uk"
            "BE" -> "fr"
            "AT" -> "de"
            "CA" -> "us"
            "HU" -> "uk"
            "LU" -> "fr"
            else -> "global"
        }
        // The single %s takes the store name, so a Belgian locale gives the "fr" store path.
        val url = "https://www.drone-vendor.example/%s/drones/anafi".format(storeName)

        // The builder encodes each value, and the empty utm_content still adds the key with no
        // value.
        return Uri.parse(url).buildUpon()
            .appendQueryParameter("utm_source", "app")
            .appendQueryParameter("utm_medium", "bad_ff6")
            .appendQueryParameter("utm_content", "")
            .appendQueryParameter("utm_campaign", "anafi")
            .appendQueryParameter("xtor", "CS2-21-%5bbad_ff6%5d-%5banafi%5d")
            .build()
    }

    @JvmStatic
    fun buildPrivacyPolicyUrl(): Uri {
        val baseUrl = "https://www.drone-vendor.example/"
        // Member codes of the shared list go to the common "eu" page, while countries with a page
        // of their own keep it.
        return when (Locale.getDefault().country.uppercase(Locale.getDefault())) {
            "DE" -> baseUrl + "de/schutz-personenbezogener-daten"
            "FR" -> baseUrl + "fr/protection-des-donnees-personnelles"
            "IT" -> baseUrl + "it/protezione-dei-dati-personali"
            "ES" -> baseUrl + "es/proteccion-de-los-datos-personales"
            "US" -> baseUrl + "us/privacy-policy/"
            "CA" -> baseUrl + "ca/privacy-policy/"
            "GB", "UK" -> baseUrl + "uk/privacy-policy/"
            "AT", "BE", "BG", "CY", "CZ", "DK", "EE", "EL", "GR", "FI", "HR", "HU", "IE", "LT", "LU",
            "LV", "MT", "NL", "PL", "PT", "RO", "SE", "SI", "SK" ->
                baseUrl + "eu/privacy-policy/"
            else -> baseUrl + "global/privacy-policy/"
        }.let { Uri.parse(it).buildUpon().build() }
    }

    /** The user guide of the drone model, in the language of the device when there is one. */
    @JvmStatic
    fun buildUserGuideUrl(model: Drone.Model): Uri =
        Uri.parse("https://www.drone-vendor.example/user-guide/").buildUpon()
            .appendPath(model.name.lowercase(Locale.ROOT))
            .appendQueryParameter("lang", Locale.getDefault().language)
            .build()

    /** The partner's trial page for the drone of this serial number. */
    @JvmStatic
    fun buildAdobePartnershipUrl(serialNumber: String): Uri =
        Uri.parse("https://www.drone-vendor.example/partnership/adobe").buildUpon()
            .appendQueryParameter("serial", serialNumber)
            .build()
}
