package com.renrinix.freeflight.commons.extensions

import com.google.android.gms.maps.model.LatLng
import com.renrinix.freeflight.prefs.settings.InterfacePrefs
import com.renrinix.freeflight.util.coordinatesConverter.CoordinatesConverter

import java.text.Normalizer

/**
 * Replace commas by points.
 * ex : "4,74" -> "4.74"
 */
fun String.commaToPoint(): String {
    return replace(",", ".")
}

/**
 * Return true if a string is equals to another one.
 */
infix fun String?.equals(value: String?): Boolean {
    // A null receiver matches only a null argument.
    return this?.equals(value) ?: this === value
}

/**
 * Add to a string a space at the end.
 * ex : "test" -> "test "
 */
fun String.space(): String {
    return "$this "
}

/**
 * Return true if is a valid email false otherwise.
 */
fun String.isValidEmail(): Boolean {
    // This only needs text, '@', text, '.', text. Spaces and extra '@' pass.
    return "(.+)@(.+)\\.(.+)".toRegex().matchEntire(this) != null
}

/**
 * Return true if is a valid password false otherwise.
 */
fun String.isValidPassword(): Boolean {
    // The password must be five or more characters with no whitespace.
    return "^\\S{5,}$".toRegex().matches(this)
}

/**
 * Return true if is a valid academy id false otherwise.
 */
fun String.isValidAcademyId(): Boolean {
    // The id must be 1 to 29 characters.
    return "^[A-Za-z0-9]{1,29}$".toRegex().matches(this)
}

/**
 * Remove diacritics and every non-word character.
 */
fun String.normalize(): String {
    // NFD splits accented letters into base plus combining mark, so "Café-1" becomes "Cafe1" once
    // the marks and non-word characters are removed.
    return Normalizer.normalize(this, Normalizer.Form.NFD)
        .replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
        .replace("[^\\w]".toRegex(), "")
}

/**
 * Parse the coordinates in the given system: 1 is MGRS, 2 is UTM, 3 is DMS,
 * anything else is parsed as a plain string.
 */
fun String.convertToLatLng(coordinatesSystem: Int?): LatLng {
    return when (coordinatesSystem) {
        // Both 0 and any unlisted or null system parse as a plain string.
        InterfacePrefs.COORDINATES_SYSTEM_LATLNG -> CoordinatesConverter.stringToLatLng(this)
        InterfacePrefs.COORDINATES_SYSTEM_MGRS -> CoordinatesConverter.mgrsToLatLng(this)
        InterfacePrefs.COORDINATES_SYSTEM_UTM -> CoordinatesConverter.utmToLatLng(this)
        InterfacePrefs.COORDINATES_SYSTEM_DMS -> CoordinatesConverter.dmsToLatLng(this)
        else -> CoordinatesConverter.stringToLatLng(this)
    }
}
